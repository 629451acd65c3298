/*
 * A page of UserModel items for type 80301; getTotal gives "total", else the page size.
 */
package com.elmetia.response.parse;

import com.elmetia.model.UserModel;

import java.util.ArrayList;

public class UserPagination extends Pagination<UserModel> {

	public ArrayList<UserModel> getUsers() {
		return items;
	}

	public int getTotal() {
		return listCount;
	}
}
