package com.lanvotec.notification;

/**
 * A named event posted through NotificationCenter.
 */
public class Notification {
	private final String name;

	public Notification(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
