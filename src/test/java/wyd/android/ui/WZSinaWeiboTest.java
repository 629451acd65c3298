/*
 * Tests the `WZSinaWeibo` statics against the local `WeiboServer`. Before each test a fresh
 * activity is built and `createWeibo` authorises "player-1". The test then waits until
 * `AccessTokenKeeper` holds a valid session and clears the recorded calls, so only the test's own
 * callbacks are counted. Posting and the followers-active query report through
 * "sendWeiboCallback". Token info, friend and follower pages, and revocation all report through
 * "getFriendshipsCallback", in the order their requests finish.
 */
package wyd.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static wyd.android.ui.BridgesTest.calls;
import static wyd.android.ui.BridgesTest.until;

import android.app.Activity;

import com.privelix.yzdd2.standing2;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.Arrays;
import java.util.List;

import nativegame.NativeCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weibo.WeiboServer;

/** WZSinaWeibo's jobs, against the Sina Weibo SDK stand-in and the open platform's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WZSinaWeiboTest {
	/**
	 * Static because JUnit makes a new instance for each test; the flag keeps the server from
	 * being started a second time.
	 */
	private static boolean serverStarted;
	private Activity activity;

	@Before
	public void authorise() throws Exception {
		if (!serverStarted) {
			WeiboServer.start();
			serverStarted = true;
		}
		activity = Robolectric.buildActivity(standing2.class).setup().get();
		WZSinaWeibo.createWeibo("player-1", "app-key", "app-secret", "http://127.0.0.1/callback");
		// Authorisation finishes asynchronously, so tests start only once the stored token is
		// valid.
		until(() -> AccessTokenKeeper.readAccessToken(activity).isSessionValid());
		NativeCalls.clear();
	}

	/**
	 * Waits until at least `count` calls have arrived, then returns all of them, oldest first.
	 */
	private static List<String[]> friendships(int count) throws InterruptedException {
		until(() -> NativeCalls.of("WZSinaWeibo.getFriendshipsCallback").size() >= count);
		return NativeCalls.of("WZSinaWeibo.getFriendshipsCallback");
	}

	@Test
	public void createWeiboKeepsATokenWhoseInfoGetTokenInfoCallsBack() throws Exception {
		Oauth2AccessToken kept = AccessTokenKeeper.readAccessToken(activity);

		WZSinaWeibo.getTokenInfo();

		String[] call = friendships(1).get(0);
		assertEquals("1", call[0]);
		JSONObject info = new JSONObject(call[1]);
		// The info for the kept token must carry that token's uid and the app key given to
		// `createWeibo`.
		assertEquals(kept.getUid() + " app-key", info.getLong("uid") + " " + info.getString("appkey"));
	}

	@Test
	public void getTokenInfoBeforeAnyAuthorisationCallsBackAFailure() throws Exception {
		// As at the game's start: no token held yet.
		WZSinaWeibo.m_accessToken = null;

		WZSinaWeibo.getTokenInfo();

		// With no token held, the friendships callback reports "0" and "Bad Request".
		assertEquals("[0, Bad Request]", Arrays.toString(friendships(1).get(0)));
	}

	@Test
	public void sendWeiboPostsTextPictureUrlAndLocalPicture() throws Exception {
		WZSinaWeibo.sendWeibo("text only");
		WZSinaWeibo.sendWeibo("with a picture", "http://127.0.0.1/picture.png");
		// The path is resolved from the working directory. The four results are expected in call
		// order, with only the missing file reporting "0".
		WZSinaWeibo.sendWeiboWithLocalImg("with a local picture", "src/main/res/drawable/ic_launcher.png");
		WZSinaWeibo.sendWeiboWithLocalImg("with a missing picture", "no/such/picture.png");
		until(() -> NativeCalls.of("WZSinaWeibo.sendWeiboCallback").size() == 4);

		assertEquals("[1][1][1][0]", calls("WZSinaWeibo.sendWeiboCallback"));
	}

	@Test
	public void getFriendsAndFollowersCallBackTheirPages() throws Exception {
		WZSinaWeibo.getFriends(3, 20);
		// Waiting here fixes the order: friends land at index 0 and followers at index 1.
		friendships(1);
		WZSinaWeibo.getFollowers(5, 20);

		List<String[]> calls = friendships(2);
		// The server echoes the cursor it was given as "previous_cursor", so 3 and 5 come back.
		assertEquals("1 3", calls.get(0)[0] + " " + new JSONObject(calls.get(0)[1]).getInt("previous_cursor"));
		assertEquals("1 5", calls.get(1)[0] + " " + new JSONObject(calls.get(1)[1]).getInt("previous_cursor"));
	}

	@Test
	public void getFriendsWhoseUidIsRefusedCallsBackAFailure() throws Exception {
		// Revoking reports its own callback at index 0, so the refused `getFriends` is the second
		// call, carrying the server's error JSON.
		WZSinaWeibo.revokeOAuth();
		WZSinaWeibo.getFriends(0, 20);

		assertEquals("[0, {\"error\":\"invalid_access_token\",\"error_code\":21332}]",
				Arrays.toString(friendships(2).get(1)));
	}

	@Test
	public void getFollowersActiveAsksForTheSignedInUser() throws Exception {
		WZSinaWeibo.getFollowersActive(10);
		until(() -> !NativeCalls.of("WZSinaWeibo.sendWeiboCallback").isEmpty());

		// The followers-active query reports success through the send callback, not the
		// friendships one.
		assertEquals("[1]", calls("WZSinaWeibo.sendWeiboCallback"));
	}

	@Test
	public void revokeOAuthClearsTheToken() throws Exception {
		WZSinaWeibo.revokeOAuth();

		// Revoking reports success, removes the stored token, and makes the next send report "0".
		assertEquals("[1, ]", Arrays.toString(friendships(1).get(0)));
		assertFalse(AccessTokenKeeper.readAccessToken(activity).isSessionValid());
		WZSinaWeibo.sendWeibo("after revoking");
		until(() -> !NativeCalls.of("WZSinaWeibo.sendWeiboCallback").isEmpty());
		assertEquals("[0]", calls("WZSinaWeibo.sendWeiboCallback"));
	}
}
