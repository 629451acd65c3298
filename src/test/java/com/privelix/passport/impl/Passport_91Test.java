/*
 * Exercises the passport that talks to the 91 SDK, with a `Passport_91` built the way native code
 * builds it. Every passport result is read back from `NativeCalls` under "callbackByMethodName" as
 * a `[passport id, method, JSON]` triple. The `passport` helper sets the order each test depends
 * on: set up the game activity, clear the recorded calls, construct, run the looper, initialise,
 * then run the looper again. The last test drives `RunRequestThread` directly against three local
 * endpoints. These are one that answers, one that cannot be reached and one that fails after its
 * first reply.
 */
package com.privelix.passport.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nd.commplatform.NdCommplatform;
import com.norbemex.handler.PPHandler;
import com.norbemex.http.RunRequestThread;
import com.norbemex.passport.IWYDAccount;
import com.privelix.yzdd2.standing2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import gameserver.VerificationServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativegame.NativeCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Passport_91Test {
	/**
	 * Working init config, with both AppId and AppKey; `loginWithoutAWorkingInitFails` drops
	 * AppKey to get an init that reports nothing.
	 */
	private static final String CONFIG = "{\"SDKInitConfig\":{\"AppId\":100010,\"AppKey\":\"k91\"}}";

	/** An account that records what reaches it. */
	static class RecordingAccount extends IWYDAccount {
		/**
		 * Entries are kept in arrival order, each prefixed with the method name, so a test can
		 * compare the whole list with literal strings.
		 */
		final List<String> calls = new ArrayList<String>();

		RecordingAccount(Context context) {
			super(context);
		}

		public void initSDK(String params) { calls.add("initSDK " + params); }
		public boolean login(String params) { calls.add("login " + params); return false; }
		public void enterPlatform(String params) { calls.add("enterPlatform " + params); }
		public void ValidationResultCallback(String data) { calls.add("validation " + data); }
		public void appUpdate(String params) { calls.add("appUpdate " + params); }
	}

	/**
	 * Kept by `passport` so that later code in a test can build accounts and purchases on the same
	 * activity the passport was created under.
	 */
	private standing2 activity;

	/** The game's start, then the passport as native code makes it, initialised with config. */
	private Passport_91 passport(String config) {
		// `setup()` takes the activity through create, start and resume before any passport
		// exists.
		activity = Robolectric.buildActivity(standing2.class).setup().get();
		// Without this, calls left by the activity's start would appear in `callbacks()`, and the
		// exact-list assertions would fail.
		NativeCalls.clear();
		Passport_91 passport = new Passport_91(91);
		// Runs anything the constructor posted to the main looper before `initSDK`, so init sees
		// the passport fully set up.
		idle();
		passport.initSDK(config);
		// Runs what `initSDK` posted, so the init callback is already recorded when the helper
		// returns and `initReportsComplete` needs no idle of its own.
		idle();
		return passport;
	}

	private static void idle() {
		// In Robolectric's paused looper mode, posted tasks run only when the test idles the
		// looper; this runs every task due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> callbacks() {
		List<String> found = new ArrayList<String>();
		for (String[] call : NativeCalls.of("callbackByMethodName")) {
			// Formats a call as, for example, "[91, initSDK, {...}]", where 91 is the id given to
			// the constructor.
			found.add(Arrays.toString(call));
		}
		return found;
	}

	@Test
	public void initReportsComplete() {
		passport(CONFIG);
		// Exactly one callback: init reports Complete with an empty message.
		assertEquals(Arrays.asList("[91, initSDK, {\"ReturnType\":\"Complete\",\"ResultMessage\":\"\"}]"), callbacks());
	}

	@Test
	public void loginReportsTheAccount() throws Exception {
		Passport_91 passport = passport(CONFIG);
		// Drops the init callback, so the single call counted below is the one from login.
		NativeCalls.clear();
		passport.login("{}");
		idle();

		List<String[]> calls = NativeCalls.of("callbackByMethodName");
		assertEquals(1, calls.size());
		assertEquals("login", calls.get(0)[1]);
		JSONObject result = new JSONObject(calls.get(0)[2]);
		assertEquals("LoginSuccess", result.getString("ReturnType"));
		// The expected values are built from the SDK's login state. For example, uin "123" and
		// nick "bob" give UserId "91_bob123" and Secret "123bob".
		String uin = NdCommplatform.getInstance().getLoginUin();
		String nick = NdCommplatform.getInstance().getLoginNickName();
		JSONObject account = new JSONObject(result.getString("ResultMessage"));
		assertEquals("91_" + nick + uin, account.getString("UserId"));
		assertEquals(uin + nick, account.getString("Secret"));
	}

	@Test
	public void loginWithoutAWorkingInitFails() {
		// Without AppKey, init records no callback at all, and a later login reports LoginFail.
		Passport_91 passport = passport("{\"SDKInitConfig\":{\"AppId\":100010}}");
		assertEquals(new ArrayList<String>(), callbacks());
		passport.login("{}");
		idle();
		assertEquals(Arrays.asList("[91, login, {\"ReturnType\":\"LoginFail\",\"ResultMessage\":\"\"}]"), callbacks());
	}

	@Test
	public void purchaseIsNotCompleted() {
		Passport_91 passport = passport(CONFIG);
		passport.login("{}");
		idle();
		// Clears both the init and the login callbacks, leaving only the purchase result.
		NativeCalls.clear();
		passport.startPurchase("{\"propName\":\"gold\",\"orderid\":\"A1\",\"money\":6}");
		idle();
		// Even after a login, a purchase reports ReturnType "failed".
		assertEquals(Arrays.asList("[91, startPurchase, {\"ReturnType\":\"failed\",\"ResultMessage\":\"\"}]"), callbacks());
	}

	@Test
	public void appUpdateReachesTheAccount() {
		Passport_91 passport = passport(CONFIG);
		RecordingAccount account = new RecordingAccount(activity);
		// A second `initSDK`, this time with a handler wrapping the recording account, so
		// `appUpdate` lands on that account.
		passport.initSDK(new PPHandler(account, new WYD91Purchase(activity)));
		passport.appUpdate("{\"url\":\"u\"}");
		idle();
		assertEquals(Arrays.asList("appUpdate {\"url\":\"u\"}"), account.calls);
		// The update must reach the account without any toast being shown.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void validationPollHandsTheAccountTheServersMessage() throws Exception {
		activity = Robolectric.buildActivity(standing2.class).setup().get();
		RecordingAccount account = new RecordingAccount(activity);
		RunRequestThread thread = new RunRequestThread();
		// The argument order is account, verification URL, then three strings. On a server that
		// answers, the account receives the user id "91_guest1234".
		thread.setData(account, VerificationServer.start(), "91", "91_guest1234", "1");
		thread.start();
		// `join` waits at most 10 s. The idle afterwards runs anything the thread posted to the
		// main looper before the account's calls are checked.
		thread.join(10000);
		idle();
		assertEquals(Arrays.asList("validation 91_guest1234"), account.calls);

		RecordingAccount unanswered = new RecordingAccount(activity);
		thread = new RunRequestThread();
		// Nothing listens on port 1 of the loopback address. The account still receives exactly
		// one validation call, with empty data.
		thread.setData(unanswered, "http://127.0.0.1:1/verify", "91", "91_guest1234", "1");
		thread.start();
		thread.join(10000);
		idle();
		assertEquals(Arrays.asList("validation "), unanswered.calls);

		// the serial number comes, then the network is lost: the poll gives up
		HttpServer lost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		lost.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// A request is taken as the first one when its body contains "data=". Only that
				// request gets 200 with a serial number; any other gets 503.
				boolean first = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").contains("data=");
				byte[] reply = "{\"serialno\":\"1\"}".getBytes("UTF-8");
				// A length of -1 tells `HttpServer` the response has no body.
				exchange.sendResponseHeaders(first ? 200 : 503, first ? reply.length : -1);
				exchange.getResponseBody().write(first ? reply : new byte[0]);
				exchange.close();
			}
		});
		lost.start();
		RecordingAccount cutOff = new RecordingAccount(activity);
		thread = new RunRequestThread();
		thread.setData(cutOff, "http://127.0.0.1:" + lost.getAddress().getPort() + "/verify", "91", "91_guest1234", "1");
		thread.start();
		thread.join(10000);
		// Stopped only after the thread has finished or timed out, with no delay, so the next
		// assertion sees the poll's final outcome.
		lost.stop(0);
		idle();
		// Losing the server after the serial number ends the poll with the same empty validation
		// as an unreachable server.
		assertEquals(Arrays.asList("validation "), cutOff.calls);
	}
}
