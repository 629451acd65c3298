/*
 * Holds the backend endpoint paths as string constants and builds full URLs from them. Each
 * constant is baseUrl plus a path, computed once when the class initializes. Because baseUrl is
 * then the empty string, each constant holds just its relative path, such as "game/topic/list".
 * Callers turn a path into an address with buildUrl, which prefixes the base URL that UrlConfig
 * returns at call time. Some entries repeat: gameUserListAltUrl has the same path as
 * gameUserListUrl, and reportContentUrl is the same string as messageReportCreateUrl.
 */
package com.elmetia.api;

import com.elmetia.core.UrlConfig;

public class ApiUrls {
	/**
	 * Static initializers run in declaration order, so this field is read while the constants
	 * below are built. Assigning it later changes none of them, because they were already
	 * computed.
	 */
	public static String baseUrl = "";

	/**
	 * Holds only "game/general/baseinfo"; like every path here it has no leading slash and goes
	 * through buildUrl before use.
	 */
	public static final String gameBaseInfoUrl = baseUrl + "game/general/baseinfo";

	/** 获取用户数/话题数 */
	public static final String gameStatisticsUsersUrl = baseUrl + "game/statistics/users";

	/** 获取论坛话题列表 */
	public static final String gameTopicListUrl = baseUrl + "game/topic/list";
	/** 建立新的话题 */
	public static final String gameTopicCreateUrl = baseUrl + "game/topic/create";
	/** 话题删除接口 */
	public static final String gameTopicDeleteUrl = baseUrl + "game/topic/delete";
	/** 删除图片 */
	public static final String gameImageDeleteUrl = baseUrl + "game/image/delete";
	/** 搜索用户和话题接口 */
	public static final String gameTopicSearchUrl = baseUrl + "game/topic/search";
	/** 搜索热门游戏列表 */
	public static final String gameSearchListUrl = baseUrl + "game/search/list";

	/** 获取对指定话题的回复列表 */
	public static final String topicReplyListUrl = baseUrl + "topic/reply/list";
	/** 对指定的话题添加回复 */
	public static final String topicReplyCreateUrl = baseUrl + "topic/reply/create";
	/** 话题回复删除 */
	public static final String topicReplyDeleteUrl = baseUrl + "topic/reply/delete";
	/** 赞一个话题回复 */
	public static final String topicReplyLikeUrl = baseUrl + "topic/reply/like";
	/** 赞一张图片评论 */
	public static final String imageReplyLikeUrl = baseUrl + "image/reply/like";

	/** 赞一个话题 */
	public static final String gameTopicLikeUrl = baseUrl + "game/topic/like";

	/** 获取游戏主页的信息接口 */
	public static final String gameMainpageContentUrl = baseUrl + "game/mainpage/content_v_1_3_4";
	/** 游戏周边同款列表 */
	public static final String gameStoreContentUrl = baseUrl + "game/store/content";

	/** 获取图片列表(游戏相册) */
	public static final String gameImageListUrl = baseUrl + "game/image/list";
	/** 上传图片 */
	public static final String gameImageCreateUrl = baseUrl + "game/image/create";
	/** 赞一张图片 */
	public static final String gameImageLikeUrl = baseUrl + "game/image/like";
	/** 获取图片评论列表 */
	public static final String imageReplyListUrl = baseUrl + "image/reply/list";
	/** 添加图片评论 */
	public static final String imageReplyCreateUrl = baseUrl + "image/reply/create";
	/** 删除图片评论 */
	public static final String imageReplyDeleteUrl = baseUrl + "image/reply/delete";

	/** 游戏人列表 */
	public static final String gameUserListUrl = baseUrl + "game/user/list";

	/**
	 * 游戏人列表
	 */
	public static final String userAccountListUrl = baseUrl + "user/account/list";

	/**
	 * Nickname registration and login share the user/account/ prefix and differ only in their last
	 * segment, register_by_nickname versus login_by_nickname.
	 */
	public static final String userRegisterByNicknameUrl = baseUrl + "user/account/register_by_nickname";

	/**
	 * Login counterpart of the path above, differing only in its final segment.
	 */
	public static final String userLoginByNicknameUrl = baseUrl + "user/account/login_by_nickname";

