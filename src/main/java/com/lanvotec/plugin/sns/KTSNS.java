package com.lanvotec.plugin.sns;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The SNS plugins (category "sns"), each named by its SNS type such as "sina_weibo". Their
 * actions: "authorize" (callback gets a KTSNSAccount), "userInfo" (a KTSNSUser), "friends" (an
 * ArrayList of KTSNSUser), "account" (returns the signed-in KTSNSAccount, or null), "supports"
 * (returns Boolean: whether it does the param "action" in the param "region", "China" or
 * "International") and "icon" (returns its Drawable in the param "size").
 */
public class KTSNS {
	public static final String CATEGORY = "sns";

	public static ArrayList<KTPlugin> plugins(Context context) {
		return new ArrayList<KTPlugin>(PluginRegistry.getPlugins(context, CATEGORY));
	}

	/** The SNS plugins that do the action in the region. */
	public static ArrayList<KTPlugin> pluginsWithActionSupported(Context context, String action, String region) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", action);
		params.put("region", region);
		ArrayList<KTPlugin> supported = new ArrayList<KTPlugin>();
		for (KTPlugin plugin : plugins(context)) {
			if (Boolean.TRUE.equals(KTPluginExecutor.execute(context, plugin.getName(context), "supports", params, null))) {
				supported.add(plugin);
			}
		}
		return supported;
	}

	/** The SNS's icon in a size such as "medium"; locale null is the device's. */
	public static Drawable localizedIcon(Context context, String snsType, String size, String locale) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("size", size);
		return (Drawable) KTPluginExecutor.execute(context, snsType, "icon", params, null);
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
