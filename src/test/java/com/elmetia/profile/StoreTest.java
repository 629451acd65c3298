/*
 * Tests of the store reached from the players tab. Setup turns the server's store trigger on for
 * "userpage" and waits until that module reports on. openStore clicks the title-bar store action
 * and builds KTMoreGamesActivity from the intent the window started. The controller is kept in a
 * field so that @After destroys it when a test leaves it alive.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.manager.KTMoreGamesActivity;
import com.elmetia.model.BaseInfo;
import com.elmetia.res.AppResources.ViewIds;

import community.CommunityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends CommunityScreens {
	private String url;
	private ActivityController<KTMoreGamesActivity> store;

	/** The game's config turns the store trigger on for the players tab; the game shows the window. */
	@Before
	public void showTheWindow() throws Exception {
		// The server's base URL is kept so the expected download link can be built from it.
		url = startServer();
		CommunityServer.storeTrigger("userpage", "on");
		startGame("demo-app-key", () -> BaseInfo.isModuleOn(BaseInfo.MODULE_USERPAGE));
		show();
	}

	@After
	public void closeTheStore() {
		if (store != null && !store.get().isDestroyed()) {
			store.pause().stop().destroy();
		}
	}

	/** The players tab's store action, then the store the window starts. */
	private ListView openStore() {
		tab(2);
		view(ViewIds.titleStore).performClick();
		store = Robolectric.buildActivity(KTMoreGamesActivity.class, shadowOf(window.get()).getNextStartedActivity()).setup();
		return (ListView) store.get().findViewById(ViewIds.more_games_list);
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(ViewIds.promotionTitle)).getText().toString();
	}

	@Test
	public void theStoreListsTheServersGamesAndOpensOnesDownload() throws Exception {
		ListView list = openStore();
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("Star Run", name(list, 0));
		assertEquals("Happy Fishing", name(list, 1));
		// The second game's action starts an ACTION_VIEW on the base URL plus
		// download/fish-app-key.
		list.getChildAt(1).findViewById(ViewIds.promotionAction).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(url + "download/fish-app-key", download.getDataString());
		store.get().onBackPressed();
		assertTrue(store.get().isFinishing());
	}

	@Test
	public void theStoreShowsTheLastLoadsGamesWhileItAsks() throws Exception {
		ListView first = openStore();
		waitFor(() -> first.getChildCount() == 2);
		store.get().onBackPressed();
		store.pause().stop().destroy();
		// With the server stopped, the second opening can only show the games from the first load.
		server.stop();
		server = null;
		ListView again = openStore();
		waitFor(() -> again.getChildCount() == 2);
		assertEquals("Star Run", name(again, 0));
	}

	@Test
	public void theActionShowsOnlyOnAPageWhoseModuleHasTheStore() throws Exception {
		tab(2);
		assertNotNull(view(ViewIds.titleStore));
		AdapterView<?> grid = (AdapterView<?>) view(ViewIds.userGridId);
		waitFor(() -> grid.getChildCount() > 0);
		grid.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A player's profile page has a title bar but no store action, unlike the players tab.
		assertTrue(PageStack.getTop() instanceof UserProfilePage);
		assertNotNull(view(ViewIds.titleBar));
		assertNull(view(ViewIds.titleStore));
	}
}
