/*
 * Adds nothing; all behaviour is inherited from WXCallbackActivity.
 */
package com.privelix.yzdd2.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends 	WXCallbackActivity {
	
}
