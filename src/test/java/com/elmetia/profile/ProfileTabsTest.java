/*
 * Robolectric tests of the community window's profile and players tabs: the user's own profile,
 * the players grid, following and unfriending, the gender edit, avatar upload and the tab icon.
 * Every test starts the seeded server and shows the window. Helpers find views with view(id), wait
 * on view or server state with waitFor, and drain the main looper after clicks that push pages.
 * Assertions check both the screen and what the server received or stored, such as an endpoint's
 * last params, its friend lists or a user's fields.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.activity.GetPhotoActivity;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.manager.ProfileChange;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.UserModel;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTabsTest extends CommunityScreens {
	/** The game starts the SDK and shows the window (the seeded server of the start). */
	@Before
	public void showTheWindow() throws Exception {
		startServer();
		startGame("demo-app-key", () -> BaseInfo.gameId == 1);
		show();
	}

	private static String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The profile tab opens the login page while nobody is logged in. */
	private void logIn(String name, String password) throws Exception {
		// Tab 3 is the profile tab; with nobody logged in it opens the login page. The wait ends
		// only once that page is gone and the name field shows the logged-in name.
		tab(3);
		sendLogin(name, password);
		waitFor(() -> !PageStack.hasPage(LoginPage.class) && name.equals(text(ViewIds.name)));
	}

	/** The players tab, then a tap on the tile of the player listed at that place. */
	private void openPlayer(int place) throws Exception {
		tab(2);
		AdapterView<?> grid = (AdapterView<?>) view(ViewIds.userGridId);
		// place is zero-based, so more than place children must be laid out; place 0 needs at
		// least one tile.
		waitFor(() -> grid.getChildCount() > place);
		grid.getChildAt(place).performClick();
		// Idling the main looper lets the click push the player's profile page before the caller
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	private Bitmap tabIcon() {
		// The profile tab is child 3 of the tab bar; the icon's bitmap is returned so tests can
		// check its width.
		ViewGroup profileTab = (ViewGroup) ((ViewGroup) window.get().findViewById(ViewIds.tabBar)).getChildAt(3);
		return ((BitmapDrawable) ((ImageView) profileTab.findViewById(ViewIds.tabIcon)).getDrawable()).getBitmap();
	}

	@Test
	public void theOwnProfileShowsTheServersData() throws Exception {
		logIn("alice", "alice123");
		AdapterView<?> games = (AdapterView<?>) view(ViewIds.gameList);
		// A single game in the list marks the profile data as loaded, and the counts are read only
		// after that.
		waitFor(() -> games.getAdapter() != null && games.getAdapter().getCount() == 1);
		assertEquals("1", text(ViewIds.topicCount));
		assertEquals("2", text(ViewIds.friendCount));
		assertEquals("1", text(ViewIds.praiseCount));
		assertEquals("", text(ViewIds.location));
		// Checks that the profile request carried user_id "1".
		assertEquals("1", server.lastParams.get("user/account/profile").get("user_id"));
		// The user's own profile shows neither the follow action nor the loading view.
		assertFalse(shown(ViewIds.actionButton) || shown(ViewIds.loadingView));
	}

	@Test
	public void thePlayersTabListsTheServersPlayers() throws Exception {
		tab(2);
		waitFor(() -> ((AdapterView<?>) view(ViewIds.userGridId)).getCount() == 25);
		// The count label is the format string filled with 25, the same number as the grid's
		// items.
		assertEquals(window.get().getString(StringIds.userCountFormat, 25), text(ViewIds.userCountId));
		AdapterView<?> top = (AdapterView<?>) view(ViewIds.topUserGridId);
		waitFor(() -> top.getCount() == 10);
		// Top-player cells wrap UserModel instances; the first is alice.
		assertEquals("alice", ((UserModel) ((com.elmetia.core.BaseCell) top.getItemAtPosition(0)).getModel()).nickname);
	}

	@Test
	public void followingAnotherPlayerReachesTheServer() throws Exception {
		logIn("bob", "bob12345");
		openPlayer(0);
		waitFor(() -> "alice".equals(text(ViewIds.name)) && shown(ViewIds.actionButton));
		tap(ViewIds.actionButton);
		// A disabled button marks the request as sent; the server then holds just that one
		// request.
		waitFor(() -> !view(ViewIds.actionButton).isEnabled());
		assertEquals("[bob->alice]", server.friendRequests().toString());

		// Opened again, the profile shows the request the server holds.
		PageStack.getTop().close();
		openPlayer(0);
		// After closing and reopening, the disabled state can only come from what the server
		// reports.
		waitFor(() -> "alice".equals(text(ViewIds.name)) && shown(ViewIds.actionButton) && !view(ViewIds.actionButton).isEnabled());
	}

	@Test
	public void aFriendIsRemovedAfterTheConfirm() throws Exception {
		logIn("carol", "carol123");
		openPlayer(0);
		// For an existing friend the profile shows loadingView in place of actionButton, and
		// tapping it asks for confirmation first.
		waitFor(() -> "alice".equals(text(ViewIds.name)) && shown(ViewIds.loadingView));
		assertFalse(shown(ViewIds.actionButton));
		tap(ViewIds.loadingView);
		// Before the confirm, the server still lists the friend.
		assertEquals("[alice]", server.friends("carol").toString());
		ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogPositiveButton).performClick();
		// After the positive button the friend is gone from the server and the follow action is
		// back.
		waitFor(() -> server.friends("carol").isEmpty() && shown(ViewIds.actionButton));
	}

	@Test
	public void aGenderChangeReachesTheServerAndTheSetGenderSendsNothing() throws Exception {
		logIn("bob", "bob12345");
		tap(ViewIds.editRow);
		tap(ViewIds.maleText);
		// A background on the male option marks it as selected; the server then stores gender 1.
		waitFor(() -> view(ViewIds.maleText).getBackground() != null);
		assertEquals(1, server.user("bob").getInt("gender"));

		// Clearing the last params lets the second tap be checked for any new request.
		server.lastParams.remove("user/account/modifyprofile");
		tap(ViewIds.maleText);
		// The sleep and the idle give a request made by the tap time to arrive; none does, because
		// that gender is already set.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(server.lastParams.containsKey("user/account/modifyprofile"));
	}

	@Test
	public void aPickedImageBecomesTheAvatarOnTheServerAndTheTab() throws Exception {
		logIn("bob", "bob12345");
		tap(ViewIds.editRow);
		tap(ViewIds.avatarRow);
		// The avatar row starts GetPhotoActivity; it is built from the started intent and asks the
		// gallery for content.
		ActivityController<GetPhotoActivity> photo = Robolectric.buildActivity(GetPhotoActivity.class,
				shadowOf(window.get()).getNextStartedActivity()).setup();
		ShadowActivity.IntentForResult gallery = shadowOf(photo.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

		File file = File.createTempFile("picked", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// An 80 by 60 PNG is written to a temp file and returned as the gallery result.
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(photo.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Done once the server holds bob's head image and the tab icon is 60 wide, from the 80 by
		// 60 picture.
		waitFor(() -> server.userHead("bob") != null && tabIcon().getWidth() == 60);
		assertTrue(photo.get().isFinishing());
	}

	/** The logged-out profile tab opens LoginPage once: the profile shown again opens no second one. */
	@Test
	public void theLoggedOutProfileTabOpensLoginPageOnce() {
		tab(3);
		BasePage login = PageStack.getTop();
		assertTrue(login instanceof LoginPage);
		// "below" is read by reflection to reach the profile page under the login page, and its
		// display is then fired again.
		BasePage profile = ReflectionHelpers.getField(login, "below");
		profile.onDisplayChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		// The same login page is still on top, so no second one was pushed.
		assertSame(login, PageStack.getTop());
	}

	/** The tab takes the new avatar from the change ProfileSettingsPage publishes, under "avatar". */
	@Test
	public void theProfileTabShowsTheAvatarOfTheChange() throws Exception {
		// A current user is set directly, with no login and no server round trip.
		UserManager.getInstance().setCurrentUser(UserModel.fromJson(new JSONObject().put("user_id", "2")));
		ProfileChange change = new ProfileChange();
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("avatar", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
		change.data = data;
		ChangeNotifier.getInstance().publishChange(change);
		// The check runs with no looper idle, so publishing the change updates the icon at once.
		assertEquals(30, tabIcon().getWidth());
		// Logging out keeps the current user from carrying over into later tests.
		UserManager.getInstance().logout();
	}
}
