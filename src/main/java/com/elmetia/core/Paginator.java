package com.elmetia.core;

/**
 * A page of a list read by cursors: where the next and the previous page start.
 */
public abstract class Paginator {
	public abstract String getNextCursor();

	public abstract void setNextCursor(String cursor);

	public abstract String getPreviousCursor();

	public abstract void setPreviousCursor(String cursor);
}
