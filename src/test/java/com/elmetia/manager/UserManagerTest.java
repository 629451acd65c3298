/*
 * Checks UserManager's listener notification and pending-change replay with two listeners. One
 * returns false from the callback, as a hidden page would; the other returns true. Setting a user
 * notifies both, and getPendingChange then hands the change back once, only to the listener that
 * did not handle it. Teardown removes both listeners from every Notifier, since UserManager is a
 * shared singleton.
 */
package com.elmetia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elmetia.core.AppContext;
import com.elmetia.model.UserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notifiers' rule, through UserManager: a change a hidden listener leaves is replayed once. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    /** A page: handles a login change only while shown. */
    static class Listener implements UserManager.UserChangeListener {
        boolean shown;
        final List<Boolean> heard = new ArrayList<Boolean>();

        public boolean onLoginStateChanged(boolean loggedIn) {
            heard.add(loggedIn);
            // The return value says whether the change was handled; false keeps it pending for
            // this listener.
            return shown;
        }
    }

    private final Listener hidden = new Listener();
    private final Listener shown = new Listener();

    @Before
    public void start() {
        // UserManager needs AppContext set up with an activity before it is used.
        AppContext.init(Robolectric.buildActivity(Activity.class).setup().get(), "key");
        shown.shown = true;
        UserManager.getInstance().addListener(hidden);
        UserManager.getInstance().addListener(shown);
    }

    @After
    public void stop() {
        Notifier.removeFromAll(hidden);
        Notifier.removeFromAll(shown);
    }

    @Test
    public void aChangeLeftWhileHiddenIsReplayedOnResume() throws Exception {
        UserModel user = UserModel.fromJson(new JSONObject("{\"user_id\":\"7\",\"user_token\":\"t7\"}"));
        UserManager.getInstance().setCurrentUser(user);
        assertEquals(Arrays.asList(true), hidden.heard);
        assertEquals(Arrays.asList(true), shown.heard);
        assertEquals("t7", UserManager.getInstance().getUserToken());

        ProfileChange replayed = UserManager.getInstance().getPendingChange(hidden);
        assertTrue(replayed.loggedIn);
        // The pending change is handed out once; a second ask gets null.
        assertNull(UserManager.getInstance().getPendingChange(hidden));
        // A listener that handled the change has nothing kept for it.
        assertNull(UserManager.getInstance().getPendingChange(shown));

        UserManager.getInstance().logout();
        UserManager.getInstance().removeListener(hidden);
        // Removing the listener drops anything pending for it, even after the logout just notified
        // it.
        assertNull(UserManager.getInstance().getPendingChange(hidden));
        assertNull(UserManager.getInstance().getCurrentUser());
    }
}
