package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for umeng social's WeChat callback activity (the WeChat SDK is outside code): the
 * WeChat app starts it with a share or sign-in result; with no WeChat here there is nothing to hand
 * on, so it closes at once, as the real one does after handing the result on.
 */
public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
