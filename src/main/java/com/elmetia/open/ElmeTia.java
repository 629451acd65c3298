package com.elmetia.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elmetia.api.SdkApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.MessageStatus;
import com.elmetia.core.CommunityWindow;
import com.elmetia.model.BaseInfo;
import com.elmetia.network.NetworkManager;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.response.parse.Pagination;
import com.lanvotec.analytics.Analytics;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;

import java.util.ArrayList;

/**
 * The community SDK's entry for the game.
 */
public class ElmeTia {
	private static final String TAG = "ElmeTia";

	public interface OnAppearListener {
		void onAppear();
	}

	public interface OnDisappearListener {
		void onDisappear();
	}

	public interface OnActivityStatusChangedListener {
		void onActivityChanged(boolean hasNewActivity);
	}

	public interface OnDispatchRewardsListener {
		void onDispatchRewards(ArrayList<KTRewardItem> rewards);
	}

	static OnAppearListener appearListener;
	static OnDisappearListener disappearListener;
	static OnActivityStatusChangedListener activityStatusChangedListener;
	public static OnDispatchRewardsListener dispatchRewardsListener;
	/** Kept for the community window. */
	static boolean notificationEnabled;
	/** Kept for the community window's screenshots, in degrees. */
	static int screenshotRotation;
	private static boolean showing;

	/**
	 * Keeps the game's activity and app key, starts the network layer and loads the game's base
	 * config from the server.
	 */
	public static void startWithAppKey(Activity activity, String appKey) {
		AppContext.init(activity, appKey);
		NetworkManager.init(activity);
		ChannelConfig.load(activity, null);
	}

	/**
	 * Whether the server's config enables the community for this game; false until it is loaded.
	 */
	public static boolean isEnabled() {
		return BaseInfo.ensureReady();
	}

	public static void setNotificationEnabled(boolean enabled) {
		notificationEnabled = enabled;
	}

	public static void setScreenshotRotation(int rotation) {
		screenshotRotation = rotation;
	}

	/**
	 * Asks the server whether it holds something new for the player (the game's latest
	 * announcements), keeps the answer as the unread state (MessageStatus) and tells the
	 * OnActivityStatusChangedListener.
	 */
	public static void update() {
		Context context = AppContext.getContext();
		if (context == null || NetworkManager.getInstance() == null) {
			KTLog.e(TAG, "update() before startWithAppKey");
			return;
		}
		String device = SysUtils.generateDeviceId(context);
		SdkApi.getInstance().getNewMessages(device, device, String.valueOf(BaseInfo.gameId), "0", null,
				new ResponseListener() {
					public void onResponse(Response result) {
						Pagination<?> news = (Pagination<?>) result.parse();
						if (result.isSuccess() && news != null) {
							MessageStatus.getInstance().setUnread(news.getItems().size() > 0);
							if (activityStatusChangedListener != null) {
								activityStatusChangedListener.onActivityChanged(news.getItems().size() > 0);
							}
						}
					}
				});
	}

	/**
	 * The game's activity came to the front: it becomes the SDK's activity and an analytics
	 * session starts.
	 */
	public static void onResume(Activity activity) {
		if (AppContext.getAppKey() != null) {
			AppContext.init(activity, AppContext.getAppKey());
			Analytics.startSession(activity, AppContext.getAppKey());
		}
	}

	public static void onPause(Activity activity) {
		if (AppContext.getAppKey() != null) {
			Analytics.endSession(activity);
		}
	}

	/**
	 * Opens the community window over the game's activity.
	 */
	public static void show() {
		Context context = AppContext.getContext();
		if (context == null) {
			KTLog.e(TAG, "show() before startWithAppKey");
			return;
		}
		if (!showing) {
			context.startActivity(new Intent(context, CommunityWindow.class));
		}
	}

	public static void dismiss() {
		CommunityWindow.close();
	}

	/** The community window tells its coming up (true) and its going (false); the game hears both. */
	public static void onWindowShown(boolean shown) {
		showing = shown;
		if (shown && appearListener != null) {
			appearListener.onAppear();
		} else if (!shown && disappearListener != null) {
			disappearListener.onDisappear();
		}
	}

	public static boolean isShowing() {
		return showing;
	}

	public static void setOnAppearListener(OnAppearListener listener) {
		appearListener = listener;
	}

	public static void setOnDisappearListener(OnDisappearListener listener) {
		disappearListener = listener;
	}

	public static void setOnActivityStatusChangedListener(OnActivityStatusChangedListener listener) {
		activityStatusChangedListener = listener;
	}

	public static void setOnDispatchRewardsListener(OnDispatchRewardsListener listener) {
		dispatchRewardsListener = listener;
	}
}
