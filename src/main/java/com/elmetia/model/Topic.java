/*
 * A read-only topic summary for list cells: fromJson parses the id, URL, text, counts, times and
 * creator from a JSON object, and the getters expose them. getId returns the topic id as text.
 */
package com.elmetia.model;

import com.elmetia.core.CellModel;

import org.json.JSONObject;

public class Topic implements CellModel {
	
	private long topicId;
	private String url;
	private String content;
	private int replyCount;
	private UserModel creator;
	private int likeCount;
	private long createTime;
	private long modifyTime;
	
	public static final Topic fromJson(JSONObject obj) {
		Topic model = new Topic();
		model.parse(obj);
		return model;
	}
	
	void parse(JSONObject obj) {
		// A null object leaves every field at its default.
		if (obj != null) {
			topicId = obj.optLong("topic_id");
			url = obj.optString("url");
			// Times arrive in seconds and are kept in milliseconds, e.g. 1400000000 becomes
			// 1400000000000.
			createTime = obj.optLong("create_time") * 1000;
			modifyTime = obj.optLong("modify_time") * 1000;
			content = obj.optString("content");
			replyCount = obj.optInt("reply_count");
			likeCount = obj.optInt("like_count");
			JSONObject jsonUser = obj.optJSONObject("creator");
			if (jsonUser!=null) {
				// creator stays null when the JSON has no creator object.
				creator = UserModel.fromJson(jsonUser);	
			}
		}
	}

	public long getTopicId() {
		return topicId;
	}

	public String getUrl() {
		return url;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public String getContent() {
		return content;
	}

	public int getLikeCount() {
		return likeCount;
	}

	@Override
	public String getId() {
		return String.valueOf(topicId);
	}

	public UserModel getCreator() {
		return creator;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}
	
}
