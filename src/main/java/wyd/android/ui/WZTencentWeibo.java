/*
 * Connects a Cocos2d-x game's native code to the Tencent Weibo SDK. Each public entry point wraps
 * its request in a Message and posts it to a Handler that setActivity creates.
 * handleMessageProcess checks the network and dispatches to an on* method; if authorization is
 * needed, that method posts an MSG_AUTH message carrying a copy of the request, which the auth
 * listener re-queues once authorization passes. Requests use the shared AccountModel built from
 * persisted values in initWeiboConfig, and every SDK result goes through one HttpCallback to
 * callbackOnGLThread. That method delivers a result code and optional message to the native
 * functions on the GL thread. setActivity must run before initWeiboConfig and before any request,
 * since both read m_activity and m_handler.
 */
package wyd.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.tencent.weibo.sdk.android.api.FriendAPI;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WZTencentWeibo {
	/**
	 * Context for persistence, SDK calls and starting the authorization activity; results reach
	 * native code only when it is a Cocos2dxActivity.
	 */
	private static Activity m_activity = null;

	/**
	 * Every public request is posted here, so SDK work runs on this handler's thread one message
	 * at a time, in posting order.
	 */
	private static Handler m_handler = null;

	/**
	 * Values of Message.what, dispatched by handleMessageProcess.
	 */
	private static final int MSG_AUTH = 0;
	private static final int MSG_SEND_WEIBO = 1;
	private static final int MSG_SEND_WEIBO_PICTURE = 2;
	private static final int MSG_SEND_WEIBO_PICTURE_URL = 3;
	private static final int MSG_GET_USER_SHOW = 4;
	private static final int MSG_GET_FRIENDS = 5;
	private static final int MSG_GET_FOLLOWERS = 6;
	private static final int MSG_GET_BILATERAL = 7;
	@SuppressWarnings("unused")
	private static final int MSG_REVOKE_OAUTH = 8;	
	
	/**
	 * Result codes handed to the native onWeiboFinish callbacks.
	 */
	private static final int TC_WEIBO_CANCEL	= -1;
	private static final int TC_WEIBO_FALSE		= 0;
	private static final int TC_WEIBO_OK		= 1;
	
	/**
	 * Game account the authorization must belong to; isNeedAuth compares it with the persisted
	 * GAME_ACCOUNT.
	 */
	private static String m_account = null;
	private static String m_appId = null;
	private static String m_appSecret = null;
	private static String m_redirectUri = null;
	
	/**
	 * Loaded from persisted keys on the first initWeiboConfig and replaced on each passed
	 * authorization.
	 */
	private static WeiboToken m_weiboToken = null;
	/**
	 * Credentials given to every API wrapper, so initWeiboConfig must build it before any request
	 * reaches a do* method.
	 */
	private static AccountModel m_accountModel = null;
	/**
	 * One callback shared by all requests, so every SDK result takes the same path to native code.
	 */
	private static HttpCallback m_httpCallback = null;
	
	private static class WZAddWeiboPictureParams {
		public String m_content;
		public String m_picture;
	}
	
	private static class WZAddWeiboPictureUrlParams {
		public String m_content;
		public String m_url;
	}
	
	/**
	 * Paging arguments for the three friend-list requests.
	 */
	private static class WZPagingParams {
		public int m_cursor;
		public int m_count;
	}
	
	public static void setActivity(Activity activity){
		m_activity = activity;
		// A Handler built without a Looper argument binds to the current thread's looper, so
		// setActivity must run on a thread that has one.
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleMessageProcess(msg);
			}
		};
		
		m_httpCallback = new HttpCallback() {
			@Override
			public void onResult(Object object) {
				ModelResult result = (ModelResult) object;
				// Expiry is tested before success, so an expired result is reported as failure
				// with the SDK's error message.
				if( result.isExpires() ) {
					callbackOnGLThread(TC_WEIBO_FALSE, result.getError_message());
				} else {
					if( result.isSuccess() ) {
						// On success the result object's string form becomes the message passed to
						// native code.
						callbackOnGLThread(TC_WEIBO_OK, result.getObj().toString());
					} else {
						callbackOnGLThread(TC_WEIBO_FALSE, result.getError_message());
					}
				}
			}
		};
	}
	/**
	 * With no Cocos2dxActivity set, the result is dropped and native code never hears back.
	 */
	private static void callbackOnGLThread(final int result, final String message) {
		if( m_activity != null && m_activity instanceof Cocos2dxActivity) {
			Cocos2dxActivity activity = (Cocos2dxActivity)m_activity;
			activity.runOnGLThread(new WZCallbackRunnable(result, message));
		}
	}
	
	private static class WZCallbackRunnable implements Runnable {
		private int m_result;
		private String m_message;
		
		public WZCallbackRunnable(int result, String msg) {
			m_result = result;
			m_message = msg;
		}
		
		@Override
		public void run() {
			// A null or empty message selects onWeiboFinish; for example, an authorization that
			// passes with no deferred request calls onWeiboFinish(1).
			if( m_message != null && m_message.length() > 0 ) {
				onWeiboFinishWithMessage(m_result, m_message);
			} else {
				onWeiboFinish(m_result);
			}
		}
	};
	
	private static void handleMessageProcess(Message msg) {
		// MSG_AUTH is checked too, so an authorization queued while offline fails instead of
		// opening the authorization screen.
		if (Util.isNetworkAvailable(m_activity)) {
			switch (msg.what) {
				case MSG_AUTH: {
					// For MSG_AUTH, obj holds the copied request built by auth(), to be re-posted
					// after authorization.
					onAuth((Message)msg.obj);
					break;
				}
				case MSG_SEND_WEIBO: {
					onSendWeibo(msg);
					break;
				}
				case MSG_SEND_WEIBO_PICTURE: {
					onSendWeiboPicture(msg);
					break;
				}
				case MSG_SEND_WEIBO_PICTURE_URL: {
					onSendWeiboPictureUrl(msg);
					break;
				}
	            case MSG_GET_USER_SHOW: {
	            	onGetUserShow(msg);
	            	break;
	            }
	            case MSG_GET_FRIENDS: {
	            	onGetFriends(msg);
	            	break;
	            }
	            case MSG_GET_FOLLOWERS: {
	            	onGetFollowers(msg);
	            	break;
	            }
	            case MSG_GET_BILATERAL: {
	            	onGetBilateral(msg);
	            	break;
	            }
			}
		} else {
			callbackOnGLThread(TC_WEIBO_FALSE, "Network Is Unavailable");
		}
	}
	/**
	 * Carries one deferred request from auth() through the authorization activity and back to the
	 * handler.
	 */
	private static class WZOnAuthListener implements OnAuthListener {
		private Message m_nextMsg;
		
		public WZOnAuthListener(Message msg) {
			m_nextMsg = msg;
		}
		
		@Override
		public void onAuthPassed(String name, WeiboToken token) {
			saveAuthInfo(name, token);
			// A deferred request is queued again after authorization passes. It goes through the
			// network and auth checks a second time, and its own result reaches the native side.
			// When authorization does not pass, the request fails with it.
			if( m_nextMsg == null ) {
				callbackOnGLThread(TC_WEIBO_OK, null);
			} else {
				m_handler.sendMessage(m_nextMsg);
			}
		}
		
		@Override
		public void onAuthFail(int result, String err) {
			// Failure, a missing client and a version mismatch all report failure with no message,
			// and the deferred request is dropped.
			callbackOnGLThread(TC_WEIBO_FALSE, null);
		}

		@Override
		public void onWeiBoNotInstalled() {
			callbackOnGLThread(TC_WEIBO_FALSE, null);
		}

		@Override
		public void onWeiboVersionMisMatch() {
			callbackOnGLThread(TC_WEIBO_FALSE, null);
		}
	};
	/**
	 * With appId or appSecret unset, nothing starts and no result reaches native code.
	 */
	private static void onAuth(Message nextMsg) {
		if( m_appId != null && m_appSecret != null ) {
			// The delegate is static and set before the activity starts, so the Authorize screen
			// reports to this request's listener.
			Authorize.setDelegate(new WZOnAuthListener(nextMsg));
			Intent intent = new Intent(m_activity, Authorize.class);
			m_activity.startActivity(intent);
		}
	}	
	/**
	 * Each on* method follows one pattern: authorize first if needed, otherwise unpack msg.obj and
	 * call its do* method.
	 */
	private static void onSendWeibo(Message msg) {
		if( isNeedAuth() ) {
			auth(msg);
		} else {
			doAddWeibo((String)msg.obj);
		}
	}
	private static void onSendWeiboPicture(Message msg) {
		if( isNeedAuth() ) {
			auth(msg);
		} else {
			doAddWeiboPicture((WZAddWeiboPictureParams)msg.obj);
		}
	}
	private static void onSendWeiboPictureUrl(Message msg) {
		if( isNeedAuth() ) {
			auth(msg);
		} else {
			doAddWeiboPictureUrl((WZAddWeiboPictureUrlParams)msg.obj);
		}
	}
	private static void onGetUserShow(Message msg) {
		if( isNeedAuth() ) {
			auth(msg);
		} else {
			doGetUserInfo();
		}
	}
	private static void onGetFriends(Message msg) {
		if( isNeedAuth() ) {
			auth(msg);
		} else {
			doGetFriends((WZPagingParams)msg.obj);
		}
	}
	private static void onGetFollowers(Message msg) {
		if( isNeedAuth() ) {
			auth(msg);
		} else {
			doGetFollowers((WZPagingParams)msg.obj);
		}
	}
	private static void onGetBilateral(Message msg) {
		if( isNeedAuth() ) {
			auth(msg);
		} else {
			doGetBilateral((WZPagingParams)msg.obj);
		}
	}
	
    /**
     * Only the configuration strings change on later calls; token and account model are loaded
     * just once.
     */
    public static void initWeiboConfig(String account, String appId, String appSecret, String redirectUri) {
    	m_account = account;
    	m_appId = appId;
    	m_appSecret = appSecret;
    	m_redirectUri = redirectUri;
    	
    	Authorize.setWeiboConfig(appId, appSecret, redirectUri );
    	
    	// The null guard keeps a token and model already loaded, or refreshed by saveAuthInfo,
    	// when initWeiboConfig is called again.
    	if( m_weiboToken == null ) {
    		m_weiboToken = new WeiboToken();
    		m_weiboToken.accessToken = Util.getSharePersistent(m_activity, "ACCESS_TOKEN");
    		// A missing or empty EXPIRES_IN gives 0; a non-numeric value makes parseLong throw.
    		if( Util.getSharePersistent(m_activity, "EXPIRES_IN") != null 
        			&& Util.getSharePersistent(m_activity, "EXPIRES_IN").length() > 0 ) {
    			m_weiboToken.expiresIn = Long.parseLong(Util.getSharePersistent(m_activity, "EXPIRES_IN"));
    		} else {
    			m_weiboToken.expiresIn = 0;
    		}
    		m_weiboToken.openID = Util.getSharePersistent(m_activity, "OPEN_ID");
    		m_weiboToken.refreshToken = Util.getSharePersistent(m_activity,"REFRESH_TOKEN");
    	}
    	// Reads the same persisted keys as the token plus NAME, NICK and OPEN_KEY.
    	if( m_accountModel == null ) {
    		m_accountModel = new AccountModel();
    		m_accountModel.setAccessToken(Util.getSharePersistent(m_activity, "ACCESS_TOKEN"));
        	if( Util.getSharePersistent(m_activity, "EXPIRES_IN") != null 
        			&& Util.getSharePersistent(m_activity, "EXPIRES_IN").length() > 0 ) {
        		m_accountModel.setExpiresIn(Long.parseLong(Util.getSharePersistent(m_activity, "EXPIRES_IN")));
        	} else {
        		m_accountModel.setExpiresIn(0);
        	}
        	m_accountModel.setName(Util.getSharePersistent(m_activity, "NAME"));
        	m_accountModel.setNike(Util.getSharePersistent(m_activity, "NICK"));
    		m_accountModel.setOpenID(Util.getSharePersistent(m_activity, "OPEN_ID"));
    		m_accountModel.setOpenKey(Util.getSharePersistent(m_activity, "OPEN_KEY"));
    		m_accountModel.setRefreshToken(Util.getSharePersistent(m_activity, "REFRESH_TOKEN"));
    	}
    }
    
    /**
     * Returns at once; the outcome arrives later through the native callbacks.
     */
    public static void sendWeibo(String content) {
    	Message msg = Message.obtain();
    	msg.what = MSG_SEND_WEIBO;
    	msg.obj = content;
    	m_handler.sendMessage(msg);
    }
	/**
	 * The picture argument is a file path, decoded later in doAddWeiboPicture.
	 */
	public static void sendWeiboPicture(String content, String picture) {
		WZAddWeiboPictureParams params = new WZAddWeiboPictureParams();
		params.m_content = content;
		params.m_picture = picture;
		Message msg = Message.obtain();
		msg.what = MSG_SEND_WEIBO_PICTURE;
    	msg.obj = params;
    	m_handler.sendMessage(msg);
	}
	/**
	 * This overload sends a picture by URL and uses its own message code, separate from the
	 * text-only sendWeibo.
	 */
	public static void sendWeibo(String content, String url) {
		WZAddWeiboPictureUrlParams params = new WZAddWeiboPictureUrlParams();
		params.m_content = content;
		params.m_url = url;
		Message msg = Message.obtain();
		msg.what = MSG_SEND_WEIBO_PICTURE_URL;
    	msg.obj = params;
    	m_handler.sendMessage(msg);
	}
	/**
	 * Needs no parameters, so obj stays null.
	 */
	public static void getUserShow() {
		Message msg = Message.obtain();
    	msg.what = MSG_GET_USER_SHOW;
    	m_handler.sendMessage(msg);
	}
	/**
	 * The three paging methods differ only in their message code.
	 */
	public static void getFriends(final int cursor, final int count) {
		WZPagingParams params = new WZPagingParams();
		params.m_cursor = cursor;
		params.m_count =count;
		
		Message msg = Message.obtain();
    	msg.what = MSG_GET_FRIENDS;
    	msg.obj = params;
    	m_handler.sendMessage(msg);
	}
	public static void getFollowers(final int cursor, final int count) {
		WZPagingParams params = new WZPagingParams();
		params.m_cursor = cursor;
		params.m_count =count;
		
		Message msg = Message.obtain();
    	msg.what = MSG_GET_FOLLOWERS;
    	msg.obj = params;
    	m_handler.sendMessage(msg);
	}
	public static void getBilateral(final int cursor, final int count) {
		WZPagingParams params = new WZPagingParams();
		params.m_cursor = cursor;
		params.m_count =count;
		
		Message msg = Message.obtain();
    	msg.what = MSG_GET_BILATERAL;
    	msg.obj = params;
    	m_handler.sendMessage(msg);
	}
	/**
	 * Only persisted values are cleared; the in-memory token and account model keep their contents
	 * until the next passed authorization.
	 */
	public static void revokeOAuth() {
		Util.clearSharePersistent(m_activity);
	}
	
	/**
	 * A fresh Message is built because the Looper recycles the original after handleMessage
	 * returns, and the original must not be posted again later.
	 */
	private static void auth(final Message nextMsg) {
		Message newNext = Message.obtain();
		newNext.what = nextMsg.what;
		newNext.obj = nextMsg.obj;
		
		Message authMsg = Message.obtain();
	    authMsg.what = MSG_AUTH;
	    authMsg.obj = newNext;
	    m_handler.sendMessage(authMsg);
	}	
	/**
	 * Preconditions: setActivity and initWeiboConfig must have been called, or m_account
	 * dereferences null. A different game account forces authorization until one passes, which
	 * stores the new account (saveAuthInfo); after that only token expiry counts.
	 */
	private static boolean isNeedAuth() {
        String oldAccount = Util.getSharePersistent(m_activity,"GAME_ACCOUNT");
        WeiboAPI api = new WeiboAPI(m_accountModel);
        return !m_account.equals(oldAccount) || api.isAuthorizeExpired(m_activity);
	}
	
	/**
	 * Stores the game account the authorization was for. The account model is refreshed from
	 * persisted values, not from the token argument.
	 * EXPIRES_IN must be present and numeric here, or parseLong throws.
	 */
	private static void saveAuthInfo(String name, WeiboToken token) {
		Util.saveSharePersistent(m_activity,"GAME_ACCOUNT", m_account);
		m_weiboToken = token;
		m_accountModel.setAccessToken(Util.getSharePersistent(m_activity, "ACCESS_TOKEN"));
    	m_accountModel.setExpiresIn(Long.parseLong(Util.getSharePersistent(m_activity, "EXPIRES_IN")));
    	m_accountModel.setName(Util.getSharePersistent(m_activity, "NAME"));
    	m_accountModel.setNike(Util.getSharePersistent(m_activity, "NICK"));
		m_accountModel.setOpenID(Util.getSharePersistent(m_activity, "OPEN_ID"));
		m_accountModel.setOpenKey(Util.getSharePersistent(m_activity, "OPEN_KEY"));
		m_accountModel.setRefreshToken(Util.getSharePersistent(m_activity, "REFRESH_TOKEN"));
	}
		
	/**
	 * The do* methods run only after isNeedAuth returned false, so m_accountModel holds current
	 * credentials.
	 */
	private static void doAddWeibo(String content) {
		WeiboAPI weibo = new WeiboAPI(m_accountModel);
		weibo.addWeibo(m_activity, content, "json", 0, 0, 0, 0, m_httpCallback, null, 4);
	}
	private static void doAddWeiboPicture(WZAddWeiboPictureParams params) {
		// The decoded bitmap is copied before upload. A path that BitmapFactory cannot decode fails
		// the request.
		Bitmap decoded = BitmapFactory.decodeFile(params.m_picture);
		if( decoded == null ) {
			callbackOnGLThread(TC_WEIBO_FALSE, null);
			return;
		}
		// The upload receives a copy of the decoded bitmap.
		Bitmap bm = Bitmap.createBitmap(decoded);
		WeiboAPI weibo = new WeiboAPI(m_accountModel);
		weibo.addPic(m_activity, params.m_content, "json", 0, 0, bm, 0, 0, m_httpCallback, null, 4);
	}
	private static void doAddWeiboPictureUrl(WZAddWeiboPictureUrlParams params) {
		WeiboAPI weibo = new WeiboAPI(m_accountModel);
		weibo.addPicUrl(m_activity, params.m_content, "json", 0, 0, params.m_url, 0, 0, m_httpCallback, null, 4);
	}
	private static void doGetUserInfo() {
		UserAPI userAPI = new UserAPI(m_accountModel);
		userAPI.getUserInfo(m_activity, "json", m_httpCallback, null, 4);
	}
	private static void doGetFriends(WZPagingParams params) {
		FriendAPI friendAPI = new FriendAPI(m_accountModel);
		// friendIDolList takes count before cursor, while getMutualList below takes cursor before
		// count.
		friendAPI.friendIDolList(m_activity, "json", params.m_count, params.m_cursor, 0, 0, m_httpCallback, null, 4);
	}
	private static void doGetFollowers(WZPagingParams params) {
		FriendAPI friendAPI = new FriendAPI(m_accountModel);
		friendAPI.friendFansList(m_activity, "json", params.m_count, params.m_cursor, 0, 0, 0, m_httpCallback, null, 4);
	}
	private static void doGetBilateral(WZPagingParams params) {
		FriendAPI friendAPI = new FriendAPI(m_accountModel);
		// The user is identified by the name and openID in the account model, which saveAuthInfo
		// refreshes after each passed authorization.
		friendAPI.getMutualList(m_activity, "json", m_accountModel.getName(), m_accountModel.getOpenID(), params.m_cursor, params.m_count, 0, m_httpCallback, null, 4);
	}
	
	/**
	 * These run only on the GL thread, through WZCallbackRunnable.
	 */
	private static native void onWeiboFinish(int result);
	private static native void onWeiboFinishWithMessage(int result, String message);
}
