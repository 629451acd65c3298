package com.elmetia.core;

/**
 * A model shown in one cell of a community list.
 */
public interface CellModel {
	String getId();
}
