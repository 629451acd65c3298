package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONArray;

/**
 * Stand-in for the Tencent Weibo SDK's friend API. The platform's social graph is not rebuilt: a
 * user follows and is followed by nobody, so each page is empty.
 */
public class FriendAPI extends BaseAPI {
	public FriendAPI(AccountModel account) {
		super(account);
	}

	public void friendIDolList(Context context, String format, int reqnum, int startindex, int mode, int install,
			HttpCallback callback, Class<?> type, int resultType) {
		page(context, callback, startindex);
	}

	public void friendFansList(Context context, String format, int reqnum, int startindex, int mode, int sex,
			int install, HttpCallback callback, Class<?> type, int resultType) {
		page(context, callback, startindex);
	}

	public void getMutualList(Context context, String format, String name, String fopenid, int startindex,
			int reqnum, int install, HttpCallback callback, Class<?> type, int resultType) {
		page(context, callback, startindex);
	}

	private void page(Context context, HttpCallback callback, int startindex) {
		answer(context, callback, "info", new JSONArray(), "startindex", startindex);
	}
}
