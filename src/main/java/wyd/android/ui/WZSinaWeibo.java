/*
 * Connects the native game engine to the Sina Weibo SDK for authorisation, status posts, friend
 * and follower lists, and token information. Most public entry points pack their arguments into a
 * Message for the Handler built in setActivity, which calls the SDK. SDK listeners answer through
 * two native callbacks queued onto the Cocos2dx GL thread. Shared static state links the calls:
 * createWeibo stores the app credentials, the code exchange sets the access token, and friendship
 * requests cache the user's uid. setActivity must run before any other call, and every request
 * uses whatever access token is held at that time.
 */
package wyd.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class WZSinaWeibo {
	
	static {
		System.loadLibrary("WYDEngine");
	}
	
	static private final String TAG = "WZSinaWeibo";
	/**
	 * Bundle key for MSG_SHARE_WEIBO: true means m_path is a local file for upload, false means it
	 * is a remote image URL for uploadUrlText.
	 */
	private static final String MSG_KEY_LOCALIMG = "IsLocal";

	// OAuth scopes requested at authorization
	public static final String SCOPE = "email" + ","
			+ "direct_messages_read" + "," + "direct_messages_write" + ","
			+ "friendships_groups_read" + "," + "friendships_groups_write"
			+ "," + "statuses_to_me_read" + "," + "follow_app_official_microblog";

	private static final int MSG_CREATE_WEIBO = 2;
	private static final int MSG_SHARE_WEIBO = 3;
	private static final int MSG_USERS_SHOW_WEIBO = 4;
	private static final int MSG_CALL_BACK_WEIBO = 5;
	private static final int MSG_FRIENDS_WEIBO = 6;
	private static final int MSG_FOLLOWERS_WEIBO = 7;
	private static final int MSG_BILATERAL_WEIBO = 8;
	private static final int MSG_BILATERALIDS_WEIBO = 9;
	private static final int MSG_TOKEN_INFO_WEIBO = 10;
	private static final int MSG_FOLLOWERS_ACTIVE_WEIBO = 11;

	private static final int CALL_BACK_TRUE = 1;
	private static final int CALL_BACK_FALSE = 0;
	private static final int CALL_BACK_CANCEL = -1;

	/**
	 * SharedPreferences file holding the last game account, which createWeibo compares to detect
	 * an account switch.
	 */
	private static final String PREFERENCES_NAME = "WYD_GAME";
	private static final String PREFERENCES_KEY_GAME_ACCOUNT = "GameAccount";

	
	private static WeiboAuth m_weibo = null;
	private static Handler m_handler = null;
	/**
	 * Replaced by WZParseAccessTokenListener on a successful code exchange and re-read by
	 * revokeOAuth; every API object below is built from it.
	 */
	static Oauth2AccessToken m_accessToken = null;
	private static Activity m_activity = null;
	/**
	 * Zero means the uid is unknown, and friendship requests then fetch it first; it is reset to
	 * zero whenever a new token arrives.
	 */
	private static long m_uid = 0;
	private static String m_appKey = null;
	private static String m_appRedirectUrl = null;
	private static String m_appSecret = null;
	private static String m_gameAccount = null;
	private static int m_result = 0;
	/**
	 * The copied message awaiting a uid; each deferral overwrites it.
	 */
	private static Message m_tmpMsg = null;
	

	private static native void sendWeiboCallback(int result);
	private static native void getFriendshipsCallback(int result, String friendships);
	
	/**
	 * Runs sendWeiboCallback on the GL thread through the surface view's event queue; nothing is
	 * delivered unless m_activity is a Cocos2dxActivity.
	 */
	private static void callbackSendWeibo(final int result) {
		m_result = result;
		System.out.println("callbackSendWebo result=" + m_result);
		if (m_activity != null) {
			if (m_activity instanceof Cocos2dxActivity) {
				Cocos2dxActivity activity = (Cocos2dxActivity)m_activity;
				activity.getGLSurfaceView().queueEvent(new Runnable() {
					@Override
					public void run() {
						sendWeiboCallback(result);
					}
				});
			}
		}
	}
	
	/**
	 * Same delivery as callbackSendWeibo, for getFriendshipsCallback; token info and revokeOAuth
	 * also answer through it.
	 */
	private static void callbackGetFriendships(final int result, final String friendships) {
		m_result = result;
		if (m_activity != null) {
			if (m_activity instanceof Cocos2dxActivity) {
				Cocos2dxActivity activity = (Cocos2dxActivity)m_activity;
				activity.getGLSurfaceView().queueEvent(new Runnable() {
					@Override
					public void run() {
						getFriendshipsCallback(result, friendships);
					}
				});
			}
		}
	}

	/**
	 * Exchanges the authorisation code for a token with an asynchronous POST; the credentials come
	 * from createWeibo, so it must have run. WZParseAccessTokenListener handles the answer.
	 */
	private static void getAccessTokenByCode(String code) {
		WeiboParameters requestParams = new WeiboParameters();
		requestParams.add("client_id", m_appKey);
		requestParams.add("client_secret", m_appSecret);
		requestParams.add("grant_type", "authorization_code");
		requestParams.add("code", code);
		requestParams.add("redirect_uri", m_appRedirectUrl);
		
		String OAUTH2_ACCESS_TOKEN_URL = weiboUrl() + "oauth2/access_token";
		AsyncWeiboRunner.request(OAUTH2_ACCESS_TOKEN_URL, requestParams, "POST",
				new WZParseAccessTokenListener());
		
	}
	
	/** The Weibo open platform; the setting yzdd2.weiboUrl points it elsewhere (tests, the start). */
	private static String weiboUrl() {
		return System.getProperty("yzdd2.weiboUrl", "https://open.weibo.cn/");
	}

	/**
	 * WZGetUIDListener stores the uid and then resends nextMsg to the handler.
	 */
	private static void getUid(Message nextMsg) {
		AccountAPI account = new AccountAPI(m_accessToken);
		account.getUid(new WZGetUIDListener(nextMsg));
	}
	
	public static void setActivity(Activity activity) {
		m_activity = activity;
		// Bound to the looper of the thread calling setActivity; every request below runs on that
		// thread.
		m_handler = new Handler() {

			public void handleMessage(Message msg) {
				System.out.println("java 222222");

				switch (msg.what) {
				case MSG_CREATE_WEIBO:
					System.out.println("java 333333");
					// Authorisation uses the key and redirect URL carried in the message, with the
					// fixed SCOPE; WZWeiboAuthListener receives the outcome.
					m_weibo = new WeiboAuth(m_activity, ((WZSinaWeibo.CreateWeiboMsgObj)msg.obj).m_appKey, 
							((WZSinaWeibo.CreateWeiboMsgObj)msg.obj).m_redirectUrl, SCOPE);
					m_weibo.anthorize(new WZWeiboAuthListener());
					break;
					
				case MSG_CALL_BACK_WEIBO:
					System.out.println("java 555555");
					break;
				case MSG_SHARE_WEIBO:
					boolean isLocalImg = true;
					// getData creates an empty Bundle when none was set, so a message without the
					// flag reads the default true.
					Bundle bundle = msg.getData();
					if (bundle != null) {
						isLocalImg = bundle.getBoolean(MSG_KEY_LOCALIMG, true);
					}
					System.out.println("java is local img: "+String.valueOf(isLocalImg));
					StatusesAPI api = new StatusesAPI(m_accessToken);
					// A non-empty path posts an image; a null or empty one falls through to a
					// text-only update, as sendWeibo(message) does with its null path.
					if (((WZSinaWeibo.ShareWeiboMsgObj)msg.obj).m_path != null) {
						if (((WZSinaWeibo.ShareWeiboMsgObj)msg.obj).m_path.length() > 0) {
							System.out.println("java api.upload 1 path="+((WZSinaWeibo.ShareWeiboMsgObj)msg.obj).m_path);
							if (isLocalImg) {
								api.upload(((WZSinaWeibo.ShareWeiboMsgObj)msg.obj).m_msg, ((WZSinaWeibo.ShareWeiboMsgObj)msg.obj).m_path, "0.0", "0.0", new WZRequestListener());
							} else {
								api.uploadUrlText(((WZSinaWeibo.ShareWeiboMsgObj)msg.obj).m_msg, ((WZSinaWeibo.ShareWeiboMsgObj)msg.obj).m_path, "", "0.0", "0.0", new WZRequestListener());
							}
							
							// Leaves the switch so the text-only update below is not also sent.
							break;
						}
					}
					System.out.println("java api.upload 2");
					api.update(((WZSinaWeibo.ShareWeiboMsgObj)msg.obj).m_msg, "0.0", "0.0", new WZRequestListener());
					break;
				case MSG_USERS_SHOW_WEIBO:
					System.out.println("java 666666");
					break;
				case MSG_FRIENDS_WEIBO:
					// the uid is fetched first; the copied message is resent once it is known
					if (m_uid == 0) {
						// The Looper recycles msg once handleMessage returns, so a copy is kept to
						// resend after the uid arrives.
						m_tmpMsg = Message.obtain();
						m_tmpMsg.copyFrom(msg);
						getUid(m_tmpMsg);
					} else {
						FriendshipsAPI friendshipsAPI = new FriendshipsAPI(m_accessToken);
						// Pages by the caller's cursor and count; WZFriendshipsListener passes the
						// raw response to getFriendshipsCallback.
						friendshipsAPI.friends(m_uid, ((WZSinaWeibo.FriendshipsMsgObj)msg.obj).m_count, ((WZSinaWeibo.FriendshipsMsgObj)msg.obj).m_nextCursor, true, new WZFriendshipsListener());
					}
					break;
				case MSG_FOLLOWERS_WEIBO:
					if (m_uid == 0) {
						m_tmpMsg = Message.obtain();
						m_tmpMsg.copyFrom(msg);
						getUid(m_tmpMsg);
					} else {
						FriendshipsAPI friendshipsAPI = new FriendshipsAPI(m_accessToken);
						friendshipsAPI.followers(m_uid, ((WZSinaWeibo.FriendshipsMsgObj)msg.obj).m_count, ((WZSinaWeibo.FriendshipsMsgObj)msg.obj).m_nextCursor, true, new WZFriendshipsListener());
					}
					break;
				case MSG_BILATERAL_WEIBO:
					break;
				case MSG_BILATERALIDS_WEIBO:
					break;
				case MSG_TOKEN_INFO_WEIBO:
					// blocking HTTP request, kept off the main thread
					new Thread(new Runnable() {
						@Override
						public void run() {
							postGetTokenInfo();
						}
					}).start();
					break;
				case MSG_FOLLOWERS_ACTIVE_WEIBO:
					// Same deferral as MSG_FRIENDS_WEIBO until the uid is known.
					if (m_uid == 0) {
						m_tmpMsg = Message.obtain();
						m_tmpMsg.copyFrom(msg);
						getUid(m_tmpMsg);
					} else {
						// obj holds the limit as text from getFollowersActive, so a limit of 20
						// arrives as "20" and parses back to 20.
						int count = Integer.parseInt((String)msg.obj);
						FriendshipsAPI friendAPI = new FriendshipsAPI(m_accessToken);
						// The answer goes through WZRequestListener, so only success or failure
						// reaches native code, through sendWeiboCallback.
						friendAPI.followersActive(m_uid, count, new WZRequestListener());
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private static class WZWeiboAuthListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
			// A cancelled authorisation sends no native callback.
			System.out.println("WeiboAuthListener onCancel");
		}

		@Override
		public void onComplete(Bundle values) {
			System.out.println("WeiboAuthListener onComplete");
		    String code = values.getString("code");
			// The code is exchanged only when no valid token is held; otherwise the existing token
			// is saved again and the code goes unused.
			if (m_accessToken == null || !m_accessToken.isSessionValid()) { 
				getAccessTokenByCode(code);	
			} else {
				AccessTokenKeeper.writeAccessToken(m_activity, m_accessToken);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			System.out.println("WeiboAuthListener onWeiboException");
			// Authorisation errors are reported through the send callback as CALL_BACK_FALSE.
			callbackSendWeibo(CALL_BACK_FALSE);	
		}
	}
	
	/**
	 * Used for status posts and followersActive: any completion maps to CALL_BACK_TRUE, and the
	 * response body is not forwarded.
	 */
	static class WZRequestListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			System.out.println("java share complete" + response);
			callbackSendWeibo(CALL_BACK_TRUE);
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream response) {

		}

		@Override
		public void onError(WeiboException e) {
			System.out.println("java share error " + e.getMessage());
			callbackSendWeibo(CALL_BACK_FALSE);
		}

		@Override
		public void onIOException(IOException e) {
			System.out.println("java share exception" + e.getMessage());
			callbackSendWeibo(CALL_BACK_FALSE);
		}
	}
	
	static class WZGetUIDListener implements RequestListener {
		private Message m_message = null;
		
		public WZGetUIDListener(Message msg) {
			m_message = msg;
		}
		
		@Override
		public void onComplete(String response) {
			try {
				// The response is expected to be JSON with a numeric "uid". On a parse error or a
				// failed request, the deferred message is not resent; it fails instead.
				m_uid = (new JSONObject(response)).getLong("uid");
				if (m_message != null) {
					// With m_uid now non-zero, the handler takes the request branch instead of
					// deferring again.
					m_handler.sendMessage(m_message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				fail(e.getMessage());
			}
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream response) {

		}

		@Override
		public void onError(WeiboException e) {
			fail(e.getMessage());
		}

		@Override
		public void onIOException(IOException e) {
			fail(e.getMessage());
		}		

		// The deferred request fails as its own answer would: followersActive through
		// sendWeiboCallback, friends and followers through getFriendshipsCallback.
		private void fail(String message) {
			if (m_message.what == MSG_FOLLOWERS_ACTIVE_WEIBO) {
				callbackSendWeibo(CALL_BACK_FALSE);
			} else {
				callbackGetFriendships(CALL_BACK_FALSE, message);
			}
		}
	}
	
	/**
	 * Forwards the raw response text on success, or the exception message on failure, through
	 * getFriendshipsCallback.
	 */
	static class WZFriendshipsListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			System.out.println("java friendships: " + response);
			callbackGetFriendships(CALL_BACK_TRUE, response);
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream response) {

		}

		@Override
		public void onError(WeiboException e) {
			callbackGetFriendships(CALL_BACK_FALSE, e.getMessage());
		}

		@Override
		public void onIOException(IOException e) {
			callbackGetFriendships(CALL_BACK_FALSE, e.getMessage());
		}
	}
	
	/**
	 * Only a parsed token changes state; request errors send no native callback.
	 */
	private static class WZParseAccessTokenListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			try {
				// A null parse result leaves the previous token in place. A new token may be another
				// user's, so its uid is fetched again.
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(response);
				if (token != null) {
					m_accessToken = token;
					m_uid = 0;
					// Saved through AccessTokenKeeper, the store that revokeOAuth clears and reads
					// back.
					AccessTokenKeeper.writeAccessToken(m_activity, m_accessToken);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream response) {

		}

		@Override
		public void onError(WeiboException e) {

		}

		@Override
		public void onIOException(IOException e) {

		}

	}
	
	/**
	 * Stores the app credentials for the later code exchange and resets authorisation if the game
	 * account changed. It then posts MSG_CREATE_WEIBO so authorisation starts on the handler
	 * thread.
	 */
	public static void createWeibo(String gameAccount, String appKey, String appSecret, String appRedirectUrl) {
	    m_gameAccount = gameAccount;
		m_appKey = appKey;
		m_appSecret = appSecret;
		m_appRedirectUrl = appRedirectUrl;
		
		// Without an activity the account check is skipped and the held token is left as it is.
		if(m_activity != null) {
			SharedPreferences sp = m_activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			String preAccount = sp.getString(PREFERENCES_KEY_GAME_ACCOUNT, null);
			// For example, a stored account A and a new account B revoke and store B; account A
			// again keeps the token; no stored account also revokes.
			if(preAccount == null || !preAccount.equals(m_gameAccount)) {
				// revokeOAuth also sends getFriendshipsCallback, so native code receives a
				// friendships callback during createWeibo.
				revokeOAuth();

				SharedPreferences.Editor editor = m_activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
				editor.putString(PREFERENCES_KEY_GAME_ACCOUNT, m_gameAccount);
				// commit writes synchronously, so the account is on disk before authorisation
				// starts.
				editor.commit();
			}
		}
		
		System.out.println("appKey=" + appKey);
		System.out.println("redirectUrl=" + appRedirectUrl);
		Message msg = Message.obtain();
		msg.what = MSG_CREATE_WEIBO;
		msg.obj = new CreateWeiboMsgObj(appKey, appRedirectUrl);
		m_handler.sendMessage(msg);
	}

	public static void removeWeibo() {
		m_weibo = null;
	}

	/**
	 * Unlike sendWeibo, this calls the SDK directly on the caller's thread. The image choice
	 * matches MSG_SHARE_WEIBO: a non-empty picUrl uploads an image, a null or empty one posts text
	 * only.
	 */
	public static void shareToWeibo(String content, String picUrl, boolean isLocalImg)
	{
		StatusesAPI api = new StatusesAPI(m_accessToken);

		if (picUrl != null) {
			if (picUrl.length() > 0) {
				System.out.println("java api.upload 1, isLocalImg="+String.valueOf(isLocalImg));
				if (isLocalImg) {
					api.upload(content, picUrl, "0.0", "0.0", new WZRequestListener());
				} else {
					api.uploadUrlText(content, picUrl, "", "0.0", "0.0", new WZRequestListener());
				}
			} else {
				System.out.println("java api.upload 2");
				api.update(content, "0.0", "0.0", new WZRequestListener());
			}
			
		} else {
			System.out.println("java api.upload 2");
			api.update(content, "0.0", "0.0", new WZRequestListener());
		}
	}

	public static void sendWeibo(String message) {
		Message msg = Message.obtain();
		msg.what = MSG_SHARE_WEIBO;
		msg.obj = new WZSinaWeibo.ShareWeiboMsgObj(message, null);
		m_handler.sendMessage(msg);
	}

	public static void sendWeibo(String message, String picUrl) {
		Message msg = Message.obtain();
		msg.what = MSG_SHARE_WEIBO;
		msg.obj = new WZSinaWeibo.ShareWeiboMsgObj(message, picUrl);
		// false marks picUrl as a remote URL, sent with uploadUrlText.
		msg.getData().putBoolean(MSG_KEY_LOCALIMG, false);
		m_handler.sendMessage(msg);
	}
	
	public static void sendWeiboWithLocalImg(String message, String picPath) {
		Message msg = Message.obtain();
		msg.what = MSG_SHARE_WEIBO;
		msg.obj = new WZSinaWeibo.ShareWeiboMsgObj(message, picPath);
		// true marks picPath as a local file, sent with upload.
		msg.getData().putBoolean(MSG_KEY_LOCALIMG, true);
		m_handler.sendMessage(msg);
	}
	

	public static void getFriends(int nextCursor, int count) {
		Message msg = Message.obtain();
		msg.what = MSG_FRIENDS_WEIBO;
		msg.obj = new WZSinaWeibo.FriendshipsMsgObj(nextCursor, count);
		m_handler.sendMessage(msg);
	}
	
	public static void getFollowers(int nextCursor, int count) {
		Message msg = Message.obtain();
		msg.what = MSG_FOLLOWERS_WEIBO;
		msg.obj = new WZSinaWeibo.FriendshipsMsgObj(nextCursor, count);
		m_handler.sendMessage(msg);
	}
	
	public static void getBilateral(int nextCursor, int count) {
		Message msg = Message.obtain();
		msg.what = MSG_BILATERAL_WEIBO;
		msg.obj = new WZSinaWeibo.FriendshipsMsgObj(nextCursor, count);
		m_handler.sendMessage(msg);
	}
	
	public static void getBilateralIds(int nextCursor, int count) {
		Message msg = Message.obtain();
		msg.what = MSG_BILATERALIDS_WEIBO;
		msg.obj = new WZSinaWeibo.FriendshipsMsgObj(nextCursor, count);
		m_handler.sendMessage(msg);
	}

	public static void getUsersShow() {
		Message msg = Message.obtain();
		msg.what = MSG_USERS_SHOW_WEIBO;
		m_handler.sendMessage(msg);
	}
	
	/**
	 * Blocking network call, run from a worker thread by MSG_TOKEN_INFO_WEIBO. Before any
	 * authorisation it asks with an empty token, which the platform refuses. Response lines are
	 * joined with no separator. The outcome goes through getFriendshipsCallback.
	 */
	public static void postGetTokenInfo() {
		DefaultHttpClient http_client = new DefaultHttpClient();
		String target = weiboUrl() + "2/oauth2/get_token_info";
		HttpResponse response;
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		BasicNameValuePair param_token = new BasicNameValuePair(
				"access_token", m_accessToken == null ? "" : m_accessToken.getToken());
		nvps.add(param_token);
		try {
			UrlEncodedFormEntity formEntiry = new UrlEncodedFormEntity(nvps, "UTF-8");
			HttpPost post = new HttpPost(target);
			post.setEntity(formEntiry);
			response = http_client.execute(post);
			
			System.out.printf("StatusCode=%d \n", response.getStatusLine().getStatusCode());
			// Only HTTP 200 reads the body; any other status reports its reason phrase as a
			// failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = "";
				InputStream in = response.getEntity().getContent();
				BufferedReader rd = new BufferedReader(new InputStreamReader(in));
				while (true) {
		            String readLine = rd.readLine();
		            if (readLine == null) {
		            	break;
		            }
		            result += readLine;
		          }
				System.out.println(result);
				callbackGetFriendships(CALL_BACK_TRUE, result);
			} else {
				System.out.println("POST\u3000Fail");
				callbackGetFriendships(CALL_BACK_FALSE, response.getStatusLine().getReasonPhrase());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callbackGetFriendships(CALL_BACK_FALSE, e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			callbackGetFriendships(CALL_BACK_FALSE, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			callbackGetFriendships(CALL_BACK_FALSE, e.getMessage());
		} finally {
			// closes the connection and the answer's stream
			http_client.getConnectionManager().shutdown();
		}
	}
	
	/* get Token Information*/
	public static void getTokenInfo() {
		Message msg = Message.obtain();
		msg.what = MSG_TOKEN_INFO_WEIBO;
		m_handler.sendMessage(msg);
	}
	
	public static void getFollowersActive(int limit) {
		Message msg = Message.obtain();
		msg.what = MSG_FOLLOWERS_ACTIVE_WEIBO;
		// Sent as text; the handler parses it back with Integer.parseInt.
		msg.obj = Integer.toString(limit);
		m_handler.sendMessage(msg);
	}
	
	/*撤销微博授权*/
	public static void revokeOAuth() {
		// The token is cleared and read back: a null or invalid result reports CALL_BACK_TRUE, a
		// still-valid one CALL_BACK_FALSE, with an empty string as data.
		AccessTokenKeeper.clear(m_activity);
		m_accessToken = AccessTokenKeeper.readAccessToken(m_activity);
		int result = CALL_BACK_FALSE;
		if (m_accessToken == null || !m_accessToken.isSessionValid()) {
			result = CALL_BACK_TRUE;
		}

		callbackGetFriendships(result, "");
	}

	
	private static class CreateWeiboMsgObj {
		public String m_appKey = "";
		public String m_redirectUrl = "";
		
		public CreateWeiboMsgObj(String appKey, String redirectUrl) {
			m_appKey = appKey;
			m_redirectUrl = redirectUrl;
		}
	}
	
	/**
	 * A null or empty m_path means a text-only post.
	 */
	private static class ShareWeiboMsgObj {
		public String m_msg = "";
		public String m_path = "";


		public ShareWeiboMsgObj(String message, String path) {
			m_msg = message;
			m_path = path;
			
		}
	}

	/**
	 * Paging arguments for friend and follower requests: m_nextCursor is the cursor and m_count
	 * the number requested.
	 */
	private static class FriendshipsMsgObj {
		public int m_nextCursor = 0;
		public int m_count = 0;
		
		public FriendshipsMsgObj(int nextCursor, int count) {
			m_nextCursor = nextCursor;
			m_count = count;
		}
	}
	
}
