/*
 * Builds and sends the SDK's backend requests: statistics, forum topics and replies, votes,
 * reports, accounts and login, message box, friends, leaderboards, and game, store and update
 * metadata. Most public methods start from the fresh map returned by buildCommonParams and
 * overwrite or append their own keys. Each then resolves an endpoint with ApiUrls.buildUrl and
 * wraps it in an HttpConnInfo with a numeric request code, a new ResponseParser and the caller's
 * listener. The request goes out through sendRequest, which supplies the application Context. No
 * request method returns data; results reach the caller only through its ResponseListener. Callers
 * use the lazily created singleton from getInstance, and destroy drops it so the next getInstance
 * builds and registers a new one.
 */
package com.elmetia.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvotec.util.HashUtils;
import com.lanvotec.util.SysUtils;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.SdkBuildInfo;
import com.elmetia.http.HttpConnInfo;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.UserModel;
import com.elmetia.network.Manageable;
import com.elmetia.network.NetworkManager;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.response.parse.ResponseParser;
import com.elmetia.tools.Tools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * sdk interfaces
 */
public class SdkApi extends GameHttpRequest implements Manageable {

	/**
	 * 单例实例
	 */
	private static SdkApi instance = null;

	/**
	 * The constructor is private and only getInstance calls it, so registration with
	 * NetworkManager under the fully qualified class name happens once for each instance that is
	 * created.
	 */
	private SdkApi() {
		NetworkManager.getInstance().register(SdkApi.class.getName(), this);
	}

	/**
	 * Supplies the application-wide Context from AppContext to the inherited two-argument
	 * sendRequest, so request methods never need a Context of their own. Every public request
	 * method ends here, except when queryMessageState returns early.
	 */
	protected void sendRequest(HttpConnInfo conninfo) {
		super.sendRequest(AppContext.getContext(), conninfo);
	}

	/**
	 * Returns the cached instance. A new one is created, and so registered with NetworkManager,
	 * only when the static field is null, which is the case on first use and again after destroy.
	 */
	public static SdkApi getInstance() {
		if (instance == null) {
			instance = new SdkApi();
		}
		return instance;
	}

	/**
	 * Only the static reference is cleared. The next getInstance builds a fresh instance that
	 * registers itself again, and nothing else is released here.
	 */
	@Override
	public void destroy() {
		instance = null;
	}

	/**
	 * 构造通用参数
	 * 
	 * @return
	 */
	private static final LinkedHashMap<String, Object> buildCommonParams() {
		// Collects the fields sent with most requests into a new LinkedHashMap, so keys keep their
		// insertion order. When a caller later puts a key that already exists, the value is
		// replaced but the key keeps its first position; a new key is appended after country. Each
		// call returns a separate map, so callers can change theirs freely.
		Context context = AppContext.getContext();

		final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("app_key", AppContext.getAppKey());
		// game_id is added only when BaseInfo.gameId is non-zero. A later put of game_id by a
		// caller therefore either replaces it in second place, right after app_key, or appends it
		// at the end when gameId is 0.
		if (BaseInfo.gameId != 0) {
			params.put("game_id", "" + BaseInfo.gameId);
		}
		// This is the default channel. getTopicList, getUserGames, getMainpageContent,
		// getStoreContent, checkUpdate, listFriends, inviteFriends and loginByChannel replace it
		// with their own argument.
		params.put("channel_id", ChannelConfig.channelId);
		// os and platform both hold "android". Several callers put platform "android" again, which
		// leaves both its value and its position unchanged.
		params.put("os", "android");
		params.put("platform", "android");

		// 系统版本
		params.put("os_version", Build.VERSION.RELEASE);
		// app_version is the installed version name. checkUpdate overwrites it with its caller's
		// value.
		params.put("app_name", SysUtils.getAppName(context));
		params.put("app_version", SysUtils.getVersionName(context));
		// 应用的package name
		params.put("package_name", SysUtils.getPackageName(context));
		// 设备id
		params.put("device_id", SysUtils.generateDeviceId(AppContext.getContext()));
		// 不同SDK的版本号
		params.put("sdk_versioncode", "" + SdkBuildInfo.getVersionCode());
		// 不同SDK的版本号
		params.put("sdk_version", SdkBuildInfo.getVersionName());
		// 设备使用的语言环境
		params.put("language", SysUtils.iOSStyleLanguage());
		// 国家
		params.put("country", Locale.getDefault().getCountry());
		return params;
	}

	// 计算请求签名
	private static final String sign(String id) {
		// Appends the given id to a fixed string literal and hashes the whole with HashUtils.hash.
		// Callers pass the identifier the request is built around: sns_user_id, username, email,
		// channel_user_id, device_id, game_id or user_token. A null id is concatenated as the text
		// "null" and does not fail here.
		return HashUtils.hash("acme.example" + id);
	}

