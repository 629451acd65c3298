package com.elmetia.response.parse;

/**
 * What every page of a list tells: its time stamp, how many items it holds and how many the
 * whole list has. The server sends a page as {"list": [...], "total": n, "last_time": t,
 * "next_cursor": c}.
 */
public class PaginationBase {
	long lastTime;
	int listSize;
	int listCount;

	public long getLastTime() {
		return lastTime;
	}

	public int getListSize() {
		return listSize;
	}

	public int getListCount() {
		return listCount;
	}
}
