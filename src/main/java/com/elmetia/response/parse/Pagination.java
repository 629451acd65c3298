package com.elmetia.response.parse;

import java.util.ArrayList;

/**
 * A page of a list with its items.
 */
public class Pagination<T> extends PaginationBase {
	final ArrayList<T> items = new ArrayList<T>();

	public ArrayList<T> getItems() {
		return items;
	}
}
