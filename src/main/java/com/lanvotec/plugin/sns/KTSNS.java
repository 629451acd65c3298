package com.lanvotec.plugin.sns;

import android.content.Context;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.PluginRegistry;

import java.util.ArrayList;

/**
 * The SNS plugins (category "sns"), each named by its SNS type such as "sina_weibo". Their
 * actions: "authorize" (callback gets a KTSNSAccount), "userInfo" (a KTSNSUser), "friends" (an
 * ArrayList of KTSNSUser) and "account" (returns the signed-in KTSNSAccount, or null).
 */
public class KTSNS {
	public static final String CATEGORY = "sns";

	public static ArrayList<KTPlugin> plugins(Context context) {
		return new ArrayList<KTPlugin>(PluginRegistry.getPlugins(context, CATEGORY));
	}

	public static void authorize(Context context, String snsType, KTPluginExecutor.Callback callback) {
		KTPluginExecutor.execute(context, snsType, "authorize", null, callback);
	}

	public static void requestUserInfo(Context context, String snsType, KTPluginExecutor.Callback callback) {
		KTPluginExecutor.execute(context, snsType, "userInfo", null, callback);
	}

	public static void requestFriends(Context context, String snsType, KTPluginExecutor.Callback callback) {
		KTPluginExecutor.execute(context, snsType, "friends", null, callback);
	}

	public static KTSNSAccount account(Context context, String snsType) {
		return (KTSNSAccount) KTPluginExecutor.execute(context, snsType, "account", null, null);
	}
}