	/**
	 * 告诉后台进行统计
	 * */
	public final void initSdk(String appkey, String thirdpartykey, ResponseListener responser) {
		// The appkey argument replaces app_key but stays in first position, and appkey + "" turns
		// a null key into the text "null". sdk_versioncode is put again with the same value the
		// common map already holds.
		LinkedHashMap<String, Object> params = buildCommonParams();
		// thirdparty_app_key is appended after country, and only when the key is neither null nor
		// empty.
		if (!TextUtils.isEmpty(thirdpartykey)) {
			params.put("thirdparty_app_key", thirdpartykey);
		}
		params.put("app_key", appkey + "");
		params.put("sdk_versioncode", SdkBuildInfo.getVersionCode() + "");
		String url = ApiUrls.buildUrl(ApiUrls.gameStatisticsUsersUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		// initSdk sends its whole map, common fields included, as query parameters under request
		// code 80105.
		conninfo.setQueryParams(params);
		conninfo.setRequest(80105, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 依据时间获取该游戏论坛话题
	 */
	public final void getTopicList(int game_id, int category, String channel_id, String sizetype, int page_index, int page_size, long time,
			ResponseListener responser) {
		// game_id and channel_id come from the arguments and replace the common values in place.
		// sorttype and sortby are fixed at "0" here, whereas getTopicReplies takes both from its
		// caller.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("category", category + "");
		params.put("game_id", game_id + "");
		params.put("pagesize", page_size + "");
		params.put("sorttype", "0");
		params.put("sortby", "0");
		params.put("pageindex", page_index + "");
		params.put("time", time + "");
		// platform is already "android" from buildCommonParams, so this put changes neither the
		// value nor the order.
		params.put("platform", "android");
		params.put("channel_id", channel_id);
		String url = ApiUrls.buildUrl(ApiUrls.gameTopicListUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(80101, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 获取话题回复
	 */
	public final void getTopicReplies(int game_id, long topic_id, String sizetype, int page_index, int page_size, int sortby, int sorttype, long time,
			ResponseListener responser) {
		// Has the same paging shape as getTopicList but is keyed by topic_id. sizetype is passed
		// through as given, and a null sizetype is stored as a null value.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id + "");
		params.put("time", time + "");
		params.put("topic_id", topic_id + "");
		params.put("sizetype", sizetype);
		params.put("pageindex", page_index + "");
		params.put("pagesize", page_size + "");
		params.put("sortby", String.valueOf(sortby));
		params.put("sorttype", String.valueOf(sorttype));

		String url = ApiUrls.buildUrl(ApiUrls.topicReplyListUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(80111, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/*************************************************************
	 * 用户相关接口
	 *************************************************************/
	/**
	 * 获取游戏用户列表
	 */
	public final void getGameUsers(int game_id, int page_index, int page_size, int sortby, int sorttype, long time, ResponseListener responser) {
		// Numbers are turned into text before they go into the map. For example, page_index 2 and
		// page_size 20 become "2" and "20" under pageindex and pagesize.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("time", time + "");
		params.put("game_id", game_id + "");
		params.put("pageindex", page_index + "");
		params.put("pagesize", page_size + "");
		params.put("sortby", String.valueOf(sortby));
		params.put("sorttype", String.valueOf(sorttype));
		String url = ApiUrls.buildUrl(ApiUrls.gameUserListAltUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(80301, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	
	/**
	 * 获取玩家排行榜
	 */
	public final void getPopularUsers(int game_id, ResponseListener responser) {
		// Adds only game_id to the common fields. It uses request code 80301, which it shares with
		// getGameUsers, getUserLikers and getUserPlayRecords.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id + "");

		String url = ApiUrls.buildUrl(ApiUrls.gameUserPopularListUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(80301, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 获取用户信息
	 */
	public final void getUserInfo(int game_id, String user_id, ResponseListener responser) {
		final LinkedHashMap<String, Object> params = buildCommonParams();
		// user_id + "" sends a null id as the text "null".
		params.put("user_id", user_id + "");
		params.put("game_id", game_id + "");
		// The token is read from UserManager's current session here instead of being passed in,
		// and it goes through Tools.addParam rather than a direct put.
		Tools.addParam(params, "user_token", UserManager.getInstance().getUserToken());
		String url = ApiUrls.buildUrl(ApiUrls.userAccountProfileUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(80307, new ResponseParser(), responser);
		sendRequest(conninfo);
	}
	
	/*************************************************************
	 * 发布话题相关接口
	 *************************************************************/
	/**
	 * 创建话题
	 */
	public final void postTopic(String content, int category, ArrayList<byte[]> images, int game_id, String user_token, ResponseListener responser) {
		// game_id and category stay boxed Integers and the images stay byte arrays, so this map is
		// not all strings. All calls in this class that send byte arrays also set form data before
		// they set post parameters.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("category", category);
		params.put("content", content);
		// Each image gets its own key from its list index, so a list of two images adds images0
		// and images1 after content. A null list and an empty list both add no image keys.
		if (images != null) {
			for (int i = 0, n = images.size(); i < n; i++) {
				params.put("images" + i, images.get(i));
			}
		}
		// user_token is put after the image keys, so in map order it comes last.
		params.put("user_token", user_token);
		String url = ApiUrls.buildUrl(ApiUrls.gameTopicCreateUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setFormData(true);
		conninfo.setPostParams(params);
		conninfo.setRequest(80102, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 回复话题
	 */
	public final void postReply(int game_id, String content, ArrayList<byte[]> images, long topic_id, String user_token, ResponseListener responser) {
		// Works like postTopic, but user_token is put before the images, so the image keys come
		// last. topic_id goes in as a boxed Long.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("content", content);
		params.put("topic_id", topic_id);
		params.put("user_token", user_token);
		if (images != null) {
			for (int i = 0, n = images.size(); i < n; i++) {
				params.put("images" + i, images.get(i));
			}
		}
		String url = ApiUrls.buildUrl(ApiUrls.topicReplyCreateUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setFormData(true);
		conninfo.setPostParams(params);
		conninfo.setRequest(80112, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/*************************************************************
	 * 社区通用接口
	 *************************************************************/

	/**
	 * 举报话题或回复
	 */
	public final void reportContent(int game_id, int type_id, int type, String user_token, final ResponseListener responser) {
		// content is a fixed string, not text from the caller. type_id and type stay boxed ints,
		// while game_id is converted to text.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id + "");
		params.put("content", "from acme android sdk");
		params.put("type_id", type_id);
		params.put("type", type);
		params.put("user_token", user_token);

		String url = ApiUrls.buildUrl(ApiUrls.reportContentUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80401, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	public final void queryMessageState(String game_id, String time, String user_token, ResponseListener responser) {
		// An empty or "0" game_id never reaches the network. If a listener is present, it gets a
		// failed Response that carries the same code, 80402, used for the real request below.
		if (TextUtils.isEmpty(game_id) || "0".equals(game_id)) {
			if (responser != null) {
				responser.onResponse(new Response(80402, false));
			}
			return;
		}

		String url = ApiUrls.buildUrl(ApiUrls.queryStateMessagesUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		// Parameters are set directly on HttpConnInfo through addParam, so none of the common
		// fields from buildCommonParams go with this request.
		conninfo.addParam("game_id", game_id);
		conninfo.addParam("time", time);
		conninfo.addParam("user_token", user_token);
		conninfo.setRequest(80402, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/*************************************************************
	 * 社区话题回复点赞接口
	 *************************************************************/

	/*
	 * 点赞or踩回复
	 */
	public final void voteReply(int game_id, int reply_id, long topic_id, int action, String user_token, ResponseListener responser) {
		// All ids and action go in as boxed numbers: reply_id and action as Integer, topic_id as
		// Long. They are sent as post parameters with code 80114.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("reply_id", reply_id);
		params.put("topic_id", topic_id);
		params.put("action", action);
		params.put("user_token", user_token);

		String url = ApiUrls.buildUrl(ApiUrls.topicReplyLikeUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80114, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/************************************************************************* 社区话题点赞接口 *************************************************************************/
	/*
	 * 点赞or踩话题
	 */
	public final void voteTopic(int game_id, String topic_id, int action, String user_token, ResponseListener responser) {
		// topic_id arrives as a String here, while voteReply takes a long, and it is sent exactly
		// as given.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id + "");
		params.put("topic_id", topic_id);
		params.put("action", action);
		params.put("user_token", user_token);

		String url = ApiUrls.buildUrl(ApiUrls.gameTopicLikeUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80115, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/************************************************************************* 社区话题删除回复接口 *************************************************************************/
	public final void deleteTopic(int game_id, int topic_id, String user_token, ResponseListener responser) {
		// topic_id stays a boxed Integer while game_id is converted to text. Request code 80113 is
		// used.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id + "");
		params.put("topic_id", topic_id);
		params.put("user_token", user_token);

		String url = ApiUrls.buildUrl(ApiUrls.gameTopicDeleteUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80113, new ResponseParser(), responser);
		sendRequest(conninfo);

	}

	/**
	 * Sends game_id, topic_id and reply_id as boxed numbers, and uses request code 80113, the same
	 * code as deleteTopic.
	 */
	public final void deleteReply(int game_id, long topic_id, int reply_id, String user_token, ResponseListener responser) {
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("topic_id", topic_id);
		params.put("reply_id", reply_id);
		params.put("user_token", user_token);

		String url = ApiUrls.buildUrl(ApiUrls.topicReplyDeleteUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80113, new ResponseParser(), responser);
		sendRequest(conninfo);

	}

	/**
	 * 搜索主题
	 */
	public final void searchTopics(int game_id, int category, String keyword, int page_index, int page_size, long time, ResponseListener responser) {
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id + "");
		params.put("category", category + "");
		params.put("pageindex", String.valueOf(page_index));
		params.put("pagesize", String.valueOf(page_size));
		params.put("time", time + "");
		// The keyword is URL-encoded with the platform default charset before it enters the map,
		// and the parameter is reassigned to the encoded text. For example, "a b&c" becomes
		// "a+b%26c".
		keyword = URLEncoder.encode(keyword);
		params.put("keyword", keyword);

		String url = ApiUrls.buildUrl(ApiUrls.gameTopicSearchUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(80104, new ResponseParser(), responser);
		sendRequest(conninfo);

	}

	/**
	 * 获取用户发表话题列表
	 */
	public final void getUserTopics(String game_id, String user_id, int page_index, int page_size, int sortby, int sorttype, long time, String user_token,
			ResponseListener responser) {
		// game_id and user_id are caller-supplied text and are sent as given, and the caller's
		// user_token is added after the paging and sort values.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("time", time + "");
		params.put("game_id", game_id);
		params.put("user_id", user_id);
		params.put("pageindex", String.valueOf(page_index));
		params.put("pagesize", String.valueOf(page_size));
		params.put("sortby", String.valueOf(sortby));
		params.put("sorttype", String.valueOf(sorttype));
		params.put("user_token", user_token);

		String url = ApiUrls.buildUrl(ApiUrls.userTopicFollowListUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(80106, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 获取赞过该用户话题的用户列表
	 */
	public final void getUserLikers(String game_id, String user_id, int page_index, int page_size, long time, ResponseListener responser) {
		// Uses the same paging keys as getUserTopics but no sort or token fields, and shares
		// request code 80301 with the other user-list calls.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("time", time + "");
		params.put("game_id", game_id);
		params.put("user_id", user_id);
		params.put("pageindex", String.valueOf(page_index));
		params.put("pagesize", String.valueOf(page_size));

		String url = ApiUrls.buildUrl(ApiUrls.userLikerListUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(80301, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * sns 账号 注册
	 */
	public final void registerBySns(String game_id, String nickname, String sns_user_id, String snstype, ResponseListener responser) {
		final LinkedHashMap<String, Object> params = buildCommonParams();
		// sign is derived from the same sns_user_id that is sent next to it, so both must come
		// from one value. sign is added before game_id, which keeps game_id in second place if it
		// was already present.
		params.put("sign", sign(sns_user_id));
		params.put("game_id", game_id);
		params.put("sns_user_id", sns_user_id);
		params.put("nickname", nickname);
		params.put("snstype", snstype);
		String url = ApiUrls.buildUrl(ApiUrls.userRegisterBySnsUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80313, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 获取用户玩过的游戏列表
	 */
	public final void getUserGames(int user_id, int game_id, String channel_id, int page_index, int page_size, int sortby, int sorttype, long time,
			ResponseListener responser) {
		// Every number is turned into text with String.valueOf. channel_id replaces the default
		// channel from ChannelConfig in place.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("time", time + "");
		params.put("user_id", String.valueOf(user_id));
		params.put("game_id", String.valueOf(game_id));
		params.put("channel_id", channel_id);
		params.put("pageindex", String.valueOf(page_index));
		params.put("pagesize", String.valueOf(page_size));
		params.put("sortby", String.valueOf(sortby));
		params.put("sorttype", String.valueOf(sorttype));

		String url = ApiUrls.buildUrl(ApiUrls.userGameListUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(80305, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 更新用户信息，可以更新头像
	 */
	public final void updateUserProfile(String game_id, UserModel model, String password, byte[] headdata, ResponseListener responser) {
		final LinkedHashMap<String, Object> params = buildCommonParams();
		// Profile fields are copied from the model through Tools.addParam, with user_token taken
		// from the model instead of a separate argument.
		Tools.addParam(params, "city", model.city);
		Tools.addParam(params, "email", model.email);
		Tools.addParam(params, "gender", model.gender);
		Tools.addParam(params, "user_token", model.userToken);
		Tools.addParam(params, "nickname", model.nickname);
		Tools.addParam(params, "email", model.email);

		// The password is hashed with HashUtils.hash and included only when it is non-empty;
		// otherwise no password key is sent at all.
		if (!TextUtils.isEmpty(password)) {
			params.put("password", HashUtils.hash(password));
		}
		Tools.addParam(params, "game_id", game_id);
		// headdata holds the new avatar bytes, which is why this call sets form data, as postTopic
		// does for images.
		Tools.addParam(params, "headdata", headdata);
		final String url = ApiUrls.buildUrl(ApiUrls.userModifyProfileUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setFormData(true);
		conninfo.setPostParams(params);
		conninfo.setRequest(80308, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 更改用户密码
	 */
	public final void changePassword(String game_id, String password, String newpassword, String user_token, ResponseListener responser) {
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		// The old and the new password are both hashed on the device with HashUtils.hash, so
		// neither leaves as the text that was typed.
		params.put("password", HashUtils.hash(password));
		params.put("newpassword", HashUtils.hash(newpassword));
		params.put("user_token", user_token);

		String url = ApiUrls.buildUrl(ApiUrls.userResetPwdUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80313, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/*************************************************************
	 * 其他账户解绑接口
	 *************************************************************/
	/*
	 * sns 账号 登录
	 */
	public final void loginBySnsAccount(String game_id, String snstype, String sns_user_id, ResponseListener responser) {
		// Sends the same snstype, game_id, sns_user_id and sign as loginBySns, but to a different
		// endpoint and under request code 80313.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("snstype", snstype);
		params.put("game_id", game_id);
		params.put("sns_user_id", sns_user_id);
		params.put("sign", sign(sns_user_id));

		String url = ApiUrls.buildUrl(ApiUrls.userLoginBySnsUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80313, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 用户密码登录
	 */
	public final void loginByUsername(String username, String password, String game_id, ResponseListener responser) {
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("username", username);
		// The password is hashed with the same HashUtils.hash used by registerAccount and
		// changePassword, so the value sent here matches the value those calls sent.
		params.put("password", HashUtils.hash(password));
		params.put("game_id", game_id);

		String url = ApiUrls.buildUrl(ApiUrls.userLoginByNicknameUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80303, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/*************************************************************
	 * 其他辅助接口
	 *************************************************************/

	/* 获取游戏信息 */
	public final void fetchGameInfo(String game_id, ResponseListener responser) {
		// fetchGameInfo, fetchPrivacyPolicy and fetchUserTerms differ only in endpoint. All three
		// use request code 90114 and send game_id as query text.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);

		String url = ApiUrls.buildUrl(ApiUrls.gameBaseInfoUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(90114, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Has the same shape as fetchGameInfo, but points at the privacy policy endpoint.
	 */
	public final void fetchPrivacyPolicy(String game_id, ResponseListener responser) {
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);

		String url = ApiUrls.buildUrl(ApiUrls.userPrivacyPolicyUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(90114, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/* 用户条例 */
	public final void fetchUserTerms(String game_id, ResponseListener responser) {
		// Has the same shape as fetchGameInfo, but points at the terms endpoint.
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);

		String url = ApiUrls.buildUrl(ApiUrls.userTermsUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(90114, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Every value is forced to text with "" +, so a null user_id, time or user_token is sent as
	 * the literal "null". offset goes out under the pageindex key, so its meaning follows the
	 * server's page indexing.
	 */
	public final void getUserPlayRecords(int game_id, String user_id, String time, String user_token, int offset, int pagesize,
			ResponseListener responser) {
		final LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("user_id", "" + user_id);
		params.put("game_id", "" + game_id);
		params.put("time", "" + time);
		params.put("user_token", "" + user_token);
		params.put("pageindex", "" + offset);
		params.put("pagesize", "" + pagesize);

		String url = ApiUrls.buildUrl(ApiUrls.userPlayRecordsUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(80301, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/* 注册用户 */
	public final void registerAccount(String game_id, String username, String password, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		// The password is hashed before sending, and sign is computed from username, which is sent
		// unhashed beside it.
		params.put("password", HashUtils.hash(password));
		params.put("username", username);
		params.put("game_id", game_id);
		params.put("sign", sign(username));
		String url = ApiUrls.buildUrl(ApiUrls.userRegisterByNicknameUrl);

		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80302, new ResponseParser(), responser);
		sendRequest(conninfo);

	}

	/* 更新用户信息 */
	public final void updateUserInfo(LinkedHashMap<String, Object> params, String user_token, ResponseListener responser) {
		// 用户登录时提供的user_token
		params.put("user_token", user_token);

		// Unlike most methods here, this one sends only the caller's map plus user_token, with no
		// common fields. The map is changed in place by the put above, so a caller that reuses it
		// will carry the token along.
		String url = ApiUrls.buildUrl(ApiUrls.userAccountUpdateUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80304, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/* 找回密码 */
	public final void retrievePassword(String game_id, String email, ResponseListener responser) {
		// sign is computed from the email, which is also sent as given, and the result goes out
		// under request code 80306.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("email", email);
		params.put("sign", sign(email));

		String url = ApiUrls.buildUrl(ApiUrls.userForgetPwdUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80306, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 获得游戏首页的留言
	 */
	public void getMainpageContent(int game_id, String channel_id, ResponseListener responser) {

		// game_id and channel_id come from the arguments. platform is put again with the value it
		// already holds.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id + "");
		params.put("platform", "android");
		params.put("channel_id", channel_id);

		String url = ApiUrls.buildUrl(ApiUrls.gameMainpageContentUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(90201, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * 获得游戏商店配置
	 */

	public void getStoreContent(int game_id, String channel_id, ResponseListener responser) {
		// Has the same parameters as getMainpageContent, but a different endpoint and request code
		// 90301.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id + "");
		params.put("platform", "android");
		params.put("channel_id", channel_id);

		String url = ApiUrls.buildUrl(ApiUrls.gameStoreContentUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(90301, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Overwrites app_key, app_version and channel_id from the common map with the caller's values,
	 * each in place. app_version + "" turns null into the text "null".
	 */
	public void checkUpdate(String app_key, String app_version, String channel_id, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("app_key", app_key);
		params.put("app_version", app_version + "");
		params.put("channel_id", channel_id);

		String url = ApiUrls.buildUrl(ApiUrls.appVersionCheckUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(70001, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * device_id replaces the generated device id from buildCommonParams in place. user_token is
	 * added only when it is non-null, and sign, computed from game_id, is appended last.
	 */
	public void registerDevice(String open_udid, String device_id, String game_id, String user_token, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("device_id", device_id);
		params.put("open_udid", open_udid);
		params.put("game_id", game_id);
		if (user_token != null) {
			params.put("user_token", user_token);
		}
		params.put("sign", sign(game_id));
		String url = ApiUrls.buildUrl(ApiUrls.gameStartupUploadUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(60001, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/** 通知 **/
	public void getMessages(String open_udid, String device_id, String game_id, int last_msg_id, int page_size, String user_token, ResponseListener responser) {
		// last_msg_id and page_size are sent as text. user_token is optional and is left out when
		// null.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("device_id", device_id);
		params.put("open_udid", open_udid);
		params.put("game_id", game_id);
		params.put("last_msg_id", last_msg_id + "");
		params.put("pagesize", page_size + "");
		if (user_token != null) {
			params.put("user_token", user_token);
		}
		String url = ApiUrls.buildUrl(ApiUrls.gameMsgboxListUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(60004, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/** 通知 **/
	public void getNewMessages(String open_udid, String device_id, String game_id, String last_msg_id, String user_token, ResponseListener responser) {
		// Takes last_msg_id as a String and sends it as given, with no page size. It otherwise
		// mirrors getMessages under request code 60003.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("device_id", device_id);
		params.put("open_udid", open_udid);
		params.put("game_id", game_id);
		params.put("last_msg_id", last_msg_id);
		if (user_token != null) {
			params.put("user_token", user_token);
		}
		String url = ApiUrls.buildUrl(ApiUrls.gameMsgboxLatestUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(60003, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/** 标记为已读 **/
	public void markMessageRead(String device_id, String open_udid, String game_id, String msg_id, String user_token, ResponseListener responser) {
		// sign is computed from game_id and put before open_udid and msg_id. Although no byte
		// arrays are sent, this request is flagged as form data.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("device_id", device_id);
		params.put("sign", sign(game_id));
		params.put("open_udid", open_udid);
		params.put("game_id", game_id);
		params.put("msg_id", msg_id);

		if (user_token != null) {
			params.put("user_token", user_token);
		}

		String url = ApiUrls.buildUrl(ApiUrls.gameMsgboxReadUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setFormData(true);
		conninfo.setPostParams(params);
		conninfo.setRequest(60005, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/** 领取公告的奖励 **/
	public void getRewards(String device_id, String open_udid, String game_id, String msg_id, String user_token, ResponseListener responser) {
		// Has the same parameters and form-data flag as markMessageRead, but a different endpoint
		// and request code 60007.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("device_id", device_id);
		params.put("sign", sign(game_id));
		params.put("open_udid", open_udid);
		params.put("game_id", game_id);
		params.put("msg_id", msg_id);

		if (user_token != null) {
			params.put("user_token", user_token);
		}

		String url = ApiUrls.buildUrl(ApiUrls.gameRewardsRequestUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setFormData(true);
		conninfo.setPostParams(params);
		conninfo.setRequest(60007, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/** 标记批量消息为已读 **/
	public void markMessagesRead(String device_id, String open_udid, String game_id, String msg_ids, String user_token, ResponseListener responser) {
		// msg_ids is a single string that the caller has already assembled, and it is sent as
		// given under request code 60006.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("device_id", device_id);
		params.put("sign", sign(game_id));
		params.put("open_udid", open_udid);
		params.put("game_id", game_id);
		params.put("msg_ids", msg_ids);

		if (user_token != null) {
			params.put("user_token", user_token);
		}

		String url = ApiUrls.buildUrl(ApiUrls.gameMsgboxBatchReadUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setFormData(true);
		conninfo.setPostParams(params);
		conninfo.setRequest(60006, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Follows the registerDevice pattern: an optional user_token, then sign computed from game_id
	 * appended last. It is sent as post parameters.
	 */
	public void deleteMessage(String open_udid, String device_id, String msg_id, String game_id, String user_token, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("device_id", device_id);
		params.put("open_udid", open_udid);
		params.put("msg_id", msg_id);
		params.put("game_id", game_id);
		if (user_token != null) {
			params.put("user_token", user_token);
		}
		params.put("sign", sign(game_id));
		String url = ApiUrls.buildUrl(ApiUrls.gameMsgboxDeleteUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(600010, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Has the same parameters as deleteMessage without msg_id, and a different endpoint and
	 * request code.
	 */
	public void clearMessages(String open_udid, String device_id, String game_id, String user_token, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("device_id", device_id);
		params.put("open_udid", open_udid);
		params.put("game_id", game_id);
		if (user_token != null) {
			params.put("user_token", user_token);
		}
		params.put("sign", sign(game_id));
		String url = ApiUrls.buildUrl(ApiUrls.gameMsgboxEmptyUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(600011, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/** 排行榜 **/
	public void getLeaderboard(String game_id, String user_id, String leaderboard_id, String type, String cursor, String count, ResponseListener responser) {
		// type is added only when it is non-null. cursor and count are always put, so a null for
		// either is stored as a null value.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_id", user_id);
		params.put("leaderboard_id", leaderboard_id);
		if (type != null) {
			params.put("type", type);
		}
		params.put("cursor", cursor);
		params.put("count", count);
		String url = ApiUrls.buildUrl(ApiUrls.leaderboardFriendsListUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(50001, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/** 好友 **/
	public void listFriends(String game_id, String user_token, String channel_id, String platform, int joingame, ResponseListener responser) {
		// joingame is converted to text, and channel_id replaces the default channel in place.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("channel_id", channel_id);
		params.put("platform", "android");
		params.put("joingame", joingame + "");
		String url = ApiUrls.buildUrl(ApiUrls.friendlistFriendsListByUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(50002, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/** SNS 好友 **/
	public void listSnsFriends(String game_id, String user_token, int joingame, int friend_type, String sns_user_ids, String snstype, ResponseListener responser) {
		// joingame and friend_type stay boxed ints. The caller's sns_user_ids string goes out
		// under the key "ids", and the map is sent as post parameters even though this call lists
		// friends.
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("joingame", joingame);
		params.put("friend_type", friend_type);
		params.put("ids", sns_user_ids);
		params.put("snstype", snstype);
		String url = ApiUrls.buildUrl(ApiUrls.friendlistSnsFriendsListByUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(50003, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/** 添加好友 **/
	public void addFriends(String game_id, String user_token, String user_ids, ResponseListener responser) {
		// sign is computed from user_token, and the caller's list of user ids is sent under "ids".
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("ids", user_ids);
		params.put("sign", sign(user_token));
		String url = ApiUrls.buildUrl(ApiUrls.friendlistFriendsAddListUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(50004, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * user_type is added only when it is non-null, and the user ids go out under the key "specify"
	 * only when they are non-null. It uses request code 50005.
	 */
	public void getFriendsList(String game_id, String user_token, String count, String user_type, String user_ids, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("count", count);
		if (user_type != null) {
			params.put("user_type", user_type);
		}

		if (user_ids != null) {
			params.put("specify", user_ids);
		}
		String url = ApiUrls.buildUrl(ApiUrls.friendlistUserSpecifyUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(50005, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * content is sent under the keyword key exactly as given, while searchTopics URL-encodes its
	 * keyword first. This call also uses request code 50005, the same as getFriendsList.
	 */
	public void searchFriends(String game_id, String user_token, String content, String type, String cursor, String count, String time, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("keyword", content);
		if (type != null) {
			params.put("type", type);
		}

		params.put("cursor", cursor);
		params.put("count", count);
		params.put("time", time);
		String url = ApiUrls.buildUrl(ApiUrls.friendlistUserSearchUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(50005, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Sends only game_id, user_token and time on top of the common fields, as query parameters
	 * under request code 50007.
	 */
	public void checkFriendRequests(String game_id, String user_token, String time, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("time", time);
		String url = ApiUrls.buildUrl(ApiUrls.friendlistFriendshipRequestsCheckUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(50007, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Pages through requests with cursor and count, both passed through as text, under request
	 * code 50008.
	 */
	public void getFriendRequests(String game_id, String user_token, String cursor, String count, String time, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("cursor", cursor);
		params.put("count", count);
		params.put("time", time);
		String url = ApiUrls.buildUrl(ApiUrls.friendlistFriendshipRequestsListUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setQueryParams(params);
		conninfo.setRequest(50008, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * sign is computed from the caller's user_token, not from target_user_id.
	 */
	public void sendFriendRequest(String game_id, String user_token, String target_user_id, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("target_user_id", target_user_id);
		params.put("sign", sign(user_token));
		String url = ApiUrls.buildUrl(ApiUrls.friendlistFriendshipsRequestUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(50009, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Like rejectFriendRequest, it sends request_id with a sign computed from user_token. Only the
	 * endpoint and the request code differ.
	 */
	public void acceptFriendRequest(String game_id, String user_token, String request_id, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("request_id", request_id);
		params.put("sign", sign(user_token));
		String url = ApiUrls.buildUrl(ApiUrls.friendlistFriendshipsAcceptUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(50010, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Has the same parameters as acceptFriendRequest, sent to the deny endpoint under request code
	 * 50011.
	 */
	public void rejectFriendRequest(String game_id, String user_token, String request_id, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("request_id", request_id);
		params.put("sign", sign(user_token));
		String url = ApiUrls.buildUrl(ApiUrls.friendlistFriendshipsDenyUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(50011, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Replaces channel_id with the caller's value, puts platform "android" again, and signs over
	 * user_token.
	 */
	public void inviteFriends(String game_id, String user_token, String channel_id, String ids, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("channel_id", channel_id);
		params.put("platform", "android");
		params.put("ids", ids);
		params.put("sign", sign(user_token));
		String url = ApiUrls.buildUrl(ApiUrls.friendlistInviteToPlayUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(50012, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Has the same shape as sendFriendRequest, but points at the remove endpoint with request code
	 * 500013.
	 */
	public void deleteFriend(String game_id, String user_token, String target_user_id, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("user_token", user_token);
		params.put("target_user_id", target_user_id);
		params.put("sign", sign(user_token));
		String url = ApiUrls.buildUrl(ApiUrls.friendlistFriendshipsRemoveUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(500013, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * sign is computed from sns_user_id. It shares request code 80303 with loginByUsername,
	 * loginByChannel, loginByDevice and loginGuest.
	 */
	public final void loginBySns(String snstype, String sns_user_id, String game_id, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("snstype", snstype);
		params.put("sns_user_id", sns_user_id);
		params.put("game_id", game_id);
		params.put("sign", sign(sns_user_id));
		String url = ApiUrls.buildUrl(ApiUrls.userLoginRegisterBySnsUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80303, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * channel_id replaces the default channel in place, and sign is computed from channel_user_id.
	 */
	public final void loginByChannel(String channel_id, String channel_user_id, String game_id, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("channel_id", channel_id);
		params.put("channel_user_id", channel_user_id);
		params.put("game_id", game_id);
		params.put("sign", sign(channel_user_id));
		String url = ApiUrls.buildUrl(ApiUrls.userLoginRegisterByChannelUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80303, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * device_id replaces the generated id from buildCommonParams in place, and sign is computed
	 * from that caller-supplied device_id.
	 */
	public final void loginByDevice(String device_id, String game_id, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("device_id", device_id);
		params.put("platform", "android");
		params.put("game_id", game_id);
		params.put("sign", sign(device_id));
		String url = ApiUrls.buildUrl(ApiUrls.userLoginRegisterByDeviceUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80303, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

	/**
	 * Sends game_id and device_id with no sign, unlike loginByDevice, and uses request code 80303.
	 */
	public final void loginGuest(String device_id, String game_id, ResponseListener responser) {
		LinkedHashMap<String, Object> params = buildCommonParams();
		params.put("game_id", game_id);
		params.put("device_id", device_id);
		params.put("platform", "android");
		String url = ApiUrls.buildUrl(ApiUrls.gameShareSharedUrl);
		final HttpConnInfo conninfo = new HttpConnInfo(url);
		conninfo.setPostParams(params);
		conninfo.setRequest(80303, new ResponseParser(), responser);
		sendRequest(conninfo);
	}

}
