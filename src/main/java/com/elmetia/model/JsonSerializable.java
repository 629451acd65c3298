/*
 * Contract for models that render themselves as a JSON string.
 */
package com.elmetia.model;

public interface JsonSerializable {

	public String toJsonString();
}
