/*
 * Checks, through the game's native bridge, that showing and closing the community window report
 * back to the game. Setup runs a test server with game 9 under key-window and starts the game
 * until BaseInfo records that id. It then clears the recorded native calls, so only the window's
 * own callbacks remain.
 */
package com.elmetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.elmetia.model.BaseInfo;
import com.elmetia.profile.CommunityScreens;
import com.elmetia.res.AppResources.ViewIds;

import java.util.ArrayList;
import java.util.List;

import community.CommunityServer;
import nativegame.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommunityWindowTest extends CommunityScreens {
	@Before
	public void startTheGame() throws Exception {
		server = new CommunityServer();
		server.run();
		server.addGame("key-window", 9, "Window", true);
		startGame("key-window", () -> BaseInfo.gameId == 9);
		NativeCalls.clear();
	}

	private static List<String> callbacks() {
		// The callbacks are posted to the main looper, so it is drained before the recorded calls
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		for (String[] call : NativeCalls.of("callbackByMethodName")) {
			// Field 1 of each recorded call holds the callback's method name.
			names.add(call[1]);
		}
		return names;
	}

	@Test
	public void showAndCloseReachTheGame() {
		ActivityController<CommunityWindow> window = show();
		assertEquals("[setDidViewAppear]", callbacks().toString());
		assertEquals("true", bridge.isShowing(""));
		assertEquals(4, ((ViewGroup) window.get().findViewById(ViewIds.tabBar)).getChildCount());

		bridge.closeKTWindow("");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(window.get().isFinishing());
		// The activity must go through pause, stop and destroy before the disappear callback fires
		// and isShowing turns false.
		window.pause().stop().destroy();
		assertEquals("[setDidViewAppear, setDidViewDisappear]", callbacks().toString());
		assertEquals("false", bridge.isShowing(""));
	}

	@Test
	public void backOnATabsRootPageClosesTheWindow() {
		ActivityController<CommunityWindow> window = show();
		// Back on a tab's root page has no page to return to, so it finishes the whole window.
		window.get().onBackPressed();
		assertTrue(window.get().isFinishing());
	}
}
