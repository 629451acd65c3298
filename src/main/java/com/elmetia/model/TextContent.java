/*
 * Wraps a single text string taken from the "content" key of a JSON object, for display in a cell.
 */
package com.elmetia.model;

import com.elmetia.core.CellModel;

import org.json.JSONObject;

public class TextContent implements CellModel {

	private String content;
	
	public static final TextContent fromJson(JSONObject obj) {
		TextContent model = new TextContent();
		model.parse(obj);
		return model;
	}
	
	void parse(JSONObject json) {
		// A null object leaves content null; a missing key gives "".
		if (json != null) {
			content = json.optString("content");
		}
	}
	
	@Override
	public String getId() {
		return null;
	}

	public String getContent() {
		return content;
	}

}
