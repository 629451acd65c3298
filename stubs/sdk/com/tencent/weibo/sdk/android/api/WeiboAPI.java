/*
 * Posts are answered on the device and never sent, unlike the SDK, which sends them to Tencent
 * Weibo; format, position and flags are ignored.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Tencent Weibo SDK's posting API: each post answers the post it made (a new id,
 * the time, the text, and the picture's size or URL).
 */
public class WeiboAPI extends BaseAPI {
	private static final AtomicLong sLastId = new AtomicLong();

	public WeiboAPI(AccountModel account) {
		super(account);
	}

	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> type, int resultType) {
		answer(context, callback, "id", newId(), "time", System.currentTimeMillis() / 1000, "text", content);
	}

	public void addPic(Context context, String content, String format, double longitude, double latitude,
			Bitmap picture, int syncflag, int compatibleflag, HttpCallback callback, Class<?> type, int resultType) {
		answer(context, callback, "id", newId(), "time", System.currentTimeMillis() / 1000, "text", content,
				"pic_width", picture.getWidth(), "pic_height", picture.getHeight());
	}

	public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
			String url, int syncflag, int compatibleflag, HttpCallback callback, Class<?> type, int resultType) {
		answer(context, callback, "id", newId(), "time", System.currentTimeMillis() / 1000, "text", content,
				"pic_url", url);
	}

	private static String newId() {
		return Long.toString(sLastId.incrementAndGet());
	}
}
