/*
 * Connects a native caller, identified by the address given to the constructor, to the Umeng
 * social SDK for sharing, OAuth authorization, login, logout and fetching user details. Each
 * public entry takes a JSON request string and most parse it inside a runnable passed to
 * runOnMainThread. They map its "socialPlatform" name through hashmap_share to a SHARE_MEDIA and
 * call mController. SDK listener results are turned into strings and sent back through
 * callbackByMethodName inside a runnable passed to runOnGLThread. initSDK has to run first because
 * it creates mController and fills hashmap_share, which the other entries read. authorizeLogin and
 * getUserInfo share the static curLoginPlatform, and the share entries copy a caller-supplied
 * image to a dated path before attaching it.
 */
package wyd.thirdparty.umeng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInstagramHandler;
import com.umeng.socialize.controller.UMLWService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMYXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.DoubanShareContent;
import com.umeng.socialize.media.LWDynamicShareContent;
import com.umeng.socialize.media.LWShareContent;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.media.YiXinCircleShareContent;
import com.umeng.socialize.media.YiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wyd.adapter.WydDelegateBase;
import wyd.adapter.WydDelegateManager;
import wyd.adapter.WydExtenderBase;

/**
 * Extends WydExtenderBase, which supplies m_activity, the native object address and the
 * thread-posting helpers, and implements WydDelegateBase, whose lifecycle methods are overridden
 * at the end.
 */
public class WydUMSocialInterface extends WydExtenderBase implements WydDelegateBase
{
	private final String TAG = this.getClass().getName();

	// UMSocialService，在之后的所有设置与获取接口都需要通过该成员变量来操作。
	public UMSocialService mController = null;

	// 平台键名与SHARE_MEDIA的映射
	private HashMap<String, SHARE_MEDIA> hashmap_share;

	// 截屏保存的临时地址
	private String m_screenShotPath = null;

	// 当前登录平台
	private static String curLoginPlatform = "";

	/**
	 * Builds the image destination once, as external storage plus "/img", the eight-digit yyyyMMdd
	 * date and ".png". Two instances created on the same day therefore copy to the same file.
	 */
	public WydUMSocialInterface(long cppObjAddr)
	{
		super(cppObjAddr);

		// Adds this object to WydDelegateManager under the WydDelegateBase interface that the
		// lifecycle overrides below implement.
		WydDelegateManager.addDelegate(this);

		/** 图片的存储路径 **/
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
		String date = sDateFormat.format(new Date());

		m_screenShotPath = Environment.getExternalStorageDirectory().toString() + "/" + "img" +
				date + ".png";
	}

