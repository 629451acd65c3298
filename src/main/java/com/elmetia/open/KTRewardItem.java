package com.elmetia.open;

/**
 * A reward the community hands to the game: its name, its type id and how many.
 */
public class KTRewardItem {
	private final String name;
	private final String typeId;
	private final long value;

	public KTRewardItem(String name, String typeId, long value) {
		this.name = name;
		this.typeId = typeId;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getTypeId() {
		return typeId;
	}

	public long getValue() {
		return value;
	}
}
