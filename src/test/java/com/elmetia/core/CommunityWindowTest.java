package com.elmetia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest.waitFor;

import android.os.Looper;
import android.view.ViewGroup;

import com.elmetia.model.BaseInfo;
import com.elmetia.res.AppResources.ViewIds;
import com.privelix.yzdd2.standing2;

import java.util.ArrayList;
import java.util.List;

import community.CommunityServer;
import nativegame.NativeCalls;
import wyd.thirdparty.ElmeTia.WydElmeTiaInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CommunityWindowTest {
	private CommunityServer server;
	private ActivityController<standing2> game;
	private WydElmeTiaInterface bridge;

	@Before
	public void startGame() throws Exception {
		server = new CommunityServer();
		server.run();
		server.addGame("key-window", 9, "Window", true);
		game = Robolectric.buildActivity(standing2.class).setup();
		bridge = new WydElmeTiaInterface(77);
		bridge.initSDK("{\"KTAppkey\":\"key-window\"}");
		waitFor(() -> BaseInfo.gameId == 9);
		NativeCalls.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The game's show: the window Android starts from the game's intent. */
	private ActivityController<CommunityWindow> show() {
		bridge.show("");
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(CommunityWindow.class, shadowOf(game.get()).getNextStartedActivity()).setup();
	}

	private static List<String> callbacks() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		for (String[] call : NativeCalls.of("callbackByMethodName")) {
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
		window.pause().stop().destroy();
		assertEquals("[setDidViewAppear, setDidViewDisappear]", callbacks().toString());
		assertEquals("false", bridge.isShowing(""));
	}

	@Test
	public void backOnATabsRootPageClosesTheWindow() {
		ActivityController<CommunityWindow> window = show();
		window.get().onBackPressed();
		assertTrue(window.get().isFinishing());
	}
}
