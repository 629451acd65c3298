package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng social SDK's service (an outside sign-in and sharing service, not
 * rebuilt). Authorising a platform signs the user in at once, as the same account each time for the
 * app id registered there (or the Umeng app key), and keeps it (OauthHelper); a login opens a
 * session on the service's entity; a share goes nowhere but the log. Listeners are called back on
 * the main looper with status 200.
 */
public class UMSocialService {
	private static final String TAG = "UMSocialService";

	private final SocializeEntity mEntity;
	private final Map<SHARE_MEDIA, BaseShareContent> mContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(
			SHARE_MEDIA.class);
	private String mShareText;
	private UMImage mShareImage;

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareContent(String text) {
		mShareText = text;
	}

	public void setShareImage(UMImage image) {
		mShareImage = image;
	}

	/** A platform's content is used for that platform; an image for every other. */
	public void setShareMedia(UMediaObject media) {
		if (media instanceof BaseShareContent) {
			mContents.put(((BaseShareContent) media).getTargetPlatform(), (BaseShareContent) media);
		} else {
			mShareImage = (UMImage) media;
		}
	}

	public void doOauthVerify(final Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		post(new Runnable() {
			public void run() {
				Bundle value = new Bundle();
				value.putString("uid", authorise(activity, platform));
				listener.onComplete(value, platform);
			}
		});
	}

	public void deleteOauth(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		post(new Runnable() {
			public void run() {
				OauthHelper.remove(context, platform);
				listener.onComplete(200, entity());
			}
		});
	}

	/**
	 * The user, with an account for every platform authorised, named as OauthHelper keeps it or
	 * else after the platform and the usid.
	 */
	public void getUserInfo(final Context context, final SocializeListeners.FetchUserListener listener) {
		listener.onStart();
		post(new Runnable() {
			public void run() {
				SocializeUser user = new SocializeUser();
				for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
					String usid = OauthHelper.getUsid(context, platform);
					if (usid != null) {
						String name = OauthHelper.getUserName(context, platform);
						if (name == null) {
							name = platform.toString().toLowerCase(Locale.US) + "_" + usid.substring(0, 6);
						}
						user.mAccounts.add(new SnsAccount(platform.toString(), usid, name));
					}
				}
				listener.onComplete(200, user);
			}
		});
	}

	/** Authorises the platform when needed, then opens a session for its account. */
	public void login(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		post(new Runnable() {
			public void run() {
				SocializeEntity entity = entity();
				entity.mCustomID = authorise(context, platform);
				entity.mSessionID = UUID.randomUUID().toString();
				listener.onComplete(200, entity);
			}
		});
	}

	public void loginout(Context context, final SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		post(new Runnable() {
			public void run() {
				SocializeEntity entity = entity();
				entity.mCustomID = null;
				entity.mSessionID = null;
				listener.onComplete(200, entity);
			}
		});
	}

	public void directShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		share(platform, listener);
	}

	/** The share chooser: the platforms the configuration offers; picking one shares there. */
	public void openShare(Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).toString();
		}
		new AlertDialog.Builder(activity).setTitle("Share to")
				.setItems(names, (dialog, which) -> share(platforms.get(which), null)).show();
	}

	private void share(final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		BaseShareContent content = mContents.get(platform);
		String text = content != null && content.getShareContent() != null ? content.getShareContent() : mShareText;
		UMImage image = content != null && content.getShareImage() != null ? content.getShareImage() : mShareImage;
		Log.i(TAG, "share to " + platform + ": " + text + " " + image);
		if (listener != null) {
			listener.onStart();
			post(new Runnable() {
				public void run() {
					listener.onComplete(platform, 200, entity());
				}
			});
		}
	}

	/** The usid authorised on platform: the one kept, else a new authorisation. */
	private String authorise(Context context, SHARE_MEDIA platform) {
		String usid = OauthHelper.getUsid(context, platform);
		if (usid == null) {
			String appId = getConfig().getAppId(platform);
			String owner = (appId != null ? appId : SocializeConstants.APPKEY) + "/" + platform;
			usid = UUID.nameUUIDFromBytes(owner.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
			OauthHelper.save(context, platform, usid);
		}
		return usid;
	}

	/** The entity, initialised under the app key by the first request that reaches the service. */
	private SocializeEntity entity() {
		if (!mEntity.mInitialized) {
			mEntity.mInitialized = true;
			mEntity.mEntityKey = SocializeConstants.APPKEY + "/" + mEntity.mDescriptor;
		}
		return mEntity;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
