/*
 * Exercises the friends tab of the community window against the seeded server: the grouped friends
 * list, the request strip and request page, searches, SNS invites, and refusals after the server
 * forgets a login. Setup starts the server, starts the game until game id 1 is set, and shows the
 * window. Logins and friend requests go straight through SdkApi, and each login is stored in
 * UserManager. The tab's lists are read by building every row from the list's adapter, so the rows
 * need not be laid out. Calling startServer again after stop brings the server back without the
 * earlier logins, which two tests use to make requests fail.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest.waitFor;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetia.adapter.FriendRequestItem;
import com.elmetia.api.SdkApi;
import com.elmetia.core.ErrorCodes;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FriendRequest;
import com.elmetia.model.UserModel;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.res.R;
import com.lanvotec.plugins.SinaWeiboPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest extends CommunityScreens {
	/** The game starts the SDK (the seeded server of the start) and shows the window. */
	@Before
	public void showTheWindow() throws Exception {
		startServer();
		startGame("demo-app-key", () -> BaseInfo.gameId == 1);
		show();
	}

	/** A login through the app's API (the login pages have their own tests). */
	private static void logIn(String name, String password) throws Exception {
		// A one-element array lets the callback store the user while waitFor polls for it.
		UserModel[] user = new UserModel[1];
		// "1" is the game id that setup waits for.
		SdkApi.getInstance().loginByUsername(name, password, "1", r -> user[0] = (UserModel) r.parse());
		waitFor(() -> user[0] != null);
		UserManager.getInstance().setCurrentUser(user[0]);
	}

	/** That player asks alice (user 1) to be friends. */
	private static void requestFromAs(String name, String password) throws Exception {
		logIn(name, password);
		boolean[] sent = new boolean[1];
		// The last argument is alice's user id; the player who sent the request stays logged in
		// afterwards.
		SdkApi.getInstance().sendFriendRequest("1", UserManager.getInstance().getUserToken(), "1", r -> sent[0] = r.isSuccess());
		waitFor(() -> sent[0]);
	}

	/** alice logs in and opens the friends tab, until its request strip lists that many requests. */
	private void aliceSeesRequests(int count) throws Exception {
		// alice logs in again here, since requestFromAs leaves the requesting player as the
		// current user.
		logIn("alice", "alice123");
		tab(1);
		AdapterView<?> strip = (AdapterView<?>) view(ViewIds.requestUsersList);
		// The strip's adapter stays null until the tab has loaded its requests, so the count is
		// read only after that.
		waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == count);
	}

	private View tabIndicator(int index) {
		return ((ViewGroup) window.get().findViewById(ViewIds.tabBar)).getChildAt(index);
	}

	/** The list's rows, as its adapter makes them. */
	private static List<View> rowViews(int listId) {
		AdapterView<?> list = (AdapterView<?>) view(listId);
		List<View> rows = new ArrayList<View>();
		// A list with no adapter yet gives no rows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row view.
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** The texts of the list's rows (a row's name or a section's title). */
	private static List<String> rows(int listId) {
		List<String> rows = new ArrayList<String>();
		for (View row : rowViews(listId)) {
			TextView name = (TextView) row.findViewById(ViewIds.friend_name);
			// Section header rows have no friend_name, so their title_text is read instead.
			rows.add((name != null ? name : (TextView) row.findViewById(ViewIds.title_text)).getText().toString());
		}
		return rows;
	}

	/** The row of that player in the list. */
	private static View row(int listId, String name) {
		for (View row : rowViews(listId)) {
			TextView text = (TextView) row.findViewById(ViewIds.friend_name);
			if (text != null && name.equals(text.getText().toString())) {
				return row;
			}
		}
		// Returns null when no row carries that name.
		return null;
	}

	private static String string(int id) {
		return PageStack.getTop().getRootView().getResources().getString(id);
	}

	@Test
	public void theFriendsListGroupsTheServersFriends() throws Exception {
		logIn("alice", "alice123");
		// bob (who plays this game) becomes alice's friend as the SNS page adds matched friends.
		boolean[] added = new boolean[1];
		// "2" is bob's user id, which the server receives as the ids parameter.
		SdkApi.getInstance().addFriends("1", UserManager.getInstance().getUserToken(), "2", r -> added[0] = r.isSuccess());
		waitFor(() -> added[0]);
		assertEquals("2", server.lastParams.get("friendlist/friends/add_list").get("ids"));
		tab(1);
		// Four rows: two section titles, each followed by one friend.
		waitFor(() -> rows(ViewIds.friendsList).size() == 4);
		assertEquals(Arrays.asList(string(StringIds.alsoPlayingTitle), "bob", string(StringIds.otherFriendsTitle), "carol"),
				rows(ViewIds.friendsList));
	}

	@Test
	public void acceptingAndDenyingARequestEachLeaveTheListAndChangeTheServer() throws Exception {
		requestFromAs("bob", "bob12345");
		requestFromAs("player01", "player123");
		aliceSeesRequests(2);
		// The friends tab's badge is shown while requests are pending.
		assertEquals(View.VISIBLE, tabIndicator(1).findViewById(R.id.tab_badge).getVisibility());

		tap(view(ViewIds.requestUsersLayout));
		waitFor(() -> rows(ViewIds.friendRequestListView).size() == 2);
		// The add button accepts bob's request; the list keeps only player01.
		tap(row(ViewIds.friendRequestListView, "bob").findViewById(ViewIds.friendAddButton));
		waitFor(() -> rows(ViewIds.friendRequestListView).equals(Arrays.asList("player01")));
		assertTrue(server.friends("alice").contains("bob"));
		// The server records a request as sender->receiver.
		assertEquals(Arrays.asList("player01->alice"), server.friendRequests());

		// Denying the last one leaves the server without requests and closes the page (removeItem).
		tap(row(ViewIds.friendRequestListView, "player01").findViewById(ViewIds.friendRequestButton));
		// The request page closes back to the friends page once its last request is gone.
		waitFor(() -> PageStack.getTop() instanceof FriendsPage);
		assertEquals(Arrays.asList(), server.friendRequests());
		assertFalse(server.friends("alice").contains("player01"));
		waitFor(() -> rows(ViewIds.friendsList).contains("bob"));
		// With no requests left, the badge is hidden.
		assertEquals(View.GONE, tabIndicator(1).findViewById(R.id.tab_badge).getVisibility());
	}

	/** A request whose user the server left out is listed, as the request page lists it, without a name. */
	@Test
	public void aRequestWithoutItsUserIsListedWithoutAName() throws Exception {
		requestFromAs("bob", "bob12345");
		aliceSeesRequests(1);
		tap(view(ViewIds.requestUsersLayout));
		waitFor(() -> rows(ViewIds.friendRequestListView).size() == 1);

		// The JSON has a request id and a time but no user, and the row is built straight from
		// FriendRequestItem.
		FriendRequest request = FriendRequest.fromJson(new JSONObject().put("request_id", "9").put("create_at", "1"));
		View row = new FriendRequestItem((FriendRequestListPage) PageStack.getTop(), request).getView(null, false);
		assertEquals("", ((TextView) row.findViewById(ViewIds.friend_name)).getText().toString());
	}

	@Test
	public void theRequestsPageClosesAfterTheServerForgotTheLogin() throws Exception {
		requestFromAs("bob", "bob12345");
		aliceSeesRequests(1);
		// The server starts again without alice's login: the requests are refused and she is logged out.
		server.stop();
		// The restarted server no longer knows alice's token.
		startServer();
		tap(view(ViewIds.requestUsersLayout));
		BasePage requests = PageStack.getTop();
		// The refused request logs alice out.
		waitFor(() -> UserManager.getInstance().getCurrentUser() == null);
		// Back still works on the page after the logout and destroys it.
		tap(requests.getRootView().findViewById(ViewIds.titleBack));
		assertTrue(requests.isDestroyed());
	}

	@Test
	public void aPullOnTheRequestsAsksForTheFirstPageAfresh() throws Exception {
		// Sixteen players, player01 to player16, each send alice a request.
		for (int i = 1; i <= 16; i++) {
			requestFromAs(String.format("player%02d", i), "player123");
		}
		aliceSeesRequests(16);
		tap(view(ViewIds.requestUsersLayout));
		// The request page's first load lists 15 of the 16.
		waitFor(() -> rows(ViewIds.friendRequestListView).size() == 15);
		String path = "friendlist/friendship_requests/list";
		// Clearing the recorded parameters means that any new entry must come from the pull.
		server.lastParams.remove(path);

		View list = view(ViewIds.friendRequestListView);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		// Touching down at y 0 and lifting at y 5000 makes a downward pull on the list.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 5000, 0));
		waitFor(() -> server.lastParams.containsKey(path));
		// Cursor and time 0 ask for the first page again, not the next one.
		assertEquals("0", server.lastParams.get(path).get("cursor"));
		assertEquals("0", server.lastParams.get(path).get("time"));
	}

	@Test
	public void theRequestStripShowsAgainWhenRequestsArrive() throws Exception {
		logIn("alice", "alice123");
		tab(1);
		AdapterView<?> strip = (AdapterView<?>) view(ViewIds.requestUsersList);
		waitFor(() -> strip.getAdapter() != null);
		// The strip is hidden while alice has no requests.
		assertEquals(View.GONE, view(ViewIds.requestUsersLayout).getVisibility());

		requestFromAs("bob", "bob12345");
		// alice logs in again, since bob was left as the current user.
		logIn("alice", "alice123");
		tab(0);
		// Leaving the tab and coming back makes it load the requests again.
		tab(1);
		waitFor(() -> strip.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, view(ViewIds.requestUsersLayout).getVisibility());
	}

	@Test
	public void aSearchFindsAPlayerAndTheRequestItSendsReachesTheServer() throws Exception {
		logIn("alice", "alice123");
		tab(1);
		tap(view(ViewIds.addFriendsButton));
		tap(view(ViewIds.contactsRow));
		waitFor(() -> rows(ViewIds.contactsList).size() > 0);
		((EditText) view(ViewIds.keywordInput)).setText("BO");
		tap(view(ViewIds.searchButton));
		waitFor(() -> rows(ViewIds.contactsList).equals(Arrays.asList("bob")));
		// friend_action on a search result sends a friend request from alice.
		tap(row(ViewIds.contactsList, "bob").findViewById(ViewIds.friend_action));
		waitFor(() -> server.friendRequests().equals(Arrays.asList("alice->bob")));
	}

	@Test
	public void anSnsInviteGoesOutForTheSelectedFriends() throws Exception {
		// Each plugin account is mapped to a player nickname.
		SinaWeiboPlugin.addUser("weibo-bob", "bob");
		SinaWeiboPlugin.addUser("weibo-carol", "carol");
		SinaWeiboPlugin.addUser("weibo-dave", "dave");
		SinaWeiboPlugin.addUser("weibo-erin", "erin");
		logIn("alice", "alice123");
		tab(1);
		tap(view(ViewIds.addFriendsButton));
		tap(view(ViewIds.snsRow));
		// Only the two plugin friends not matched to players are listed for inviting.
		waitFor(() -> rows(ViewIds.snsFriendList).equals(Arrays.asList("dave", "erin")));
		// The friends who play (bob, carol) are shown apart and become alice's friends.
		assertEquals(2, ((AdapterView<?>) view(ViewIds.registeredFriendList)).getAdapter().getCount());
		waitFor(() -> server.friends("alice").contains("bob"));

		// Cleared so that only this test's invites are counted.
		SinaWeiboPlugin.invites().clear();
		tap(row(ViewIds.snsFriendList, "erin").findViewById(ViewIds.friend_action));
		tap(view(ViewIds.inviteButton));
		assertEquals(1, SinaWeiboPlugin.invites().size());
		// Each recorded invite ends with ->, then the account invited.
		assertTrue(SinaWeiboPlugin.invites().get(0).endsWith("->weibo-erin"));
		// Sent: the row is done and the button waits for another selection.
		tap(row(ViewIds.snsFriendList, "erin").findViewById(ViewIds.friend_action));
		tap(view(ViewIds.inviteButton));
		// Erin's row is already invited, so the second tap selects nothing and no invite is sent.
		assertEquals(1, SinaWeiboPlugin.invites().size());
	}

	@Test
	public void aSearchShowsItsSnsFriendsWhenTheRegisteredOnesCouldNotBeAsked() throws Exception {
		SinaWeiboPlugin.addUser("weibo-dave", "dave");
		SinaWeiboPlugin.addUser("weibo-erin", "erin");
		logIn("alice", "alice123");
		tab(1);
		tap(view(ViewIds.addFriendsButton));
		// The server starts again without alice's login, so the SNS page's question is refused.
		server.stop();
		startServer();
		tap(view(ViewIds.snsRow));
		// The refusal shows the message ErrorCodes holds for 150101.
		waitFor(() -> ErrorCodes.getMessages().get("150101").equals(ShadowToast.getTextOfLatestToast()));
		// Without an answer from the server, the SNS friends section stays hidden.
		assertEquals(View.GONE, view(ViewIds.snsFriendSection).getVisibility());

		((EditText) view(ViewIds.keywordInput)).setText("da");
		tap(view(ViewIds.searchButton));
		// A search brings the SNS section back, filtered by the keyword to dave.
		assertEquals(View.VISIBLE, view(ViewIds.snsFriendSection).getVisibility());
		assertEquals(Arrays.asList("dave"), rows(ViewIds.snsFriendList));
	}

	@Test
	public void anEmptyKeywordIsRefusedWithThePagesOwnMessage() throws Exception {
		logIn("alice", "alice123");
		tab(1);
		waitFor(() -> rows(ViewIds.friendsList).contains("carol"));
		((EditText) view(ViewIds.searchInput)).setText("");
		tap(view(ViewIds.searchButton));
		// An empty keyword is refused on the page with its own keywordEmpty text, and no search is
		// run.
		assertEquals(string(StringIds.keywordEmpty), ShadowToast.getTextOfLatestToast());
		// The refused search leaves the friends list as it was.
		assertTrue(rows(ViewIds.friendsList).contains("carol"));
	}
}
