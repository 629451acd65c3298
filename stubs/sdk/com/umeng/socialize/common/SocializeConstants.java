package com.umeng.socialize.common;

/**
 * Stand-in for the Umeng social SDK: the app key the game sets before asking for a service.
 */
public class SocializeConstants {
	public static String APPKEY = "";
}
