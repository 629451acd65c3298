package com.elmetia.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest.waitFor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmetia.core.CommunityWindow;
import com.elmetia.manager.UserManager;
import com.elmetia.res.AppResources.ViewIds;
import com.privelix.yzdd2.standing2;

import community.CommunityServer;
import wyd.thirdparty.ElmeTia.WydElmeTiaInterface;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The screen tests' game: the community server stand-in, the game with the SDK bridge, and the window it shows. */
public abstract class CommunityScreens {
	protected CommunityServer server;
	protected ActivityController<standing2> game;
	protected WydElmeTiaInterface bridge;
	protected ActivityController<CommunityWindow> window;

	/** The seeded server of the start; its address. */
	protected String startServer() throws Exception {
		String url = CommunityServer.start();
		server = CommunityServer.started();
		return url;
	}

	/** The game starts the SDK with that app key, until the SDK is ready. */
	protected void startGame(String appKey, BooleanSupplier ready) throws Exception {
		game = Robolectric.buildActivity(standing2.class).setup();
		bridge = new WydElmeTiaInterface(77);
		bridge.initSDK("{\"KTAppkey\":\"" + appKey + "\"}");
		waitFor(ready);
	}

	/** The game's show: the window Android starts from the game's intent. */
	protected ActivityController<CommunityWindow> show() {
		bridge.show("");
		idle();
		window = Robolectric.buildActivity(CommunityWindow.class, shadowOf(game.get()).getNextStartedActivity()).setup();
		return window;
	}

	/** The window goes down and the player logs out, so the next test's window starts afresh. */
	@After
	public void closeTheWindow() {
		if (window != null && !window.get().isDestroyed()) {
			window.pause().stop().destroy();
		}
		UserManager.getInstance().logout();
		if (server != null) {
			server.stop();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The top page's view with this id, or null. */
	protected static View view(int id) {
		return PageStack.getTop().getRootView().findViewById(id);
	}

	private static View shown(int id) {
		View view = view(id);
		assertTrue("no shown view " + id, view != null);
		return view;
	}

	protected static void tap(View view) {
		view.performClick();
		idle();
	}

	protected static void tap(int id) {
		tap(shown(id));
	}

	protected static void type(int id, String text) {
		((EditText) shown(id)).setText(text);
	}

	protected void tab(int index) {
		tap(((ViewGroup) window.get().findViewById(ViewIds.tabBar)).getChildAt(index));
	}

	/** The login page's form, filled in and sent. */
	protected static void sendLogin(String name, String password) {
		type(ViewIds.email_edit, name);
		type(ViewIds.password_edit, password);
		tap(ViewIds.login_button);
	}
}
