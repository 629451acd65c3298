/*
 * Tests `WZTencentWeibo` requests. The first request for an account starts the Tencent `Authorize`
 * activity. Robolectric only records such starts, so each test builds `Authorize` from the
 * recorded intent. Each test begins with "player-1" configured and no recorded calls. Successful
 * answers arrive under "onWeiboFinishWithMessage" with their payload in "data"; failures after
 * authorisation arrive as "[0]" under "onWeiboFinish".
 */
package wyd.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static wyd.android.ui.BridgesTest.calls;
import static wyd.android.ui.BridgesTest.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.privelix.yzdd2.standing2;
import com.tencent.weibo.sdk.android.component.Authorize;

import nativegame.NativeCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/** WZTencentWeibo's jobs, against the Tencent Weibo SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WZTencentWeiboTest {
	private Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(standing2.class).setup().get();
		WZTencentWeibo.initWeiboConfig("player-1", "app-id", "app-secret", "http://127.0.0.1/callback");
		NativeCalls.clear();
	}

	/** The data of the n-th (from 1) answer, once it came back with result 1. */
	private static JSONObject answer(int n) throws Exception {
		// `n` counts from 1, so the n-th answer is at index n - 1. A result other than "1" fails
		// the test here.
		until(() -> NativeCalls.of("WZTencentWeibo.onWeiboFinishWithMessage").size() >= n);
		String[] call = NativeCalls.of("WZTencentWeibo.onWeiboFinishWithMessage").get(n - 1);
		assertEquals("1", call[0]);
		return new JSONObject(call[1]).getJSONObject("data");
	}

	/** The request's Authorize screen, as Android starts it. */
	private void openAuthorize() {
		// Idles first, so the request's start of `Authorize` has been recorded before the intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(Authorize.class, shadowOf(activity).getNextStartedActivity()).setup();
	}

	@Test
	public void requestsGoThroughAuthorizeFirstThenCallBackTheirAnswers() throws Exception {
		WZTencentWeibo.sendWeibo("hello");
		shadowOf(Looper.getMainLooper()).idle();
		// The first request does not answer directly; it starts `Authorize`.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Authorize.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(Authorize.class, started).setup();
		assertEquals("hello", answer(1).getString("text"));

		// Once authorised, these requests start no further `Authorize` screen, as the null check
		// at the end confirms. Their answers are taken in call order, as numbers 2 to 4.
		WZTencentWeibo.sendWeiboPicture("a picture", "src/main/res/drawable/ic_launcher.png");
		WZTencentWeibo.getUserShow();
		WZTencentWeibo.getFriends(3, 10);
		JSONObject picture = answer(2);
		// 48 is the width of the launcher image sent as the picture.
		assertEquals("a picture 48", picture.getString("text") + " " + picture.getInt("pic_width"));
		// The user-show answer's name must match the NAME saved in the SDK's "TencentWeiboSdk"
		// preferences.
		assertEquals(activity.getSharedPreferences("TencentWeiboSdk", Context.MODE_PRIVATE).getString("NAME", null),
				answer(3).getString("name"));
		// The friends answer echoes the start index 3 that was passed in.
		assertEquals(3, answer(4).getInt("startindex"));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aRequestWhoseAuthorizationFailsFails() throws Exception {
		// Without an app id, Authorize reports a failure.
		WZTencentWeibo.initWeiboConfig("player-1", "", "app-secret", "http://127.0.0.1/callback");
		WZTencentWeibo.sendWeibo("hello");
		openAuthorize();
		until(() -> !NativeCalls.of("WZTencentWeibo.onWeiboFinish").isEmpty());

		// A failed authorisation reports "[0]" through `onWeiboFinish`.
		assertEquals("[0]", calls("WZTencentWeibo.onWeiboFinish"));
	}

	@Test
	public void anotherGameAccountIsAskedToAuthorizeUntilItPasses() throws Exception {
		WZTencentWeibo.sendWeibo("from player-1");
		openAuthorize();
		// The first account is authorised and answered before the account switch.
		answer(1);

		// The game signs in another account, whose authorization fails (no app id).
		WZTencentWeibo.initWeiboConfig("player-2", "", "app-secret", "http://127.0.0.1/callback");
		WZTencentWeibo.sendWeibo("from player-2");
		openAuthorize();
		until(() -> !NativeCalls.of("WZTencentWeibo.onWeiboFinish").isEmpty());

		// After a failed authorisation, the next request for "player-2" receives no answer (still
		// one message). Instead, it starts `Authorize` again.
		WZTencentWeibo.sendWeibo("from player-2 again");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, NativeCalls.of("WZTencentWeibo.onWeiboFinishWithMessage").size());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Authorize.class.getName(), started == null ? null : started.getComponent().getClassName());
	}

	@Test
	public void aPictureThatIsNoImageFailsTheRequest() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no bitmap
		// A path to no file yields no bitmap, so the request fails after authorisation.
		WZTencentWeibo.sendWeiboPicture("a picture", "no/such/picture.png");
		openAuthorize();
		until(() -> !NativeCalls.of("WZTencentWeibo.onWeiboFinish").isEmpty());

		assertEquals("[0]", calls("WZTencentWeibo.onWeiboFinish"));
	}

	@Test
	public void withoutNetworkARequestFails() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);

		WZTencentWeibo.sendWeibo("hello");
		until(() -> !NativeCalls.of("WZTencentWeibo.onWeiboFinishWithMessage").isEmpty());

		// With no active network, the failure comes through the message callback with "0" and
		// "Network Is Unavailable".
		assertEquals("[0, Network Is Unavailable]", calls("WZTencentWeibo.onWeiboFinishWithMessage"));
	}
}
