package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the Tencent Weibo SDK stand-in (outside code; the platform's social graph is not
 * rebuilt): what its APIs share. A request answers on the main looper with a ModelResult whose
 * object is the platform's answer {"ret":0,"msg":"ok","data":{...}}, or an expired result when the
 * account's token is missing or out of date.
 */
public abstract class BaseAPI {
	protected final AccountModel mAccount;

	protected BaseAPI(AccountModel account) {
		mAccount = account;
	}

	/** The token is out of date AUTHORIZETIME + EXPIRES_IN seconds after it was granted. */
	public boolean isAuthorizeExpired(Context context) {
		String granted = Util.getSharePersistent(context, "AUTHORIZETIME");
		return mAccount == null || mAccount.getAccessToken() == null || mAccount.getAccessToken().length() == 0
				|| granted.length() == 0
				|| System.currentTimeMillis() / 1000 >= Long.parseLong(granted) + mAccount.getExpiresIn();
	}

	/** keyValues of the answer's data: name, value, name, value... */
	protected void answer(final Context context, final HttpCallback callback, final Object... keyValues) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (isAuthorizeExpired(context)) {
					callback.onResult(new ModelResult(false, true, "access token is expired", null));
					return;
				}
				try {
					JSONObject data = new JSONObject();
					for (int i = 0; i < keyValues.length; i += 2) {
						data.put((String) keyValues[i], keyValues[i + 1]);
					}
					JSONObject answer = new JSONObject().put("ret", 0).put("msg", "ok").put("data", data);
					callback.onResult(new ModelResult(true, false, null, answer));
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}
		});
	}
}