	/**
	 * Has to be called before any other entry method, because mController and hashmap_share stay
	 * null until the posted runnable has run. Which platforms become usable depends only on which
	 * IDs in the JSON are non-empty.
	 */
	public void initSDK(String requestJson)
	{
		Log.w(TAG, "[GWF] ====== Umeng Social Interface Init Strat ! ======");

		WydExtenderBase.runOnMainThread(new WydUMSocialMainThreadRunnable(requestJson)
		{
			@Override
			public void run()
			{
				// Every ID starts empty, and each later check for an empty string decides whether
				// a platform is mapped and configured. An ID that is absent from the JSON
				// therefore disables its platform.
				String UMAppKey = "";
				String QQAppId = "";
				String QQAppKey = "";
				String WXAppId = "";
				String YXAppId = "";
				String LWAppId = "";
				String LWAppKey = "";
				String WXUrl = "";
				String QQUrl = "";

				// : ////////////////////////////////////////////// json解析
				try
				{
					JSONTokener jsonParser = new JSONTokener(m_jsonStr);
					JSONObject params = (JSONObject)jsonParser.nextValue();

					// Only logs. The getString below still throws JSONException for a missing key,
					// so an absent UMAppKey skips every optional read and leaves only the six base
					// platforms mapped.
					if (params.isNull("UMAppKey"))
					{
						Log.e(TAG, "UMAppKey has not been setup !");
					}

					UMAppKey = params.getString("UMAppKey");

					// QQ needs both values. If only QQAppId is present, both stay empty, and
					// UMShareToQQ and UMShareToQzone are left out of the map.
					if(params.has("QQAppId") && params.has("QQAppKey"))
					{
						QQAppId = params.getString("QQAppId");
						QQAppKey = params.getString("QQAppKey");
					}

					if(params.has("WXAppId"))
					{
						WXAppId = params.getString("WXAppId");
					}

					if(params.has("YXAppId"))
					{
						YXAppId = params.getString("YXAppId");
					}

					if(params.has("LWAppId") && params.has("LWAppKey"))
					{
						LWAppId = params.getString("LWAppId");
						LWAppKey = params.getString("LWAppKey");
					}

					if(params.has("WXUrl"))
					{
						WXUrl = params.getString("WXUrl");
					}

					if(params.has("QQUrl"))
					{
						QQUrl = params.getString("QQUrl");
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}

				Log.i(TAG, "UMAppKey: " + UMAppKey);
				Log.i(TAG, "QQAppId: " + QQAppId);
				// Key values are masked in the log, and only whether they are empty is shown.
				Log.i(TAG, "QQAppKey: " + (QQAppKey.isEmpty() ? "" : "***"));
				Log.i(TAG, "WXAppId: " + WXAppId);
				Log.i(TAG, "YXAppId: " + YXAppId);
				Log.i(TAG, "LWAppId: " + LWAppId);
				Log.i(TAG, "LWAppKey: " + (LWAppKey.isEmpty() ? "" : "***"));
				Log.i(TAG, "WXUrl: " + WXUrl);
				Log.i(TAG, "QQUrl: " + QQUrl);
				// : ////////////////////////////////////////////// json解析

				// 设置友盟APPKEY
				SocializeConstants.APPKEY = UMAppKey;

				// 获取分享服务
				mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

				// 平台键名与SHARE_MEDIA的映射
				hashmap_share = new HashMap<String, SHARE_MEDIA>();

				// 初始化必备的配置信息
				hashmap_share.put("UMShareToSina", SHARE_MEDIA.SINA);
				hashmap_share.put("UMShareToTencent", SHARE_MEDIA.TENCENT);
				hashmap_share.put("UMShareToRenren", SHARE_MEDIA.RENREN);
				hashmap_share.put("UMShareToDouban", SHARE_MEDIA.DOUBAN);
				hashmap_share.put("UMShareToEmail", SHARE_MEDIA.EMAIL);
				hashmap_share.put("UMShareToSms", SHARE_MEDIA.SMS);

				// The same emptiness tests are repeated further down to configure the SDK. A
				// platform appears in the map only when its IDs were also passed to the SDK setup
				// calls.
				if(QQAppId.isEmpty() == false && QQAppKey.isEmpty() == false)
				{
					hashmap_share.put("UMShareToQQ", SHARE_MEDIA.QQ);
					hashmap_share.put("UMShareToQzone", SHARE_MEDIA.QZONE);
				}

				if(WXAppId.isEmpty() == false)
				{
					hashmap_share.put("UMShareToWechatSession", SHARE_MEDIA.WEIXIN);
					hashmap_share.put("UMShareToWechatTimeline", SHARE_MEDIA.WEIXIN_CIRCLE);
				}

				if(LWAppId.isEmpty() == false && LWAppKey.isEmpty() == false)
				{
					hashmap_share.put("UMShareToLaiwang", SHARE_MEDIA.LAIWANG);
					hashmap_share.put("UMShareToLaiwangDynamic", SHARE_MEDIA.LAIWANG_DYNAMIC);
				}

				if(YXAppId.isEmpty() == false)
				{
					hashmap_share.put("UMShareToYixin", SHARE_MEDIA.YIXIN);
					hashmap_share.put("UMShareToYixinCircle", SHARE_MEDIA.YIXIN_CIRCLE);
				}

				// 添加QQ、QZone平台
				if(QQAppId.isEmpty() == false && QQAppKey.isEmpty() == false)
				{
					// 配置SSO
					mController.getConfig().setSsoHandler(new QZoneSsoHandler(m_activity, QQAppId));
					mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

					// 添加QQ支持
					mController.getConfig().supportQQPlatform(m_activity, QQAppId, QQUrl);
				}

				// 添加微信支持，也支持微信朋友圈
				if(WXAppId.isEmpty() == false)
				{
					mController.getConfig().supportWXPlatform(m_activity, new UMWXHandler(m_activity, WXAppId));
					mController.getConfig().supportWXCirclePlatform(m_activity, WXAppId, WXUrl);
				}

				// 设置默认分享文字
				mController.setShareContent("");

				// 添加易信平台,分别支持聊天界面和朋友圈
				if(YXAppId.isEmpty() == false)
				{
					// Two handlers are registered with the same YXAppId. The three-argument form
					// with true is the one added for the circle target, and only the first has its
					// loading dialog turned off.
					UMYXHandler yixinHandler = new UMYXHandler(m_activity, YXAppId);
					yixinHandler.enableLoadingDialog(false);
					yixinHandler.addToSocialSDK();

					UMYXHandler YXcircleHandler = new UMYXHandler(m_activity, YXAppId, true);
					YXcircleHandler.addToSocialSDK();
				}

				// 添加来往平台,分别支持聊天界面和动态
				if(LWAppId.isEmpty() == false && LWAppKey.isEmpty() == false)
				{
					// Called with an empty fourth argument.
					UMLWService.supportLWPlatform(m_activity, LWAppId, LWAppKey, "");
				}

				// Instagram
				new UMInstagramHandler(m_activity).addToSocialSDK();
			}
		});

		// Logged as soon as the runnable is handed to runOnMainThread, which does not by itself
		// show that the setup inside it has finished.
		Log.w(TAG, "[GWF] ====== Umeng Social Interface Init End ! ======");

	}

	/**
	 * Runs on the caller's thread and returns the text "true" or "false" rather than a boolean. An
	 * unknown or unconfigured platform name yields a null SHARE_MEDIA, and any exception from
	 * isAuthenticated is caught, so both cases return "false". hashmap_share is read outside the
	 * try, so initSDK must have run.
	 */
	public String isAuthorize(String requestJson)
	{
		String sharemedia_key="";

		// : ////////////////////////////////////////////// json解析
		try
		{
			JSONTokener jsonParser = new JSONTokener(requestJson);
			JSONObject params = (JSONObject)jsonParser.nextValue();
			sharemedia_key = params.getString("socialPlatform");

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// : ////////////////////////////////////////////// json解析

		boolean bRet = false;
		SHARE_MEDIA shareMedia = hashmap_share.get(sharemedia_key);

		if(shareMedia == null || m_activity == null)
		{
			Log.e(TAG, "shareMedia: " + shareMedia + " m_activity: " + m_activity);
		}

		// shareMedia 或 m_activity 为空时 isAuthenticated() 可能抛出异常
		try
		{
			bRet = OauthHelper.isAuthenticated(m_activity, shareMedia);
			Log.e(TAG, "isauth: " + bRet);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return bRet ? "true" : "false";
	}

	/**
	 * Already-authenticated platforms go straight to getUserInfo. Others first go through
	 * doOauthVerify, and only its onComplete continues to getUserInfo. onError and onCancel are
	 * empty, so the native side gets no callback in those cases.
	 */
	public void authorizeLogin(String requestJson)
	{
		if(m_activity == null)
		{
			Log.e(TAG, "[Auth] activity is null");
		}

		WydExtenderBase.runOnMainThread(new WydUMSocialMainThreadRunnable(requestJson)
		{
			@Override
			public void run()
			{
				String sharemedia_key="";

				// : ////////////////////////////////////////////// json解析
				try
				{
					JSONTokener jsonParser = new JSONTokener(m_jsonStr);
					JSONObject params = (JSONObject)jsonParser.nextValue();
					sharemedia_key = params.getString("socialPlatform");

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// : ////////////////////////////////////////////// json解析

				SHARE_MEDIA shareMedia = hashmap_share.get(sharemedia_key);

				// Unlike isAuthorize, this call is not wrapped in a try, so the platform name must
				// map to a configured SHARE_MEDIA.
				if (OauthHelper.isAuthenticated(m_activity, shareMedia))
				{
					Log.i(TAG, shareMedia + " is authenricated !");

					// curLoginPlatform must be set before getUserInfo runs, because that method
					// picks the account whose getPlatform() equals this string.
					curLoginPlatform = shareMedia.toString();

					Log.e(TAG, curLoginPlatform);
					getUserInfo("");
				} else
				{
					try
					{
						mController.doOauthVerify(m_activity, shareMedia, new SocializeListeners.UMAuthListener()
						{
							@Override
							public void onStart(SHARE_MEDIA platform)
							{
							}

							@Override
							public void onError(SocializeException e, SHARE_MEDIA platform)
							{
							}

							@Override
							public void onComplete(Bundle value, SHARE_MEDIA platform)
							{
								System.out.println("-----------------doOauthVerify:onComplete-----------------");
								curLoginPlatform = platform.toString();

								Log.e(TAG, curLoginPlatform);

								getUserInfo("");
							}

							@Override
							public void onCancel(SHARE_MEDIA platform)
							{
							}
						});
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Empty body. Its name is the method name getUserInfo passes to callbackByMethodName.
	 */
	void setAuthorizeLoginCallback(String requestJson)
	{
	}

	/**
	 * Sends a callback only when the platform was authenticated and deleteOauth completes. The
	 * payload is the plain word "success" for status 200 and "fail" for any other status, not
	 * JSON. An unauthenticated platform only logs.
	 */
	public void unOauth(String requestJson)
	{
		if(m_activity == null)
		{
			Log.e(TAG, "[Auth] activity is null");
		}

		WydExtenderBase.runOnMainThread(new WydUMSocialMainThreadRunnable(requestJson)
		{
			@Override
			public void run()
			{
				String sharemedia_key="";

				// : ////////////////////////////////////////////// json解析
				try
				{
					JSONTokener jsonParser = new JSONTokener(m_jsonStr);
					JSONObject params = (JSONObject)jsonParser.nextValue();
					sharemedia_key = params.getString("socialPlatform");

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// : ////////////////////////////////////////////// json解析


				SHARE_MEDIA shareMedia = hashmap_share.get(sharemedia_key);

				if (OauthHelper.isAuthenticated(m_activity, shareMedia))
				{
					mController.deleteOauth(m_activity, shareMedia, new SocializeListeners.SocializeClientListener()
					{
						@Override
						public void onStart()
						{
						}

						@Override
						public void onComplete(int status, SocializeEntity entity)
						{
							// For example, status 200 gives "success" plus a toast, while status
							// 40000 gives "fail" with no toast.
							final String fResult = (status == 200 ? "success" : "fail");
							if (status == 200)
								Toast.makeText(m_activity, "解除授权成功", Toast.LENGTH_SHORT).show();

							WydExtenderBase.runOnGLThread(new WydUMSocialCallbackRunnable(fResult)
							{
								@Override
								public void run()
								{
									callbackByMethodName(m_cppObjectAddr, "setUnOauthCallback", m_jsonStr);
								}
							});
						}
					});
				} else
				{
					Log.i(TAG, shareMedia + " is not authenricated !");
				}
			}
		});
	}

	/**
	 * Empty body, named after the callback unOauth sends.
	 */
	void setUnOauthCallback(String requestJson)
	{
	}

	/**
	 * Ignores its argument, and callers in this class pass "". It relies on curLoginPlatform
	 * having been set by authorizeLogin.
	 */
	public void getUserInfo(String requestJson)
	{
		// 获取相关授权信息
		mController.getUserInfo(m_activity, new SocializeListeners.FetchUserListener()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onComplete(int status, SocializeUser user)
			{
				System.out.println("-----------getUserInfo--------------");
				System.out.print("arg0 : " + status);
				if(user != null) {
					System.out.print(", arg1 : " + user.toString());
				}
				if(user != null && user.mAccounts != null) {
					System.out.println(", arg1.mAccounts : " + user.mAccounts.toString());
				}

				// A non-200 status, a null user or a null account list ends here without any
				// callback to the native side.
				if (status == 200 && user != null &&	user.mAccounts != null)
				{
					final SnsAccount curLoginAccount;
					// 遍历当前帐号列表
					SnsAccount tempAccount = null;
					
					Log.i(TAG, "arg1.mAccounts.size : " + user.mAccounts.size());
					
					// Takes the first account whose platform string equals curLoginPlatform. If
					// the accounts are [sina, qzone] and curLoginPlatform is "qzone", the second
					// is chosen.
					for (SnsAccount element : user.mAccounts)
					{
						if (element.getPlatform().equals(curLoginPlatform))
						{
							tempAccount = element;
							break;
						}
					}

					curLoginAccount = tempAccount;
					
					// No matching account means no callback, so the native side sees nothing for
					// that login.
					if (curLoginAccount == null)
					{
						Log.i(TAG, "curLoginAccount : NULL" );
						return;
					}
					
					Log.i(TAG, "curLoginAccount : " + curLoginAccount.toString() );

					String usId = curLoginAccount.getUsid();
					String userName = curLoginAccount.getUserName();
					String profileUrl = curLoginAccount.getProfileUrl();
					String extendArgs = curLoginAccount.getExtendArgs();
					String accountIconUrl = curLoginAccount.getAccountIconUrl();
					String birthday = curLoginAccount.getBirthday();
					String platform = curLoginAccount.getPlatform();
					
				    Log.i(TAG, "usId: " + usId);  
				    Log.i(TAG, "userName: " + userName);  
				    Log.i(TAG, "profileUrl: " + profileUrl); 				    
				    Log.i(TAG, "extendArgs: " + extendArgs);  
				    Log.i(TAG, "accountIconUrl: " + accountIconUrl); 
				    Log.i(TAG, "birthday: " + birthday); 
				    Log.i(TAG, "platform: " + platform); 
				
					// 返回数据 (a null field reads as the text null)
					final String strJson;
					try
					{
						// The keys are the ones the native login callback receives. JSONObject.put
						// can throw only for invalid numbers, so the catch returns without a
						// callback.
						strJson = new JSONObject().put("usid", String.valueOf(usId))
								.put("userName", String.valueOf(userName))
								.put("profileURL", String.valueOf(profileUrl))
								.put("extendArgs", String.valueOf(extendArgs))
								.put("iconURL", String.valueOf(accountIconUrl))
								.put("birthday", String.valueOf(birthday))
								.put("platformName", String.valueOf(platform)).toString();
					} catch (JSONException e)
					{
						e.printStackTrace();
						return;
					}


					WydExtenderBase.runOnGLThread(new WydUMSocialCallbackRunnable(strJson)
					{
						@Override
						public void run()
						{
							callbackByMethodName(m_cppObjectAddr, "setAuthorizeLoginCallback", m_jsonStr);
						}
					});
				}
			}
		});
	}

	/**
	 * Empty body. Both share methods take an existing image path from the request instead.
	 */
	public void takeScreenShot(String requestJson)
	{
	}

	/**
	 * Sends the converted SocializeEntity to the native side only on status 200. Other statuses
	 * are dropped silently, and an unmapped platform name passes null to login.
	 */
	public void loginWithShareMedia(String requestJson)
	{
		if(m_activity == null)
		{
			Log.e(TAG, "[Auth] activity is null");
		}

		WydExtenderBase.runOnMainThread(new WydUMSocialMainThreadRunnable(requestJson)
		{
			@Override
			public void run()
			{
				String sharemedia_key="";

				// : ////////////////////////////////////////////// json解析
				try
				{
					JSONTokener jsonParser = new JSONTokener(m_jsonStr);
					JSONObject params = (JSONObject)jsonParser.nextValue();
					sharemedia_key = params.getString("socialPlatform");

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// : ////////////////////////////////////////////// json解析


				SHARE_MEDIA shareMedia = hashmap_share.get(sharemedia_key);
				// Unlike authorizeLogin, this call makes no isAuthenticated check and does not set
				// curLoginPlatform.
				mController.login(m_activity, shareMedia, new SocializeListeners.SocializeClientListener()
				{
					@Override
					public void onStart()
					{
					}

					@Override
					public void onComplete(int status, SocializeEntity socializeEntity)
					{
						if (status == 200)
						{
							final String jsonStr = changeSocializeEntityToJsonString(socializeEntity);
							WydExtenderBase.runOnGLThread(new WydUMSocialCallbackRunnable(jsonStr)
							{
								@Override
								public void run()
								{
									callbackByMethodName(m_cppObjectAddr, "setLoginWithShareMediaCallback", m_jsonStr);
								}
							});
						}
					}
				});
			}
		});
	}

	/**
	 * Empty body.
	 */
	public void loginWithSnsaccount(String requestJson)
	{
	}

	/**
	 * Follows the same pattern as loginWithShareMedia, with no platform name read from the
	 * request: only status 200 reaches the native side, under "setLoginoutCallback".
	 */
	public void loginout(String requestJson)
	{
		WydExtenderBase.runOnMainThread(new WydUMSocialMainThreadRunnable(requestJson)
		{
			@Override
			public void run()
			{
				mController.loginout(m_activity, new SocializeListeners.SocializeClientListener()
				{
					@Override
					public void onStart()
					{
					}

					@Override
					public void onComplete(int status, SocializeEntity socializeEntity)
					{
						if (status == 200)
						{
							final String jsonStr = changeSocializeEntityToJsonString(socializeEntity);
							WydExtenderBase.runOnGLThread(new WydUMSocialCallbackRunnable(jsonStr)
							{
								@Override
								public void run()
								{
									callbackByMethodName(m_cppObjectAddr, "setLoginoutCallback", m_jsonStr);
								}
							});
						}
					}
				});
			}
		});
	}

	/**
	 * Empty body.
	 */
	public void setHorizontalScreen(String requestJson)
	{
	}

	/**
	 * Shares to the single platform named in the request without showing a chooser. The request
	 * needs socialPlatform, shareText, screenShot and screenShotPath. getString throws on the
	 * first missing key and every later value stays "", so a request lacking screenShot attaches
	 * no image.
	 */
	public void shareDataDirect(String requestJson)
	{
		if(m_activity == null)
		{
			Log.e(TAG, "[Auth] activity is null");
		}

		WydExtenderBase.runOnMainThread(new WydUMSocialMainThreadRunnable(requestJson)
		{
			@Override
			public void run()
			{
				String sharemedia_key="";
				String shareText = "";
				String screenShot = "";
				String screenShotPath = "";
				String sdImagePath = m_screenShotPath;

				// : ////////////////////////////////////////////// json解析
				try
				{
					JSONTokener jsonParser = new JSONTokener(m_jsonStr);
					JSONObject params = (JSONObject)jsonParser.nextValue();
					sharemedia_key = params.getString("socialPlatform");

					shareText = params.getString("shareText");
					screenShot = params.getString("screenShot");
					screenShotPath = params.getString("screenShotPath");

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// : ////////////////////////////////////////////// json解析


				boolean bcopy = copyFile(screenShotPath, sdImagePath);

				Log.i(TAG, "shareText: " + shareText);
				Log.i(TAG, "screenShot: " + screenShot);

				SHARE_MEDIA shareMedia = hashmap_share.get(sharemedia_key);

				// The unconditional call replaces any earlier text, including with an empty
				// string. The conditional call that follows sets the same text again.
				mController.setShareContent(shareText);
				if (shareText != null && shareText.length() > 0)
				{
					mController.setShareContent(shareText);
				}

				if (screenShot.equals("true"))
				{
					UMImage mImage;

					// Prefers the copied file on external storage, and falls back to the caller's
					// original path when the copy did not succeed.
					if (bcopy)
					{
						mImage = new UMImage(m_activity, sdImagePath);
					}
					else
					{
						mImage = new UMImage(m_activity, screenShotPath);
					}

					mImage.setTitle("");
					// 设置分享图片
					mController.setShareMedia(mImage);

					// Only SINA, QQ, WEIXIN, WEIXIN_CIRCLE, TENCENT and QZONE get a
					// platform-specific content object. Any other platform relies on the generic
					// image set just above.
					if (shareMedia == SHARE_MEDIA.SINA)
					{
						SinaShareContent sinaShareContent = new SinaShareContent();
						sinaShareContent.setTitle("");
						sinaShareContent.setShareImage(mImage);
						mController.setShareMedia(sinaShareContent);
					}
					else if (shareMedia == SHARE_MEDIA.QQ)
					{
						QQShareContent qqShareContent = new QQShareContent();
						qqShareContent.setTitle("");
						qqShareContent.setShareImage(mImage);
						mController.setShareMedia(qqShareContent);
					}
					else if(shareMedia == SHARE_MEDIA.WEIXIN) {
						WeiXinShareContent weixinShareContent = new WeiXinShareContent();
						weixinShareContent.setTitle("");
						weixinShareContent.setShareImage(mImage);
						mController.setShareMedia(weixinShareContent);
					}
					else if(shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE)
					{
						CircleShareContent weixincircleShareContent = new CircleShareContent();
						weixincircleShareContent.setTitle("");
						weixincircleShareContent.setShareImage(mImage);
						mController.setShareMedia(weixincircleShareContent);
					}
					else if(shareMedia == SHARE_MEDIA.TENCENT)
					{
						TencentWbShareContent tencentShareContent = new TencentWbShareContent();
						tencentShareContent.setTitle("");
						tencentShareContent.setShareImage(mImage);
						mController.setShareMedia(tencentShareContent);
					}
					else if(shareMedia == SHARE_MEDIA.QZONE)
					{
						QZoneShareContent qzoneShareContent = new QZoneShareContent();
						qzoneShareContent.setTitle("");
						qzoneShareContent.setShareImage(mImage);
						mController.setShareMedia(qzoneShareContent);
					}
				}

				// The native callback is sent for every completion, whatever its status code.
				mController.directShare(m_activity, shareMedia, new SocializeListeners.SnsPostListener()
				{
					@Override
					public void onStart()
					{
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity)
					{
						Log.i(TAG, "Share complete ! arg1: " + status);

						final String jsonStr = changeSocializeEntityToJsonString(entity);
						WydExtenderBase.runOnGLThread(new WydUMSocialCallbackRunnable(jsonStr)
						{
							@Override
							public void run()
							{
								callbackByMethodName(m_cppObjectAddr, "setShareDataCallback", m_jsonStr);
							}
						});
					}
				});

			}
		});
	}

	/**
	 * Opens the SDK's share chooser restricted to the platforms the request selects. The request
	 * names platforms by their hashmap_share keys, with a value of "true" or "false".
	 */
	public void shareData(String requestJson)
	{
		WydExtenderBase.runOnMainThread(new WydUMSocialMainThreadRunnable(requestJson)
		{
			@Override
			public void run()
			{
				String shareText = "";
				String screenShot = "";
				String screenShotPath = "";

				String sdImagePath = m_screenShotPath;
				// Collects selected platforms in the order their names come back from
				// params.names(), and that order becomes the chooser order.
				ArrayList<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>();

				Log.w(TAG, "sdImagePath: " + sdImagePath);

				// : ////////////////////////////////////////////// json解析
				try
				{
					JSONTokener jsonParser = new JSONTokener(m_jsonStr);
					JSONObject params = (JSONObject)jsonParser.nextValue();

					// Any of these three keys missing throws before the platform scan, leaving
					// platformOrder empty, so the chooser is configured with no platforms.
					shareText = params.getString("shareText");
					screenShot = params.getString("screenShot");
					screenShotPath = params.getString("screenShotPath");

					JSONArray jsonArr = params.names();
					int i = 0;
					//输出JSONArray数组内容，这里params.getString(jsonArr.get(i).toString())由于是动态通过jsonArr的值获取params的值，因为是String，所以在jsonArr.get(i)得到结果之后加上.toString()
					for (i = 0; i < jsonArr.length(); i++)
					{
						Object key = jsonArr.get(i);
						String value = params.getString(key.toString());
						// Keys such as shareText, or platforms not configured in initSDK, are
						// ignored even with the value "true". For example,
						// {"UMShareToSina":"true","UMShareToQQ":"false",...} selects only SINA.
						if (value != null && value.equals("true"))
						{
							if (hashmap_share.containsKey(key.toString()))
							{
								// 获取用户选择的平台
								platformOrder.add(hashmap_share.get(jsonArr.get(i)));
								Log.i(TAG, "------add platform : " + hashmap_share.get(jsonArr.get(i)).name() +  "---------");
							}
						}
					}

					// 没有标记为true的平台时, 默认分享到所有平台, 并移除标记为false的平台
					if (platformOrder.isEmpty())
					{
						platformOrder.addAll(hashmap_share.values());

						for (i = 0; i < jsonArr.length(); i++)
						{
							Object key = jsonArr.get(i);
							String value = params.getString(key.toString());
							if (value != null && value.equals("false"))
							{
								if (hashmap_share.containsKey(key.toString()))
								{
									platformOrder.remove(hashmap_share.get(jsonArr.get(i)));
									Log.i(TAG, "------remove platform : " + hashmap_share.get(jsonArr.get(i)).name() +  "---------");
								}
							}
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// : ////////////////////////////////////////////// json解析

				boolean bcopy = copyFile(screenShotPath, sdImagePath);

				Log.i(TAG, "shareText: " + shareText);
				Log.i(TAG, "screenShot: " + screenShot);
				Log.i(TAG, "screenShotPath: " + screenShotPath);

				Log.i(TAG, "platformOrder: " + platformOrder.toString());

				QQShareContent qqShareContent = new QQShareContent();
				SinaShareContent sinaShareContent = new SinaShareContent();
				WeiXinShareContent weixinShareContent = new WeiXinShareContent();
				CircleShareContent weixincircleShareContent = new CircleShareContent();
				TencentWbShareContent tencentShareContent = new TencentWbShareContent();
				QZoneShareContent qzoneShareContent;
				// QZoneShareContent is given its text at construction, and a single space is used
				// when shareText is empty.
				if (shareText != null && shareText.length() > 0)
				{
					qzoneShareContent = new QZoneShareContent(shareText);
				}
				else
				{
					qzoneShareContent = new QZoneShareContent(" ");
				}

				DoubanShareContent doubanShareContent = new DoubanShareContent();
				LWDynamicShareContent lwDynamicShareContent = new LWDynamicShareContent();
				LWShareContent lwShareContent = new LWShareContent();
				MailShareContent mailShareContent = new MailShareContent();
				RenrenShareContent renrenShareContent = new RenrenShareContent();
				SmsShareContent smsShareContent = new SmsShareContent();
				YiXinCircleShareContent yixinCircleShareContent = new YiXinCircleShareContent();
				YiXinShareContent yixinShareContent = new YiXinShareContent();


				// Empty text leaves the previous share content in place, unlike shareDataDirect,
				// which always overwrites it.
				if (shareText != null && shareText.length() > 0)
				{
					mController.setShareContent(shareText);
				}

				// Attaches the same image to each of the fourteen platform content objects, then
				// sets it as the generic share image as well. The SMS content is the only one
				// given no title.
				if (screenShot.equals("true"))
				{
					UMImage umimage;
					if (bcopy)
					{
						umimage = new UMImage(m_activity, sdImagePath);
					}
					else
					{
						umimage = new UMImage(m_activity, screenShotPath);
					}

					Log.w(TAG, "bcopy: " + bcopy);

					// 为各平台设置分享图片
					qqShareContent.setShareImage(umimage);
					qqShareContent.setTitle("");
					mController.setShareMedia(qqShareContent);

					sinaShareContent.setTitle("");
					sinaShareContent.setShareImage(umimage);
					mController.setShareMedia(sinaShareContent);

					weixinShareContent.setTitle("");
					weixinShareContent.setShareImage(umimage);
					mController.setShareMedia(weixinShareContent);

					weixincircleShareContent.setTitle("");
					weixincircleShareContent.setShareImage(umimage);
					mController.setShareMedia(weixincircleShareContent);

					tencentShareContent.setTitle("");
					tencentShareContent.setShareImage(umimage);
					mController.setShareMedia(tencentShareContent);

					qzoneShareContent.setTitle("");
					qzoneShareContent.setShareImage(umimage);
					mController.setShareMedia(qzoneShareContent);

					doubanShareContent.setTitle("");
					doubanShareContent.setShareImage(umimage);
					mController.setShareMedia(doubanShareContent);

					lwDynamicShareContent.setTitle("");
					lwDynamicShareContent.setShareImage(umimage);
					mController.setShareMedia(lwDynamicShareContent);

					lwShareContent.setTitle("");
					lwShareContent.setShareImage(umimage);
					mController.setShareMedia(lwShareContent);

					mailShareContent.setTitle("");
					mailShareContent.setShareImage(umimage);
					mController.setShareMedia(mailShareContent);

					renrenShareContent.setTitle("");
					renrenShareContent.setShareImage(umimage);
					mController.setShareMedia(renrenShareContent);

					smsShareContent.setShareImage(umimage);
					mController.setShareMedia(smsShareContent);

					yixinCircleShareContent.setTitle("");
					yixinCircleShareContent.setShareImage(umimage);
					mController.setShareMedia(yixinCircleShareContent);

					yixinShareContent.setTitle("");
					yixinShareContent.setShareImage(umimage);
					mController.setShareMedia(yixinShareContent);

					mController.setShareImage(umimage);
				}

				try
				{
					// A zero-length typed array makes toArray allocate a SHARE_MEDIA array of the
					// list's size. The same list feeds both the platform set and its display
					// order.
					SHARE_MEDIA[] platformOrderType = new SHARE_MEDIA[]{};
					mController.getConfig().setPlatforms(platformOrder.toArray(platformOrderType));
					mController.getConfig().setPlatformOrder(platformOrder.toArray(platformOrderType));
					// Any exception from configuring or opening the chooser is printed and
					// swallowed, so the native side gets no callback.
					mController.openShare(m_activity, false);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Empty body. shareDataDirect uses this name for its callback, while shareData sends none.
	 */
	void setShareDataCallback(String requestJson)
	{
	}

	// 将截屏图片复制到SD卡路径
	private boolean copyFile(String sourcePath, String destinationPath)
	{
		boolean copied =false;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
		{
			try
			{
				int bytesum = 0;
				int byteread = 0;
				File oldfile = new File(sourcePath);
				if (oldfile.exists())
				{
					// Both files are closed on leaving, a failed read or write too.
					try (InputStream inStream = new FileInputStream(sourcePath);
							FileOutputStream fs = new FileOutputStream(destinationPath))
					{
						byte[] buffer = new byte[1024];

						// Copies in 1024-byte reads and prints the running total. A 2500-byte file
						// read in full chunks prints 1024, 2048 and then 2500.
						while ((byteread = inStream.read(buffer)) != -1)
						{
							bytesum += byteread;
							System.out.println(bytesum);
							fs.write(buffer, 0, byteread);
						}
					}

					// Reached only after both streams have closed without error. An exception in
					// the copy skips this line, so a partly written destination still reports
					// false.
					copied = true ;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Log.e(TAG, "SD unexists!");
		}

		return copied ;
	}

	//删除screenshot
	private void deleteFile(String path)
	{
		File file = new File(path);
		if(file.exists())
		{
			file.delete();
			System.out.println("the screenshot:" + path + " has been deleted.");
		}
	}

	//插件销毁回调
	@Override
	public void onDestroy()
	{
	}

	//游戏暂停回调
	@Override
	public void onPause()
	{
	}

	/**
	 * Empty, like every other lifecycle override here apart from onActivityResult.
	 */
	@Override
	public void onCreate()
	{
	}

	@Override
	public void onStart()
	{
	}


	//游戏从后台回到前台的回调
	@Override
	public void onResume()
	{
	}



	@Override
	public void onFinish()
	{

	}

	@Override
	public void onStop()
	{

	}

	@Override
	public void onRestart()
	{

	}
	
	/**
	 * Hands the activity result to the SSO handler registered for that request code in initSDK.
	 * Nothing happens before initSDK has created mController, or when no handler matches the code.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        if(mController != null)
        {
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
            if(ssoHandler != null){
            	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
	

	/**
	 * Builds the callback JSON by string formatting. Each field goes between quotes as formatted
	 * by %s, so a null field becomes the text null, and a status-200 entity gives, for example,
	 * {"customid":"null",...,"initialized":"true",...}.
	 */
	private String changeSocializeEntityToJsonString(SocializeEntity se)
	{
		return String.format("{\"customid\":\"%s\"," +
						"\"descriptor\":\"%s\"," + "\"entitykey\":\"%s\"," +
						"\"initialized\":\"%s\"," + "\"sessionid\":\"%s\"}",
				se.mCustomID, se.mDescriptor, se.mEntityKey, se.mInitialized, se.mSessionID);
	}

	@Override
	public String getVersion()
	{
		// A fixed version string that the base class's getVersion contract returns to callers.
		return "1.0.0";
	}
}