	/** 修改用户信息接口 */
	public static final String userAccountUpdateUrl = baseUrl + "user/account/update";

	/** 重置帐号密码 */
	public static final String userResetPwdUrl = baseUrl + "user/account/resetpwd";

	/** 绑定Email */
	public static final String userBindEmailUrl = baseUrl + "user/account/bind_email";

	/**
	 * 个人信息修改接口(用于设置和编辑)
	 */
	public static final String userModifyProfileUrl = baseUrl + "user/account/modifyprofile";

	/**
	 * unbind SNS
	 */
	public static final String userUnbindSnsUrl = baseUrl + "user/account/unbind_sns";

	/**
	 * bind SNS
	 */
	public static final String userBindSnsUrl = baseUrl + "user/account/bind_sns";
	
	
	/**
	 * reset password
	 */
	public static final String userForgetPwdUrl = baseUrl + "user/account/forgetpwd";

	/** 查找用户资料列表 */
	public static final String gameUserListAltUrl = baseUrl + "game/user/list";

	/** 玩家排行榜接口 */
	public static final String gameUserPopularListUrl = baseUrl + "game/user/popularlist";

	/**
	 * Shares the user/account/ prefix with the login, register, update and modifyprofile paths;
	 * only its final segment, profile, tells it apart.
	 */
	public static final String userAccountProfileUrl = baseUrl + "user/account/profile";

	/** 获取我关注的话题列表接口 */
	public static final String userTopicFollowListUrl = baseUrl + "user/topicfollow/list";

	/** 获取我回复的话题列表接口 */
	public static final String userTopicReplyListUrl = baseUrl + "user/topic/replylist";

	/** 获取某个用户的图片列表 */
	public static final String userImageListUrl = baseUrl + "user/image/list";

	/** 获取用户的赞过列表 */
	public static final String userLikerListUrl = baseUrl + "user/liker/list";

	/** 获取用户玩过的游戏列表 */
	public static final String userGameListUrl = baseUrl + "user/game/list";
	/** 获取用户的游戏记录 */
	public static final String userPlayRecordsUrl = baseUrl + "user/play/records";

	/**
	 * 以渠道用户身份登录
	 */
	public static final String userLoginBySnsUrl = baseUrl + "user/account/login_by_sns";

	/**
	 * reportContentUrl below is assigned this field, so both names hold the same string, and
	 * editing this path changes both.
	 */
	public static final String messageReportCreateUrl = baseUrl + "message/report/create";
	/** 举报话题或回复 */
	public static final String reportContentUrl = messageReportCreateUrl;

	/** 获取用户级消息，消息的未读数量接口 */
	public static final String queryStateMessagesUrl = baseUrl + "query/state/messages";
	/** 用渠道用户信息注册 */
	public static final String userRegisterBySnsUrl = baseUrl + "user/account/register_by_sns";

	/** 隐私条例 */
	public static final String userPrivacyPolicyUrl = baseUrl + "user/account/privacypolicy";
	/** 用户条例 */
	public static final String userTermsUrl = baseUrl + "user/account/terms";

	/** 统计游戏的启动次数 */
	public static final String gameStartupUploadUrl = baseUrl + "game/startup/upload";
	/** 检查应用的新版本 */
	public static final String appVersionCheckUrl = baseUrl + "app/version/check";
	/** 发送游戏的推送令牌 */
	@Deprecated
	public static final String gamePushTokenUploadUrl = baseUrl + "game/push_token/upload";
	/** 获取最新的游戏公告 */
	public static final String gameMsgboxLatestUrl = baseUrl + "game/msgbox/latest";

	/** 获取游戏公告列表 */
	public static final String gameMsgboxListUrl = baseUrl + "game/msgbox/list";

	/** 提交一个领取公告奖励的请求 */
	public static final String gameRewardsRequestUrl = baseUrl + "game/rewards/request";

	/** 公告已读 */
	public static final String gameMsgboxReadUrl = baseUrl + "game/msgbox/read";
	/** 多条公告已读 */
	public static final String gameMsgboxBatchReadUrl = baseUrl + "game/msgbox/batchread";

