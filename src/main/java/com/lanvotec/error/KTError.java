package com.lanvotec.error;

/**
 * An error with what happened, why, and what the user can do about it.
 */
public class KTError {
	public String description;
	public String reason;
	public String recoverySuggestion;

	public KTError(String description, String reason, String recoverySuggestion) {
		this.description = description;
		this.reason = reason;
		this.recoverySuggestion = recoverySuggestion;
	}
}
