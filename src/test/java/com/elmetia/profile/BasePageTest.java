/*
 * Checks BasePage's lifecycle together with PageStack: opening a sub page over a root page, going
 * back from it, and closing a page that still has a message queued. Each Page appends its
 * lifecycle calls, handled messages and news notifications to the shared events list. It also
 * registers with NewsManager when built. Setup puts a Robolectric activity on top of ActivityStack
 * and makes a FrameLayout host; teardown clears PageStack and ActivityStack because both keep
 * static state.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.elmetia.core.ActivityStack;
import com.elmetia.core.NewsStatus;
import com.elmetia.events.NewsManager;
import com.elmetia.res.AppResources.ViewIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasePageTest {
    private final List<String> events = new ArrayList<String>();
    private FrameLayout host;

    class Page extends BasePage implements NewsManager.Listener {
        final String name;

        Page(String name, boolean isSubPage) {
            // True makes the page a sub page, which shows the back control that the first test
            // clicks.
            super(isSubPage);
            this.name = name;
            NewsManager.getInstance().addListener(this);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews(View root) {
            events.add(name + " views");
        }

        @Override
        protected void onResume() {
            events.add(name + " shown");
        }

        @Override
        protected void onPause() {
            events.add(name + " hidden");
        }

        @Override
        protected void onDestroy() {
            events.add(name + " closed");
        }

        @Override
        public boolean handleMessage(Message msg) {
            events.add(name + " message");
            // Returning true marks the message as handled; the second test expects this never to
            // run.
            return true;
        }

        @Override
        public boolean onNewsChanged(boolean hasNews) {
            events.add(name + " news");
            return true;
        }
    }

    class Child extends Page {
        Child() {
            super("child", true);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.setTopActivity(activity);
        host = new FrameLayout(activity);
    }

    @After
    public void tearDown() {
        PageStack.setCurrent(null);
        ActivityStack.setTopActivity(null);
    }

    @Test
    public void openPutsThePageAboveAndCloseShowsTheOneBelowAgain() {
        Page root = new Page("root", false);
        root.attachTo(host);
        root.onShow();
        PageStack.setCurrent(root);
        Child child = new Child();
        root.openPage(child);

        // The child's view is added above the root's in the same host, at index 1.
        assertSame(child.getRootView(), host.getChildAt(1));
        assertEquals(View.GONE, root.getRootView().getVisibility());
        assertSame(child, PageStack.getTop());
        assertTrue(PageStack.hasPage(Child.class));

        child.getRootView().findViewById(ViewIds.titleBack).performClick();
        // News is set after the child is closed, so only the root, shown again, records it.
        NewsStatus.getInstance().setHasNews(true);
        // Runs the work that the back click and the news change posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, host.getChildCount());
        assertEquals(View.VISIBLE, root.getRootView().getVisibility());
        assertFalse(PageStack.hasPage(Child.class));
        // The root is hidden before the child builds its views, and shown again only after the
        // child is closed.
        assertEquals("[root views, root shown, root hidden, child views, child shown, child closed, root shown, root news]",
                events.toString());
    }

    @Test
    public void aClosedPageIsDestroyedAndGetsNoMoreMessages() {
        Page page = new Page("page", false);
        page.attachTo(host);
        // The message is queued before close; once the looper idles, handleMessage must not have
        // run.
        page.getHandler().sendEmptyMessage(1);
        page.close();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isDestroyed());
        assertEquals("[page views, page closed]", events.toString());
    }
}
