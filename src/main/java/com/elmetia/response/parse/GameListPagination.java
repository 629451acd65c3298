/*
 * A page of GameSummary items, filled by ResponseParser for types 80305 and 90301.
 */
package com.elmetia.response.parse;

import com.elmetia.model.GameSummary;

import java.util.ArrayList;

public class GameListPagination extends Pagination<GameSummary> {

	public ArrayList<GameSummary> getGames() {
		return items;
	}
}
