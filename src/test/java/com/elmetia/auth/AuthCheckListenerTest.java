/*
 * Starts a test server holding game 9 under key-auth and boots the SDK on a Robolectric game
 * activity. It attaches a bare page and sends a profile update through an AuthCheckListener bound
 * to that page. The listener's response callback and its overridden onAuthFailed and onFinish all
 * append to the one shared heard list. update blocks until finish is recorded, so each test reads
 * heard in the order the callbacks ran. One test expects an expired token to log the user out and
 * open the login page; the other expects a registered user's answer to pass through.
 */
package com.elmetia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.elmetia.api.SdkApi;
import com.elmetia.manager.UserManager;
import com.elmetia.model.UserModel;
import com.elmetia.network.Response;
import com.elmetia.open.ElmeTia;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.LoginPage;
import com.elmetia.profile.PageStack;
import com.elmetia.res.AppResources;
import com.privelix.yzdd2.standing2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import community.CommunityServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wyd.thirdparty.ElmeTia.WydElmeTiaInterfaceTest;

/** A page's request checked for a lost login, against the community server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthCheckListenerTest {
    /** The page that sent the request. */
    static class Page extends BasePage {
        Page() {
            // false goes to the same BasePage constructor argument that BasePageTest names
            // isSubPage.
            super(false);
        }

        @Override
        protected int getLayoutId() {
            return AppResources.LayoutIds.dialogLayout;
        }
    }

    private CommunityServer server;
    private Page page;
    /**
     * Filled in call order with the Response handed to the listener and the "auth failed" and
     * "finish" markers.
     */
    private final List<Object> heard = new ArrayList<Object>();

    @Before
    public void start() throws Exception {
        server = new CommunityServer();
        server.addGame("key-auth", 9, "Auth", true);
        server.run();
        Activity game = Robolectric.buildActivity(standing2.class).setup().get();
        // The app key must match the game added to the server above, or the SDK does not find its
        // game.
        ElmeTia.startWithAppKey(game, "key-auth");
        page = new Page();
        page.attachTo(new FrameLayout(game));
    }

    @After
    public void stop() {
        page.close();
        // UserManager is a shared singleton, so the user set by a test is cleared here before the
        // next test starts.
        UserManager.getInstance().logout();
        server.stop();
    }

    private void update(UserModel user) throws Exception {
        // The nulls sit where the multipart test passes its head bytes, so no picture is uploaded.
        SdkApi.getInstance().updateUserProfile("9", user, null, null, new AuthCheckListener(page, heard::add) {
            @Override
            public void onAuthFailed() {
                heard.add("auth failed");
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        });
        // Callbacks arrive asynchronously, so this polls until the finish marker appears; finish
        // comes last, which the first test relies on.
        WydElmeTiaInterfaceTest.waitFor(() -> heard.contains("finish"));
    }

    @Test
    public void aLostTokenLogsOutAndOpensTheLoginPage() throws Exception {
        // The server never issued the token "expired", so it refuses the update as an
        // authentication failure.
        UserModel user = UserModel.fromJson(new JSONObject("{\"user_id\":\"1\",\"user_token\":\"expired\"}"));
        UserManager.getInstance().setCurrentUser(user);
        update(user);
        // No Response is added on the failure path: heard holds only the two markers, in this
        // order.
        assertEquals(Arrays.asList("auth failed", "finish"), heard);
        assertNull(UserManager.getInstance().getCurrentUser());
        assertTrue(PageStack.hasPage(LoginPage.class));
    }

    @Test
    public void aGoodAnswerGoesOnToThePage() throws Exception {
        List<Response> registered = new ArrayList<Response>();
        // Registering gives a user with a token the server knows, so the update is accepted.
        SdkApi.getInstance().registerAccount("9", "dora", "pw", registered::add);
        WydElmeTiaInterfaceTest.waitFor(() -> !registered.isEmpty());
        UserModel user = (UserModel) registered.get(0).parse();
        UserManager.getInstance().setCurrentUser(user);
        user.city = "Xi'an";
        update(user);
        // A success leaves two entries: the Response first, then the finish marker.
        assertEquals(2, heard.size());
        assertTrue(((Response) heard.get(0)).isSuccess());
        assertSame(user, UserManager.getInstance().getCurrentUser());
        assertFalse(PageStack.hasPage(LoginPage.class));
    }
}
