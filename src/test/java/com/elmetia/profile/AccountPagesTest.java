/*
 * Walks the account pages of the community window through their views against the seeded server.
 * It covers login, registration, password retrieval, SNS sign-in, binding an email, changing a
 * password, the retrieve offer after repeated failures and the policy links. Setup starts the
 * server and starts the game with demo-app-key until game id 1 is set. It then shows the window
 * and calls UserAccountHelper.ensureLoggedIn on the top page, which opens the login page because
 * no one is logged in. Actions use CommunityScreens' tap and type on the top page's views, and
 * results are read from toasts, PageStack and the server's records.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest.waitFor;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.elmetia.login.UserAccountHelper;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;
import com.lanvotec.util.HashUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest extends CommunityScreens {
	/** The game starts the SDK and shows the window; the login page opens as a claim opens it. */
	@Before
	public void openLoginPage() throws Exception {
		startServer();
		startGame("demo-app-key", () -> BaseInfo.gameId == 1);
		show();
		UserAccountHelper.ensureLoggedIn(PageStack.getTop());
	}

	private String text(int id) {
		// Strings resolve through the window's resources, so they match the text the pages show.
		return window.get().getString(id);
	}

	private void waitForToast(int id) throws Exception {
		// Polls because these toasts appear only after an asynchronous server answer.
		waitFor(() -> text(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logInThroughTheLoginPage() throws Exception {
		sendLogin("alice", "");
		// An empty password is refused before any request is sent, so the toast is already shown
		// without waiting.
		assertEquals(text(StringIds.empty_credentials), ShadowToast.getTextOfLatestToast());

		sendLogin("alice", "alice123");
		waitForToast(StringIds.login_success);
		assertEquals("alice", UserManager.getInstance().getCurrentUser().nickname);
		assertFalse(PageStack.hasPage(LoginPage.class));
	}

	@Test
	public void registerThroughTheRegisterPage() throws Exception {
		tap(ViewIds.register_button);
		type(ViewIds.nickname_edit, "alice");
		type(ViewIds.password_edit, "dave123");
		tap(ViewIds.register_button);
		// The nickname alice is already taken on the seeded server, so registration is refused
		// with the error_150203 text.
		waitForToast(StringIds.error_150203);

		type(ViewIds.nickname_edit, "dave");
		tap(ViewIds.register_button);
		waitForToast(StringIds.register_success);
		assertEquals("dave", UserManager.getInstance().getCurrentUser().nickname);
		// Registration sends the password hashed, so the server stores HashUtils' hash of it.
		assertEquals(HashUtils.hash("dave123"), server.userPassword("dave"));
		assertFalse(PageStack.hasPage(LoginPage.class) || PageStack.hasPage(RegisterPage.class));
	}

	@Test
	public void retrievePasswordThroughItsPage() throws Exception {
		tap(ViewIds.forgot_password_button);
		// No seeded account has this address, so the server refuses it with the error_150201 text.
		type(ViewIds.email_edit, "nobody@example.com");
		tap(ViewIds.titleAction);
		waitForToast(StringIds.error_150201);

		type(ViewIds.email_edit, "alice@example.com");
		tap(ViewIds.titleAction);
		waitForToast(StringIds.retrieve_password_success);
		assertEquals("alice@example.com", server.lastParams.get("user/account/forgetpwd").get("email"));
		// A successful retrieval returns to the login page.
		assertTrue(PageStack.getTop() instanceof LoginPage);
	}

	@Test
	public void signInThroughWeiboRegistersANewPlayer() throws Exception {
		GridView grid = (GridView) view(ViewIds.sns_grid);
		// The first cell is built from the grid's adapter and clicked directly, so it need not be
		// laid out.
		grid.getAdapter().getView(0, null, grid).performClick();
		waitFor(() -> PageStack.getTop() instanceof SnsRegisterPage);
		type(ViewIds.sns_nickname_edit, "weibofan");
		tap(ViewIds.sns_register_button);
		waitForToast(StringIds.login_success);
		assertEquals("weibofan", UserManager.getInstance().getCurrentUser().nickname);
		assertFalse(PageStack.hasPage(LoginPage.class) || PageStack.hasPage(SnsRegisterPage.class));
		// A player created through SNS sign-in is stored with password 0.
		assertEquals(0, server.user("weibofan").getInt("password"));
	}

	@Test
	public void bindAnEmailThroughEditAction() throws Exception {
		sendLogin("bob", "bob12345");
		waitFor(() -> UserManager.getInstance().getCurrentUser() != null);
		// bob has no email, so this returns false and leaves an EditAction page on top to type
		// into.
		assertFalse(UserAccountHelper.ensureEmailBound(PageStack.getTop()));
		type(ViewIds.email_edit, "bob@");
		tap(ViewIds.submit_button);
		// A malformed address is refused on the page itself, so the toast needs no wait.
		assertEquals(text(StringIds.email_invalid), ShadowToast.getTextOfLatestToast());

		type(ViewIds.email_edit, "bob@example.com");
		tap(ViewIds.submit_button);
		waitFor(() -> !PageStack.hasPage(EditAction.class));
		assertEquals("bob@example.com", server.user("bob").getString("email"));
		assertTrue(UserAccountHelper.ensureEmailBound(PageStack.getTop()));
	}

	@Test
	public void changeThePasswordThroughEditAction() throws Exception {
		sendLogin("alice", "alice123");
		waitFor(() -> UserManager.getInstance().getCurrentUser() != null);
		// EditAction(0) is the form with the old and the new password.
		PageStack.getTop().openPage(new EditAction(0));
		type(ViewIds.old_password_edit, "wrong123");
		type(ViewIds.password_edit, "newpass1");
		tap(ViewIds.submit_button);
		waitForToast(StringIds.error_150202);

		type(ViewIds.old_password_edit, "alice123");
		tap(ViewIds.submit_button);
		waitFor(() -> !PageStack.hasPage(EditAction.class));
		// The new password is sent hashed in the newpassword parameter.
		assertEquals(HashUtils.hash("newpass1"), server.lastParams.get("user/account/resetpwd").get("newpassword"));
		assertEquals(HashUtils.hash("newpass1"), server.userPassword("alice"));

		// The new password logs in, as login hashes it the same way.
		UserManager.getInstance().logout();
		// After the logout, this reopens the login page so the new password can be tried.
		UserAccountHelper.ensureLoggedIn(PageStack.getTop());
		sendLogin("alice", "newpass1");
		waitForToast(StringIds.login_success);
		assertEquals("alice", UserManager.getInstance().getCurrentUser().nickname);
	}

	@Test
	public void theSameNameRefusedTwiceIsOfferedToRetrieveThePassword() throws Exception {
		sendLogin("alice", "wrong123");
		waitForToast(StringIds.error_150202);
		// One failure alone shows no retrieve prompt.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		sendLogin("alice", "wrong456");
		// The second failure with the same name shows a dialog; the wait also requires its message
		// view to exist.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogMessage) != null);

		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(text(StringIds.login_failure_message), ((TextView) prompt.findViewById(ViewIds.dialogMessage)).getText().toString());
		// The positive button moves on to the password retrieval page.
		prompt.findViewById(ViewIds.dialogPositiveButton).performClick();
		assertTrue(PageStack.getTop() instanceof RetrievePasswordPage);
	}

	@Test
	public void theRegisterPageLinksShowTheTermsAndThePrivacyPolicy() throws Exception {
		tap(ViewIds.register_button);
		for (int link : new int[] {StringIds.user_terms, StringIds.privacy_policy}) {
			TextView policy = (TextView) view(ViewIds.user_policy_text);
			Spanned spanned = (Spanned) policy.getText();
			// The link text is located inside the policy text, and the clickable span at its first
			// character is fired.
			int at = spanned.toString().indexOf(text(link));
			spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(policy);
			waitFor(() -> PageStack.getTop() instanceof DocumentPage);
			String shown = ((TextView) view(ViewIds.document_text)).getText().toString();
			// The document page must start with the link's own title; the assertion message shows
			// the text actually displayed.
			assertTrue(shown, shown.startsWith(text(link)));
			// Going back returns to the register page, so the next link is found there.
			PageStack.getTop().onBack();
		}
	}
}
