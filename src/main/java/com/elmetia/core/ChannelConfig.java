package com.elmetia.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elmetia.api.SdkApi;
import com.elmetia.login.UserAccountHelper;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.LoginRequest;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseDispatcher;
import com.elmetia.network.ResponseListener;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTRewardItem;
import com.elmetia.open.KTUser;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.KTPluginExecutor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game's settings on the community server, and the player's last logins on this device
 * (kept in the app's preferences).
 */
public class ChannelConfig {
	/** The game's sales channel; none unless set. */
	public static String channelId;
	/** Whether the community's screens report their analytics events. */
	public static boolean reportEnabled = true;
	private static final ChannelConfig instance = new ChannelConfig();
	/** How the community was launched; "state_game" shows the relogin page. Nothing sets it here. */
	private static String state;
	private KTUser user;

	public static ChannelConfig getInstance() {
		return instance;
	}

	/** Whether a server error the page has no text for is shown as a tip (ErrorHandler). */
	public boolean isErrorTipEnabled() {
		return true;
	}

	/** Hands rewards claimed in the message box to the game (ElmeTia's OnDispatchRewardsListener). */
	public void applyRewards(ArrayList<KTRewardItem> rewards) {
		if (ElmeTia.dispatchRewardsListener != null) {
			ElmeTia.dispatchRewardsListener.onDispatchRewards(rewards);
		}
	}

	/** Sends the invite to its SNS friends through that SNS's sign-in plugin (1 sina_weibo, 2 facebook). */
	public void sendInvite(InviteInfo info) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ids", info.getUserIds());
		String snsType = info.getInviteType() == 1 ? "sina_weibo" : info.getInviteType() == 2 ? "facebook" : null;
		KTPluginExecutor.execute(AppContext.getContext(), snsType, "invite", params, null);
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

	public static String getState() {
		return state;
	}

	/** Tells the host that a player logged in to the community. */
	public static void notifyLogin(Activity activity) {
		NotificationCenter.post(new Notification("com.elmetia.notification.UserLogin"));
	}

	public void setUser(KTUser user) {
		this.user = user;
	}

	public void setLoginType(String type) {
		prefs().edit().putString("login_type", type).apply();
	}

	/** Keeps the login for the relogin page: "email" is a login by name, any other type an SNS. */
	public void saveLoginInfo(UserModel user, String type) {
		LoginRequest login = new LoginRequest();
		login.way = "email".equals(type) ? 0 : 1;
		login.userName = user.nickname;
		login.snsType = login.way == 1 ? type : null;
		login.snsUid = login.way == 1 ? user.getSnsValue(type) : null;
		prefs().edit().putString("last_login", login.toJsonString()).apply();
	}

	/** The kept login, or null when there is none. */
	public LoginRequest getLastLoginRequest() {
		String json = prefs().getString("last_login", null);
		LoginRequest login = null;
		if (json != null) {
			login = new LoginRequest();
			login.parse(null, json);
		}
		return login;
	}

	public void reloginWithSns(String snsType, String snsUid) {
		UserAccountHelper.loginWithSns((Activity) AppContext.getContext(), snsType, snsUid, null);
	}

	public void reloginWithChannel(String channelId, String channelUserId) {
		UserAccountHelper.loginWithChannel((Activity) AppContext.getContext(), channelId, channelUserId, null);
	}

	/** The name of the last successful login by name, which the login page fills in. */
	public String getCachedUserName() {
		return prefs().getString("last_login_name", null);
	}

	public void setLastLoginName(String name) {
		prefs().edit().putString("last_login_name", name).apply();
	}

	/** The name whose last login was refused for a wrong password; "" when none. */
	public String getFailedLoginName() {
		return prefs().getString("failed_login_name", "");
	}

	public void setFailedLoginName(String name) {
		prefs().edit().putString("failed_login_name", name).apply();
	}

	/** How many times in a row the failed login name was refused. */
	public int getFailedLoginCount() {
		return prefs().getInt("failed_login_count", 0);
	}

	public void setFailedLoginCount(int count) {
		prefs().edit().putInt("failed_login_count", count).apply();
	}

	public int getErrorToastCount() {
		return prefs().getInt("error_toast_count", 0);
	}

	public void setErrorToastCount(int count) {
		prefs().edit().putInt("error_toast_count", count).apply();
	}

	private static SharedPreferences prefs() {
		return AppContext.getContext().getSharedPreferences("elmetia_login", Context.MODE_PRIVATE);
	}
}
