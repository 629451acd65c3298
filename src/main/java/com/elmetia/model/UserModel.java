/*
 * Represents a user's profile, counters, account token, friend limits and linked social accounts.
 * parse fills it from server JSON, converts last_like_date from seconds to milliseconds and keeps
 * only the social bindings whose key matches a plugin name returned by KTSNS.plugins; toJson
 * writes most of it back in the same key layout. clear resets the account fields for reuse, and
 * copy and clone both make a shallow copy through Object.clone.
 */
package com.elmetia.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.core.CellModel;
import com.elmetia.res.AppResources;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel implements CellModel,Cloneable{
	
	public String userId;
	public String nickname;
	public int gender = 0;
	public String email;
	public String headUrl;
	public String city;
	public int replyCount;
	public int topicCount;
	public int topicFollowCount;
	public int beLikedCount;
	public int imageCount;
	public long lastLikeDate;
	public int extraCount;
	public int password;
	/**
	 * Maps a social plugin name to the value stored for that account; only parse fills it, and
	 * getSnsValue, getSnsTypes and toJson read it.
	 */
	public Hashtable<String, String> snsBindings = new Hashtable<String, String>();
	public String userToken;
	public FriendStats friends;
	public int followState;
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Because the class implements Cloneable, super.clone inside copy succeeds, and the result
		// is a shallow copy.
		return copy();
	}
	
	/**
	 * Inner class holding the friend count and limit as strings, exactly as the server sends them.
	 */
	public class FriendStats {
		private String limit;
		private String count;
		/**
		 * @return the limit
		 */
		public String getLimit() {
			return limit;
		}
		/**
		 * @param limit the limit to set
		 */
		public void setLimit(String limit) {
			this.limit = limit;
		}
		/**
		 * @return the count
		 */
		public String getCount() {
			return count;
		}
		/**
		 * @param count the count to set
		 */
		public void setCount(String count) {
			this.count = count;
		}
		
		public void clear() {
			this.limit = null;
			this.count = null;
		}
	}
	
	public UserModel() {
		gender = 0;
	}
	
	public static final UserModel fromJson(JSONObject obj) {
		UserModel model = new UserModel();
		model.parse(obj);
		return model;
	}
	
	@SuppressWarnings("unused")
	void parse(JSONObject json) {
		int rawGender=0;
		if (json != null) {
			userId = json.optString("user_id");
			nickname = json.optString("nickname");
			rawGender = json.optInt("gender");
			// values of 3 and above are not valid genders
			gender = (rawGender >= 3) ? 0 : rawGender;
			email = json.optString("email");
			headUrl = json.optString("head_url");
			city = json.optString("city");
			replyCount = json.optInt("reply_count");
			topicCount = json.optInt("topic_count");
			topicFollowCount = json.optInt("topic_follow_count");
			imageCount = json.optInt("image_count");
			beLikedCount = json.optInt("be_liked_count");
			// Converts seconds to milliseconds; toJson divides by 1000 again.
			lastLikeDate = json.optLong("last_like_date") * 1000;
			userToken = json.optString("user_token");
			password = json.optInt("password");
			followState = json.optInt("follow_state");
			JSONObject obj = json.optJSONObject("friends");
			// friends is always replaced with a new object, which holds empty strings when the
			// JSON has no "friends" entry.
			FriendStats friendStats = new FriendStats();
			friendStats.setCount(obj==null ? "" : obj.optString("count"));
			friendStats.setLimit(obj==null ? "" : obj.optString("limit"));
			this.friends = friendStats;
			
			// Old bindings are dropped before reading, so a profile without sns_list ends up with
			// none.
			snsBindings.clear();
			JSONObject sns_list = json.optJSONObject("sns_list");
			Context context = AppContext.getContext();
			if (sns_list != null && sns_list.length() > 0) {
				ArrayList<KTPlugin> plugins = KTSNS.plugins(context);
				// Only keys named by a known plugin are read and empty values are skipped; other
				// keys in sns_list are ignored.
				for (KTPlugin plugin: plugins) {
					String k = plugin.getName(context);
					String v = sns_list.optString(k);
					if (!TextUtils.isEmpty(v)) {
						snsBindings.put(k, v);
					}
				}
			}
		}
	}

	public String getSnsValue(String type) {
		return snsBindings.get(type);
	}
	
	/**
	 * follow_state and extraCount are not written, so after a toJson and parse round trip
	 * followState reads 0.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_token", userToken);
			json.put("user_id", userId);
			json.put("nickname", nickname);
			json.put("gender", gender);
			json.put("email", email);
			json.put("head_url", headUrl);
			json.put("city", city);
			json.put("reply_count", replyCount);
			json.put("topic_count", topicCount);
			json.put("topic_follow_count", topicFollowCount);
			json.put("image_count", imageCount);
			json.put("be_liked_count", beLikedCount);
			json.put("password", password);
			json.put("last_like_date", (int)(lastLikeDate/1000));//convert to second value
			
			if (friends != null) {
				JSONObject object = new JSONObject();
				object.put("count", friends.getCount());
				object.put("limit", friends.getLimit());
				json.put("friends", object);
			}
			
			JSONObject sns_list = new JSONObject();
			Enumeration<String> keys = snsBindings.keys();
			while(keys.hasMoreElements()) {
				String k = keys.nextElement();
				sns_list.put(k, snsBindings.get(k));
			}
			json.put("sns_list", sns_list);
		} catch (JSONException e) {
			KTLog.e("UserModel", "toJson failed", e);
		}
		return json;
	}

	public ArrayList<String> getSnsTypes() {
		// The list follows the Hashtable's own key order, which is not insertion order.
		Set<String> keys = snsBindings.keySet();
		ArrayList<String> arrayList = new ArrayList<String>();
		if (keys != null) {
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				arrayList.add(iterator.next());
			}
		}
		return arrayList;
	}
	
	public String getSnsValueOf(String snsType) {
		return getSnsValue(snsType);
	}
	
	public String getGenderLabel(Context context) {
		// Gender 1 gets the male label and 2 the female label; any other value, including the
		// default 0, gets the neutral label.
		int labelResourceId = AppResources.StringIds.gender_male;
		if (gender == 1) {
			labelResourceId = AppResources.StringIds.gender_male;
		} else if (gender == 2) {
			labelResourceId = AppResources.StringIds.gender_female;
		} else {
			labelResourceId = AppResources.StringIds.gender_none;
		}
		return context.getString(labelResourceId);
	}

	@Override
	public String getId() {
		return userId;
	}
	
	/**
	 * snsBindings is emptied and friends is set to null, which toJson leaves out.
	 */
	public void clear() {
		userToken = null;
		userId = null;
		nickname = null;
		email = null;
		headUrl = null;
		city = null;
		replyCount = 0;
		topicCount = 0;
		imageCount = 0;
		topicFollowCount = 0;
		beLikedCount = 0;
		lastLikeDate = 0;
		extraCount = 0;
		password = 0;
		gender = 0;
		if (snsBindings!=null) {
			snsBindings.clear();
		}
		if (friends!=null) {
			friends.clear();
			friends = null;
		}
	}
	
	/**
	 * Object.clone copies each field by reference, so the copy shares snsBindings and friends with
	 * the original; calling clear on either one empties the shared bindings and friend values.
	 */
	public UserModel copy() {
		UserModel user = null;
		try {
			user = (UserModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return user;
	}
    
}
