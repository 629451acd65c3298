/*
 * Pairs an integer id with a name read from JSON; a missing id reads as 0.
 */
package com.elmetia.model;

import org.json.JSONObject;

public class IdNameItem {
   public int id;
   public String name;
   
   public static final IdNameItem fromJson(JSONObject obj) {
	   IdNameItem model = new IdNameItem();
	   model.parse(obj);
	   return model;
   }
   
    void parse(JSONObject jsonObj) {
    	id = jsonObj.optInt("id");
    	name = jsonObj.optString("name");
    }
}
