/*
 * Robolectric tests of the message box tab, run against a seeded local server. Setup starts the
 * server and the game, clears the recorded native calls and shows the window, and it is done only
 * once the "Starter pack" row is laid out. Rows are found by title among the list's laid-out
 * children. Callbacks the SDK sent to the game are read back from NativeCalls as exact strings. A
 * claim or a delete first leads to the login page, and after the login the test waits for the
 * message list to be back on top before it retries the action.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest.waitFor;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.core.MessageStatus;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.res.AppResources.ViewIds;

import java.util.Arrays;

import nativegame.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageListPageTest extends CommunityScreens {
	/** The game starts the SDK (the seeded server's demo game) and shows the window. */
	@Before
	public void showTheWindow() throws Exception {
		startServer();
		startGame("demo-app-key", () -> BaseInfo.gameId == 1);
		// NativeCalls is cleared only after the game has started, so the callback strings compared
		// later hold just the calls made during the test.
		NativeCalls.clear();
		showMessages();
	}

	/** The game's show; the message box loads as tab 0. */
	private void showMessages() throws Exception {
		show();
		// Waiting for the row, not just for show(), makes sure the adapter has loaded and laid out
		// its rows; row() returns null until then.
		waitFor(() -> row("Starter pack") != null);
	}

	/**
	 * Closes the window through the bridge, drains the main looper so the close is handled, and
	 * destroys the activity before showing a fresh window, so the list that follows is rebuilt
	 * rather than reused.
	 */
	private void reopen() throws Exception {
		bridge.closeKTWindow("");
		shadowOf(Looper.getMainLooper()).idle();
		window.pause().stop().destroy();
		showMessages();
	}

	/** The shown row of the message with that title, or null. */
	private View row(String title) {
		// Only laid-out children are scanned, so a message scrolled out of view reads as absent;
		// the title must match exactly, and the first match wins.
		ListView list = (ListView) window.get().findViewById(ViewIds.messageList);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(ViewIds.messageTitle)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private static String rewardCallbacks() {
		return callbacks("setDidDispatchRewards");
	}

	/**
	 * Appends each recorded callbackByMethodName call whose second element equals the name, with
	 * no separator, so "" means no call was made and two identical calls give the same text twice
	 * in a row.
	 */
	private static String callbacks(String name) {
		StringBuilder calls = new StringBuilder();
		for (String[] call : NativeCalls.of("callbackByMethodName")) {
			if (call[1].equals(name)) {
				calls.append(Arrays.toString(call));
			}
		}
		return calls.toString();
	}

	/** The claim opens the login page; a login there closes it. */
	private void logInForTheClaim(View action, String name, String password) throws Exception {
		tap(action);
		// The assertion runs right after the tap with no wait, so the login page must be pushed
		// synchronously.
		assertTrue(PageStack.getTop() instanceof LoginPage);
		sendLogin(name, password);
		waitFor(() -> PageStack.getTop() instanceof MessageListPage);
	}

	@Test
	public void theShownMessagesAreReadSoUpdateFindsNothingNew() throws Exception {
		// Showing the box must first mark every message read; only then can update report no
		// change, which is seen as a single callback carrying false.
		waitFor(() -> !MessageStatus.getInstance().hasUnread());
		bridge.update("");
		waitFor(() -> !callbacks("setDidActivityStatusChanged").isEmpty());
		assertEquals("[77, setDidActivityStatusChanged, false]", callbacks("setDidActivityStatusChanged"));
	}

	@Test
	public void aClaimedRewardReachesTheGameOnce() throws Exception {
		logInForTheClaim(row("Starter pack").findViewById(ViewIds.messageActionText), "alice", "alice123");
		// The first tap only led to the login, so a second tap is needed for the claim itself.
		tap(row("Starter pack").findViewById(ViewIds.messageActionText));
		waitFor(() -> !rewardCallbacks().isEmpty());
		String items = "{\"Items\":[{\"Name\":\"Coins\",\"Id\":\"coin\",\"Value\":100},{\"Name\":\"Gems\",\"Id\":\"gem\",\"Value\":5}]}";
		// Exactly one dispatch carrying both items, and the action is disabled afterwards.
		assertEquals("[77, setDidDispatchRewards, " + items + "]", rewardCallbacks());
		assertTrue(server.rewardClaimed("alice", "2"));
		assertFalse(row("Starter pack").findViewById(ViewIds.messageActionText).isEnabled());

		// Logged out, the box shows the reward unclaimed; the claim after the login is refused.
		UserManager.getInstance().logout();
		reopen();
		logInForTheClaim(row("Starter pack").findViewById(ViewIds.messageActionText), "alice", "alice123");
		tap(row("Starter pack").findViewById(ViewIds.messageActionText));
		// The expected string is unchanged after the refused claim, which proves no second
		// dispatch reached the game.
		waitFor(() -> "reward already claimed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[77, setDidDispatchRewards, " + items + "]", rewardCallbacks());
	}

	/** A row the list recycles for a message of the other kind shows only that kind's action. */
	@Test
	public void aRecycledRowShowsOnlyItsNewMessagesAction() throws Exception {
		ListView list = (ListView) window.get().findViewById(ViewIds.messageList);
		View reward = row("Starter pack");
		View notification = row("New version");
		int rewardAt = list.getPositionForView(reward);
		int notificationAt = list.getPositionForView(notification);

		// Each row is passed to getView as the convert view for the message of the other kind, and
		// both visibilities are asserted so that an action left visible from the previous kind
		// fails the test.
		View asNotification = list.getAdapter().getView(notificationAt, reward, list);
		assertEquals(View.VISIBLE, asNotification.findViewById(ViewIds.messageActionButton).getVisibility());
		assertEquals(View.GONE, asNotification.findViewById(ViewIds.messageActionText).getVisibility());
		View asReward = list.getAdapter().getView(rewardAt, notification, list);
		assertEquals(View.VISIBLE, asReward.findViewById(ViewIds.messageActionText).getVisibility());
		assertEquals(View.GONE, asReward.findViewById(ViewIds.messageActionButton).getVisibility());
	}

	@Test
	public void aDeletedMessageLeavesTheListAndTheServer() throws Exception {
		View row = row("Welcome");
		// The long click reveals the delete action; tapping it first leads to the login.
		row.performLongClick();
		logInForTheClaim(row.findViewById(ViewIds.messageDeleteText), "bob", "bob12345");
		// The row is looked up again after the login, since the earlier View may no longer be the
		// row on screen.
		row("Welcome").performLongClick();
		tap(row("Welcome").findViewById(ViewIds.messageDeleteText));
		waitFor(() -> row("Welcome") == null);
		// Two messages remain; after the reopen the count is still 2, so the delete reached the
		// server and is not just local.
		assertEquals(2, ((ListView) window.get().findViewById(ViewIds.messageList)).getCount());

		reopen();
		assertEquals(2, ((ListView) window.get().findViewById(ViewIds.messageList)).getCount());
		assertEquals(null, row("Welcome"));
	}
}
