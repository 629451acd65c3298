/*
 * Turns a response's JSON object into a typed result by switching on the numeric request type.
 * Most list types go through fill, which picks the item parser from the page subclass it is given,
 * so the page object both carries the result and chooses how each entry is read. The leaderboard
 * and friend-request cases add their own fields after fill. The reward and feed cases build their
 * lists inline.
 */
package com.elmetia.response.parse;

import com.elmetia.model.FeedItem;
import com.elmetia.model.FriendRank;
import com.elmetia.model.FriendRequest;
import com.elmetia.model.GameSummary;
import com.elmetia.model.Message;
import com.elmetia.model.TextContent;
import com.elmetia.model.UserModel;
import com.elmetia.model.UserProfile;
import com.elmetia.network.Response;
import com.elmetia.open.KTRewardItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Makes the result of a request from the server's data, by request type: a user, a text, or a
 * page of users, games, friend requests, ranks, messages, rewards ({"name", "type_id",
 * "value"}) or topics. Null without data or for a type without a result.
 */
public class ResponseParser implements com.elmetia.network.ResponseParser {

	@Override
	public Object parse(Response result) {
		JSONObject data = result.getJsonData();
		// Missing JSON data returns null before any type is checked, so every case below can
		// assume data is non-null.
		if (data == null) {
			return null;
		}
		switch (result.getRequestType()) {
		case 80302: case 80303: case 80304: case 80307: case 80308: case 80313:
			return UserModel.fromJson(data);
		case 90114:
			return TextContent.fromJson(data);
		case 80301:
			return fill(new UserPagination(), data);
		case 80305: case 90301:
			return fill(new GameListPagination(), data);
		case 50001:
			// After fill, the leaderboard's own fields are read; a missing "previous_page" or
			// "next_page" falls back to optInt's 0.
			LeaderboardPagination ranks = fill(new LeaderboardPagination(), data);
			ranks.titleImageUrl = data.optString("title_image_url");
			ranks.previousPage = data.optInt("previous_page");
			ranks.nextPage = data.optInt("next_page");
			return ranks;
		case 50002: case 50005:
			return fill(new UserListResponse(), data);
		case 50003:
			return fill(new FriendListResponse(), data);
		case 50008:
			FriendRequestPagination requests = fill(new FriendRequestPagination(), data);
			requests.nextCursor = data.optLong("next_cursor");
			return requests;
		case 60003: case 60004:
			// Pagination<Message> matches none of the subclasses fill tests, so it reaches fill's
			// last branch and each entry is parsed as a Message.
			return fill(new Pagination<Message>(), data);
		case 60007:
			// Only the items are filled here; listSize, listCount and lastTime are not set in this
			// case and keep their zero defaults.
			Pagination<KTRewardItem> rewards = new Pagination<KTRewardItem>();
			JSONArray list = data.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject reward = list.optJSONObject(i);
				rewards.items.add(new KTRewardItem(reward.optString("name"), reward.optString("type_id"), reward.optLong("value")));
			}
			return rewards;
		case 80106: case 80111:
			Pagination<FeedItem> feed = new Pagination<FeedItem>();
			JSONArray topics = data.optJSONArray("list");
			for (int i = 0; topics != null && i < topics.length(); i++) {
				feed.items.add(FeedItem.fromJson(topics.optJSONObject(i)));
			}
			// Same totals as fill: listCount falls back to the page's own size, e.g. 3 topics and
			// no "total" give listCount 3.
			feed.listSize = feed.items.size();
			feed.listCount = data.optInt("total", feed.listSize);
			feed.lastTime = data.optLong("last_time");
			return feed;
		default:
			return null;
		}
	}

	/**
	 * Reads the page's list into items of the page's kind, and its totals.
	 */
	@SuppressWarnings("unchecked")
	private static <P extends Pagination<?>> P fill(P page, JSONObject data) {
		JSONArray list = data.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject obj = list.optJSONObject(i);
			Object item;
			// The order of these tests decides the item type. UserPagination and
			// FriendListResponse both hold UserModel. Among the pages parse passes in, only
			// Pagination<Message> reaches the final else.
			if (page instanceof UserPagination || page instanceof FriendListResponse) {
				item = UserModel.fromJson(obj);
			} else if (page instanceof UserListResponse) {
				item = UserProfile.fromJson(obj);
			} else if (page instanceof GameListPagination) {
				item = GameSummary.fromJson(obj);
			} else if (page instanceof FriendRequestPagination) {
				item = FriendRequest.fromJson(obj);
			} else if (page instanceof LeaderboardPagination) {
				// FriendRank and Message are created empty and filled in place by their parse
				// method, not by a static fromJson.
				FriendRank rank = new FriendRank();
				rank.parse(obj, null);
				item = rank;
			} else {
				Message message = new Message();
				message.parse(obj, null);
				item = message;
			}
			((Pagination<Object>) page).items.add(item);
		}
		// listSize counts the parsed items and listCount takes "total" when present, e.g. 20
		// entries with "total": 57 give 20 and 57.
		page.listSize = page.items.size();
		page.listCount = data.optInt("total", page.listSize);
		page.lastTime = data.optLong("last_time");
		return page;
	}
}
