/*
 * Runs the ElmeTia bridge against a local CommunityServer, which is started before each test and
 * stopped after it, with a standing2 activity set up and recorded native calls cleared. Each test
 * registers a game on the server and starts the bridge through initSdk. It then checks what comes
 * back: the enabled flag, a native callback when the server holds news, or analytics sessions that
 * follow the activity's pause and resume. Server answers arrive from another thread, so the checks
 * wait on them through waitFor.
 */
package wyd.thirdparty.ElmeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetia.model.BaseInfo;
import com.lanvotec.plugins.AnalyticsPlugin;
import com.privelix.yzdd2.standing2;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import community.CommunityServer;
import nativegame.NativeCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WydElmeTiaInterfaceTest {
	private CommunityServer server;
	private ActivityController<standing2> game;

	@Before
	public void startServerAndGame() throws Exception {
		server = new CommunityServer();
		server.run();
		game = Robolectric.buildActivity(standing2.class).setup();
		NativeCalls.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (answers come back from another thread). */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		// Gives up after ten seconds: the assertion fails once the clock passes end while the
		// condition is still false. Idling the main looper each round lets callbacks posted there
		// run.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The game's start: the bridge made with an address, initSDK, then the config arrives. */
	private WydElmeTiaInterface initSdk(String appKey, int gameId) throws Exception {
		WydElmeTiaInterface bridge = new WydElmeTiaInterface(77);
		bridge.initSDK("{\"KTAppkey\":\"" + appKey + "\"}");
		// The config counts as arrived once BaseInfo.gameId equals the id registered for the key,
		// for example 5 for key-on.
		waitFor(() -> BaseInfo.gameId == gameId);
		return bridge;
	}

	@Test
	public void isEnabledWhenTheServerEnablesTheGame() throws Exception {
		server.addGame("key-on", 5, "On", true);
		assertEquals("true", initSdk("key-on", 5).isElmeTiaEnabled(""));
	}

	@Test
	public void isNotEnabledWhenTheServerSwitchesTheGameOff() throws Exception {
		server.addGame("key-off", 6, "Off", false);
		assertEquals("false", initSdk("key-off", 6).isElmeTiaEnabled(""));
	}

	@Test
	public void updateTellsTheGameWhenTheServerHoldsSomethingNew() throws Exception {
		server.addGame("key-news", 7, "News", true);
		server.announce("key-news", "Event", "Double coins tonight");
		WydElmeTiaInterface bridge = initSdk("key-news", 7);

		bridge.update("");
		waitFor(() -> !NativeCalls.of("callbackByMethodName").isEmpty());
		assertEquals("[77, setDidActivityStatusChanged, true]",
				Arrays.toString(NativeCalls.of("callbackByMethodName").get(0)));
		// The server records the parameters of each request by path, so this checks that the
		// bridge asked for the latest messages of game 7.
		assertEquals("7", server.lastParams.get("game/msgbox/latest").get("game_id"));
	}

	@Test
	public void theGameComingBackStartsAnAnalyticsSessionThroughThePlugin() throws Exception {
		server.addGame("key-stats", 8, "Stats", true);
		initSdk("key-stats", 8);
		// events is static and still holds what init and earlier tests logged, so it is cleared
		// before pausing.
		AnalyticsPlugin.events.clear();

		game.pause();
		assertTrue(AnalyticsPlugin.events.contains("onEndSession"));
		AnalyticsPlugin.events.clear();
		game.resume();
		assertTrue(AnalyticsPlugin.events.contains("onStartSession"));
		assertEquals("key-stats", com.lanvotec.analytics.Analytics.getAppKey(game.get(), "kt_analytics"));
	}
}
