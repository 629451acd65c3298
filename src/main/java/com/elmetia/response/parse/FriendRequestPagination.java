/*
 * A page of friend requests, plus the cursor ResponseParser reads from "next_cursor" for type
 * 50008.
 */
package com.elmetia.response.parse;

import com.elmetia.model.FriendRequest;

import java.util.ArrayList;

public class FriendRequestPagination extends Pagination<FriendRequest> {
	long nextCursor;

	public long getNextCursor() {
		return nextCursor;
	}

	public ArrayList<FriendRequest> getRequests() {
		return items;
	}
}