	/** 删除游戏公告 */
	public static final String gameMsgboxDeleteUrl = baseUrl + "game/msgbox/delete";

	/** 清空游戏公告 */
	public static final String gameMsgboxEmptyUrl = baseUrl + "game/msgbox/empty";

	/**
	 * A leaderboard path under friends; the only other leaderboard constant,
	 * leaderboardScoreSubmitUrl, sits under leaderboard/score/.
	 */
	public static final String leaderboardFriendsListUrl = baseUrl + "leaderboard/friends/list";

	/**
	 * This path and the sns_friends one below both end in list_by and differ only in their middle
	 * segment.
	 */
	public static final String friendlistFriendsListByUrl = baseUrl + "friendlist/friends/list_by";

	/**
	 * Same list_by ending as the path above, with sns_friends in place of friends.
	 */
	public static final String friendlistSnsFriendsListByUrl = baseUrl + "friendlist/sns_friends/list_by";

	/**
	 * Sits under friendlist/friends/ together with list_by and invite_to_play.
	 */
	public static final String friendlistFriendsAddListUrl = baseUrl + "friendlist/friends/add_list";

	/**
	 * 搜索用户，获取用户的关系
	 */
	public static final String friendlistUserSpecifyUrl = baseUrl + "friendlist/user/specify";

	/**
	 * 提供指定的查询参数，获取玩家列表
	 */
	public static final String friendlistUserSearchUrl = baseUrl + "friendlist/user/search";

	/**
	 * 检查好友请求
	 */
	public static final String friendlistFriendshipRequestsCheckUrl = baseUrl + "friendlist/friendship_requests/check";

	/**
	 * 获取好友请求列表
	 */
	public static final String friendlistFriendshipRequestsListUrl = baseUrl + "friendlist/friendship_requests/list";

	/**
	 * 给目标用户发送加好友请求
	 */
	public static final String friendlistFriendshipsRequestUrl = baseUrl + "friendlist/friendships/request";

	/**
	 * 接受加好友请求
	 */
	public static final String friendlistFriendshipsAcceptUrl = baseUrl + "friendlist/friendships/accept";

	/**
	 * 拒绝加好友请求
	 */
	public static final String friendlistFriendshipsDenyUrl = baseUrl + "friendlist/friendships/deny";

	/**
	 * 邀请目标用户加入游戏
	 */
	public static final String friendlistInviteToPlayUrl = baseUrl + "friendlist/friends/invite_to_play";

	/**
	 * Sits under friendlist/friendships/ alongside request, accept, deny and remove.
	 */
	public static final String friendlistFriendshipsShowUrl = baseUrl + "friendlist/friendships/show";

	/**
	 * 解除指定的好友关系
	 */
	public static final String friendlistFriendshipsRemoveUrl = baseUrl + "friendlist/friendships/remove";

	/**
	 * 提交分数至排行榜
	 */
	public static final String leaderboardScoreSubmitUrl = baseUrl + "leaderboard/score/submit";

	/**
	 * 以渠道用户身份登录
	 */
	public static final String userLoginRegisterBySnsUrl = baseUrl + "user/account/login_register_by_sns";

	/**
	 * 以渠道用户身份登录
	 */
	public static final String userLoginRegisterByChannelUrl = baseUrl + "user/account/login_register_by_channel";

	/**
	 * Third of the login_register_by_* paths, after the sns and channel variants above; each is a
	 * separate endpoint path.
	 */
	public static final String userLoginRegisterByDeviceUrl = baseUrl + "user/account/login_register_by_device";
	
	/**
	 * post share
	 */
	public static final String gameShareSharedUrl = baseUrl + "game/share/shared";

	/**
	 * Joins the two strings with no separator, so the base URL must end with "/", because no path
	 * here starts with one. For example, a base of "B/" with gameTopicListUrl gives
	 * "B/game/topic/list". A null base gives text that starts with "null", following Java string
	 * concatenation.
	 */
	public static String buildUrl(String url) {

		// This local shadows the static field of the same name, so the field's value never affects
		// the result.
		String baseUrl = UrlConfig.getBaseUrl();
		return baseUrl + url;
	}

}
