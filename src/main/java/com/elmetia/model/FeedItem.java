/*
 * Models one feed entry that is either a user topic or a promotion, chosen by the JSON "type"
 * field. parse fills only the fields of the matching branch, leaves the others at their defaults,
 * and converts second timestamps to milliseconds. toJson writes the fields of both kinds into one
 * object, turning times back into seconds and writing the image list under both "images" and
 * "screenshots", so parse can read it back whichever branch applies.
 */
package com.elmetia.model;

import com.lanvotec.util.KTLog;
import com.elmetia.core.CellModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem implements CellModel {
	
	//topic
	private long topicId;
	private long modifyTime;
	private UserModel creator;
	private int likeCount;
	private int replyCount;
	private long createTime;
	private String content;
	private int locked;
	private int topped;
	private int down;
	private ArrayList<String> images;
	private String platform;
	
	private String type;
	//promotion
	private String iconUrl;
	private String title;
	private String description;
	private String subtype;
	private String downloadUrl;
	
	
	public static FeedItem fromJson(JSONObject obj) {
		FeedItem model = new FeedItem();
		model.parse(obj);
		return model;
	}
	
	void parse(JSONObject obj) {
		if (obj != null) {
			String type_ = obj.optString("type");
			// Any other type, or a missing one, leaves type and images null and every other field
			// at its default.
			if ("topic".equals(type_)) {
				
				type = "topic";	
				platform = obj.optString("platform");
				topicId = obj.optLong("topic_id");
				JSONObject jsonUser = obj.optJSONObject("creator");
				if (jsonUser!=null) {
					// creator stays null when the key is absent; toJson then leaves it out.
					creator = UserModel.fromJson(jsonUser);	
				}
				
				content = obj.optString("content");	
				likeCount = obj.optInt("like_count");
				down = obj.optInt("down");
				// Seconds from the server become milliseconds, e.g. 1400000000 becomes
				// 1400000000000; toJson divides by 1000 again.
				createTime = obj.optLong("create_time") * 1000;
				modifyTime = obj.optLong("modify_time") * 1000;
				topped = obj.optInt("topped");
				locked = obj.optInt("locked");
				int len = 0;
				JSONArray images = obj.optJSONArray("images");
				if (images!=null) {
					len = images.length();
				}
				// A fresh list is made even when there are no images, so a parsed topic never
				// returns null from getImages.
				this.images = new ArrayList<String>();
				for (int i=0; i<len; i++) {
					String url = images.optJSONObject(i).optString("url");
					this.images.add(url);
				}
				replyCount = obj.optInt("reply_count");
			} else if ("promotion".equals(type_)) {
				
				type = "promotion";
				iconUrl = obj.optString("icon_url");
				title = obj.optString("title");
				description = obj.optString("description");
				subtype = obj.optString("subtype");
				downloadUrl = obj.optString("download_url");
				
				int len = 0;
				// Promotion screenshots go into the same images list that topic images use; only
				// the source key differs.
				JSONArray images = obj.optJSONArray("screenshots");
				if (images!=null) {
					len = images.length();
				}
				this.images = new ArrayList<String>();
				for (int i=0; i<len; i++) {
					String url = images.optJSONObject(i).optString("url");
					this.images.add(url);
				}
			}
				
		}
	}
	
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so string fields the parsed
			// branch never set are left out of the output.
			json.put("type", type);
			json.put("download_url", downloadUrl);
			json.put("icon_url", iconUrl);
			json.put("title", title);
			json.put("description", description);
			json.put("subtype", subtype);
			json.put("platform", platform);
			json.put("topic_id", topicId);
			json.put("topped", topped);
			json.put("locked", locked);
			if (creator != null) {
				json.put("creator", creator.toJson());	
			}
			
			json.put("content", content);
			json.put("like_count", likeCount);
			json.put("down", down);
			// Converts milliseconds back to seconds, the unit parse expects.
			json.put("create_time", (int)(createTime/1000));
			json.put("modify_time",(int) (modifyTime/1000));
			
			
			int len = images == null ? 0 : images.size();
			
			JSONArray array = new JSONArray();
			for (int i=0; i<len; i++) {
				JSONObject obj = new JSONObject();
				obj.put("url", images.get(i));
				array.put(obj);
			}
			json.put("images", array);
			// The same array goes under both keys so that either parse branch finds its image
			// list.
			json.put("screenshots", array);
			
			json.put("reply_count", replyCount);
			
		} catch (JSONException e) {
			KTLog.e("TopicModel", "toJson failed", e);
		}
		return json;
	}

	@Override
	public String getId() {
		// A promotion has no topic id, so its id reads as "0".
		return String.valueOf(topicId);
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public UserModel getCreator() {
		return creator;
	}

	public void setCreator(UserModel creator) {
		this.creator = creator;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public long getTopicId() {
		return topicId;
	}

	public void updateTopicId(long topicId) {
		this.topicId = topicId;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getTopped() {
		return topped;
	}
	
	public int getLocked() {
		return locked;
	}
}
