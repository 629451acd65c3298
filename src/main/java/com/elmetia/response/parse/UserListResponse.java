/*
 * A page of UserProfile items, filled by ResponseParser for types 50002 and 50005.
 */
package com.elmetia.response.parse;

import com.elmetia.model.UserProfile;

import java.util.ArrayList;

public class UserListResponse extends Pagination<UserProfile> {

	public ArrayList<UserProfile> getUsers() {
		return items;
	}
}
