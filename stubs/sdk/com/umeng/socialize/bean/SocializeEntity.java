package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK: the entity a service shares and signs in under (its
 * descriptor), with the session of the account logged in.
 */
public class SocializeEntity {
	public String mCustomID;
	public String mDescriptor;
	public String mEntityKey;
	public boolean mInitialized;
	public String mSessionID;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
