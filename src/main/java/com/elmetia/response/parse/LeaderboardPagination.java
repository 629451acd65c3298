package com.elmetia.response.parse;

import com.elmetia.model.FriendRank;

import java.util.ArrayList;

/**
 * A page of a leaderboard: the list's fields and "title_image_url", "previous_page",
 * "next_page".
 */
public class LeaderboardPagination extends Pagination<FriendRank> {
	String titleImageUrl;
	int previousPage;
	int nextPage;

	public String getTitleImageUrl() {
		return titleImageUrl;
	}

	public ArrayList<FriendRank> getRanks() {
		return items;
	}

	public int getTotalCount() {
		return listCount;
	}

	public int getPreviousPage() {
		return previousPage;
	}

	public int getNextPage() {
		return nextPage;
	}
}
