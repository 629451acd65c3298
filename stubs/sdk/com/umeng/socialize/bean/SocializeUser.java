package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng social SDK: the user, with every platform account authorised so far.
 */
public class SocializeUser {
	public List<SnsAccount> mAccounts = new ArrayList<SnsAccount>();
}
