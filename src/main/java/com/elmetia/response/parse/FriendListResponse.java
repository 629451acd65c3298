/*
 * A page of friends, read as UserModel items by ResponseParser for type 50003.
 */
package com.elmetia.response.parse;

import com.elmetia.model.UserModel;

import java.util.ArrayList;

public class FriendListResponse extends Pagination<UserModel> {

	public ArrayList<UserModel> getFriends() {
		return items;
	}
}
