/*
 * Tests of TopicListPage as a leaderboard view, hosted in a plain Dialog outside the community
 * window. Setup starts the server, builds the standing2 activity, initializes the SDK with the
 * demo key and logs alice in by email; teardown logs out and stops the server. show builds the
 * page for a board id and type and keeps its ListView. Rows are read by adapter position, so a
 * test scrolls with setSelection before reading them. Paging uses the footer's next and previous
 * buttons, and each page is checked against the cursor the server last received.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.login.UserAccountHelper;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.ViewIds;
import com.privelix.yzdd2.standing2;

import java.util.Arrays;

import community.CommunityServer;
import wyd.thirdparty.ElmeTia.WydElmeTiaInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicListPageTest {
	private CommunityServer server;
	private Activity game;
	private ListView list;

	/** The game starts the SDK and alice logs in. */
	@Before
	public void logIn() throws Exception {
		CommunityServer.start();
		server = CommunityServer.started();
		game = Robolectric.buildActivity(standing2.class).setup().get();
		new WydElmeTiaInterface(77).initSDK("{\"KTAppkey\":\"demo-app-key\"}");
		waitFor(() -> BaseInfo.gameId == 1);
		// The login callback ignores its result; the test waits for the current user to be set
		// instead.
		UserAccountHelper.loginWithEmail(game, "alice", "alice123", (success, code, msg) -> { });
		waitFor(() -> UserManager.getInstance().getCurrentUser() != null);
	}

	@After
	public void stopServer() {
		UserManager.getInstance().logout();
		server.stop();
	}

	/** The caller holding a leaderboard id builds the view and shows its root in a dialog. */
	private void show(String id, String type) {
		Dialog dialog = new Dialog(game);
		dialog.setContentView(new TopicListPage(id, type).getRootView());
		dialog.show();
		list = (ListView) dialog.findViewById(ViewIds.leaderboard_list);
	}

	/** Waits for a list of that many rows, then scrolls to the given one. */
	private void waitForRows(int count, int row) throws Exception {
		// Scrolling comes after the count matches, so the target row exists before setSelection.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		scrollTo(row);
	}

	private void scrollTo(int row) {
		list.setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int row, int id) {
		// getChildAt indexes only laid-out children, so the position is offset by the first
		// visible one; if the first visible position is 15, row 20 is child 5.
		return ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	private View next() {
		// Found only while the footer is laid out, which is why tests scroll to the last row
		// before using it.
		return list.findViewById(ViewIds.leaderboardNext);
	}

	@Test
	public void listsTheServersRanksInOrder() throws Exception {
		show("1001", "all");
		waitForRows(21, 0);
		assertEquals("player01", text(0, ViewIds.rankNick));
		assertEquals("9600", text(0, ViewIds.rankInfo));
		assertEquals("bob", text(1, ViewIds.rankNick));
		assertEquals("alice", text(3, ViewIds.rankNick));
		assertEquals("4", text(3, ViewIds.rankText));
		// The first page is requested with cursor -1.
		assertEquals("-1", server.lastParams.get("leaderboard/friends/list").get("cursor"));
	}

	@Test
	public void pagesDownToTheLastPageAndUp() throws Exception {
		show("1001", "all");
		// Row 20 is scrolled into view so that the footer's next button is laid out and can be
		// found.
		waitForRows(21, 20);
		next().performClick();
		// The header with the board's title picture, the last five ranks and the footer, without its next button.
		waitForRows(7, 0);
		waitFor(() -> ((ImageView) list.findViewById(ViewIds.leaderboard_title_image)).getDrawable() != null);
		// The next page is requested with cursor 20.
		assertEquals("20", server.lastParams.get("leaderboard/friends/list").get("cursor"));
		assertEquals("player19", text(1, ViewIds.rankNick));
		// Row 1 follows the header; player19 there ranks 21.
		assertEquals("21", text(1, ViewIds.rankText));
		scrollTo(6);
		// On the last page the next button is gone.
		assertEquals(View.GONE, next().getVisibility());

		list.findViewById(ViewIds.leaderboardPrevious).performClick();
		waitForRows(21, 20);
		// Previous returns to cursor 0, and next shows again.
		assertEquals("0", server.lastParams.get("leaderboard/friends/list").get("cursor"));
		assertEquals(View.VISIBLE, next().getVisibility());
	}

	/** Among her friends alice ranks first (the first badge and her own picture), though 4th overall. */
	@Test
	public void aFriendsBoardRanksByFriendRank() throws Exception {
		show("1001", "friends");
		waitForRows(2, 0);
		assertEquals("alice", text(0, ViewIds.rankNick));
		View row = list.getChildAt(0);
		// First place shows the first badge as the background and leaves the rank text empty.
		assertEquals(DrawableIds.rankFirstBadge,
				shadowOf(row.findViewById(ViewIds.rankText).getBackground()).getCreatedFromResId());
		assertEquals("", text(0, ViewIds.rankText));
		ImageView avatar = (ImageView) row.findViewById(ViewIds.rankAvatar);
		// The avatar's bitmap must have been decoded from exactly the bytes the server holds for
		// alice.
		waitFor(() -> Arrays.equals(server.userHead("alice"),
				shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromBytes()));
		assertEquals(View.GONE, next().getVisibility());
	}

	@Test
	public void anUnknownLeaderboardShowsTheServersError() throws Exception {
		show("99", "all");
		waitFor(() -> "排行榜不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The error leaves the list with no adapter.
		assertNull(list.getAdapter());
	}
}
