package com.lanvotec.plugins;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.util.HashUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the Sina Weibo sign-in plugin (the Weibo service can't be reached here). Signing
 * in needs no dialog: the device's user is signed in with an id made from the device; every user
 * signed in through it in this process, or on another device (addUser), is a friend of the others.
 * An invite ("invite", param "ids": their user ids) is kept in invites() as "from->to". It serves
 * the mainland ("China") and its icon is a plain red square. Callbacks come on the main looper.
 */
public class SinaWeiboPlugin extends KTPlugin {
	private static final LinkedHashMap<String, KTSNSUser> users = new LinkedHashMap<String, KTSNSUser>();
	private static final List<String> invites = new ArrayList<String>();
	private KTSNSAccount account;

	/** The invites sent, "from->to" (user ids). */
	public static List<String> invites() {
		return invites;
	}

	/** A Weibo user who signed in on another device. */
	public static void addUser(String userId, String nickname) {
		KTSNSUser user = new KTSNSUser();
		user.setUserId(userId);
		user.setSnsType("sina_weibo");
		user.setNickname(nickname);
		user.setScreenName(nickname);
		users.put(userId, user);
	}

	@Override
	protected Object execute(Context context, String action, java.util.HashMap<String, Object> params,
			final KTPluginExecutor.Callback callback) {
		Object result;
		if ("account".equals(action)) {
			return account;
		} else if ("supports".equals(action)) {
			return "China".equals(params.get("region"))
					&& Arrays.asList("authorize", "userInfo", "friends", "account").contains(params.get("action"));
		} else if ("icon".equals(action)) {
			GradientDrawable icon = new GradientDrawable();
			icon.setColor(0xFFE6162D);
			icon.setSize(96, 96);
			return icon;
		} else if ("authorize".equals(action)) {
			String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			String uid = HashUtils.hash(device + context.getPackageName()).substring(0, 10);
			account = new KTSNSAccount("sina_weibo", uid, HashUtils.hash(uid + System.nanoTime()));
			KTSNSUser user = new KTSNSUser();
			user.setUserId(uid);
			user.setSnsType("sina_weibo");
			user.setNickname("weibo_" + uid.substring(0, 6));
			user.setScreenName(user.getNickname());
			users.put(uid, user);
			result = account;
		} else if (account == null && ("userInfo".equals(action) || "friends".equals(action) || "invite".equals(action))) {
			result = new KTPluginError(11002, "not signed in", "sina_weibo has no signed-in user", null);
		} else if ("userInfo".equals(action)) {
			result = users.get(account.getUserId());
		} else if ("friends".equals(action)) {
			ArrayList<KTSNSUser> friends = new ArrayList<KTSNSUser>(users.values());
			friends.remove(users.get(account.getUserId()));
			result = friends;
		} else if ("invite".equals(action)) {
			for (Object id : (List<?>) params.get("ids")) {
				invites.add(account.getUserId() + "->" + id);
			}
			result = null;
		} else {
			result = new KTPluginError(KTPluginError.ACTION_NOT_SUPPORTED, "not supported", action, null);
		}
		final Object answer = result;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (answer instanceof KTPluginError) {
						callback.onExecutionFailure((KTPluginError) answer);
					} else {
						callback.onExecutionSuccess(answer);
					}
				}
			});
		}
		return answer instanceof KTPluginError ? null : answer;
	}
}
