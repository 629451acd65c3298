package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/** Stand-in for the Tencent Weibo SDK's user API: the signed-in user's name and open id. */
public class UserAPI extends BaseAPI {
	public UserAPI(AccountModel account) {
		super(account);
	}

	public void getUserInfo(Context context, String format, HttpCallback callback, Class<?> type, int resultType) {
		answer(context, callback, "name", mAccount.getName(), "openid", mAccount.getOpenID());
	}
}
