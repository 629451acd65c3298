/*
 * Adds gameid (the game id as a decimal string) and os=android to each request's parameters. It
 * then passes the info to BaseHttpRequest's three-argument buildParams, with false as the last
 * argument.
 */
package com.elmetia.api;

import android.content.Context;

import com.elmetia.http.BaseHttpRequest;
import com.elmetia.http.HttpConnInfo;
import com.elmetia.model.BaseInfo;

public class GameHttpRequest extends BaseHttpRequest {

	/**
	 * 子类覆写此方法，以设置子类相应的通用参数
	 */
	@Override
	protected void buildParams(Context context, HttpConnInfo info) {

		info.putParam("gameid", String.valueOf(BaseInfo.gameId));
		info.putParam("os", "android");

		appendExtraParams(info);
		if (info.hasExtraParams()) {
			StringBuffer buffer = new StringBuffer("");
			buffer.append(info.getExtraParams());
			info.setExtraParams(buffer.toString());
		}

		super.buildParams(context, info, false);
	}


	private void appendExtraParams(HttpConnInfo info) {

	}

}
