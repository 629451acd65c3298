package com.elmetia.core;

import android.content.Context;

import com.elmetia.api.SdkApi;
import com.elmetia.model.BaseInfo;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseDispatcher;
import com.elmetia.network.ResponseListener;

/**
 * The game's settings on the community server.
 */
public class ChannelConfig {
	/** The game's sales channel; none unless set. */
	public static String channelId;
	/** Whether the community's screens report their analytics events. */
	public static boolean reportEnabled = true;
	private static final ChannelConfig instance = new ChannelConfig();

	public static ChannelConfig getInstance() {
		return instance;
	}

	/** Whether a server error the page has no text for is shown as a tip (ErrorHandler). */
	public boolean isErrorTipEnabled() {
		return true;
	}

	/**
	 * Loads the game's base config from the server into BaseInfo, then hands the response to the
	 * listener (may be null).
	 */
	public static void load(Context context, final ResponseListener listener) {
		SdkApi.getInstance().fetchGameInfo(String.valueOf(BaseInfo.gameId), new ResponseListener() {
			public void onResponse(Response response) {
				if (response.isSuccess() && response.getJsonData() != null) {
					BaseInfo.parseConfig(response.getJsonData().toString());
				}
				ResponseDispatcher.dispatch(response, listener);
			}
		});
	}
}
