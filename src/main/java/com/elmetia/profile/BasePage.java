/*
 * Base for community screens whose view tree is built once, on first attach. The root FrameLayout
 * holds a vertical column: an optional title bar, then the subclass layout, followed by the
 * initViews, setupTitleBar and initData hooks and the click wiring, in that order. Pages stack
 * through below/above links inside one host. openPage hides the top page and attaches the new one
 * above it. close releases a page and shows the one under it again. release tears down a page and
 * every page above it, and unregisters it from PageStack and all notifiers. onShow and onHide
 * always act on the top of the stack.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.core.ActivityStack;
import com.elmetia.core.CommunityWindow;
import com.elmetia.manager.KTMoreGamesActivity;
import com.elmetia.manager.Notifier;
import com.elmetia.res.AppResources;

import java.util.Hashtable;

/**
 * A community screen: a plain class whose root container is made on the current activity. It is
 * built on first attach (a tab's content, a dialog, or above its parent page through openPage) and
 * sub pages get a title bar with a back button, a title and one right action. A page with analytics
 * params (the game's store trigger is on for its module) gets a title bar with a store action.
 */
public abstract class BasePage implements View.OnClickListener, Handler.Callback {

    /**
     * What the title bar shows; leftIcon -1 removes the back button.
     */
    public static class TitleBarInfo {
        public String title;
        public String subtitle;
        public int style;
        public Drawable rightIcon;
        /**
         * Defaults to -1, not 0.
         */
        public int rightIconRes = -1;
        public String rightText;
        public View.OnClickListener leftButton;
        /**
         * -1 hides the back button; the default 0 leaves it visible on sub pages.
         */
        public int leftIcon;
    }

    private final boolean isSubPage;
    private final FrameLayout rootView;
    /**
     * Container that openPage attaches new pages to; set by attachTo or setHost.
     */
    private ViewGroup host;
    private Dialog dialog;
    /**
     * Page this one was opened over; close shows it again.
     */
    private BasePage below;
    /**
     * Page opened over this one; package-visible and cleared when that page closes.
     */
    BasePage above;
    /**
     * Ensures create runs only once, even when the page is attached again.
     */
    private boolean created;
    /**
     * Makes close and release run only once.
     */
    private boolean destroyed;
    private Handler handler;

    private TitleBarInfo titleBarInfo;
    private View titleBar;
    /**
     * Drawable resource ids and listener of the single title action set by addTitleAction.
     */
    private int actionNormal;
    private int actionPressed;
    private View.OnClickListener actionListener;

    public BasePage(boolean isSubPage) {
        this.isSubPage = isSubPage;
        // Built on whichever activity is ActivityStack's top right now, so a page must be
        // constructed after its activity has registered itself.
        rootView = new FrameLayout(getActivity());
    }

    public static Activity getActivity() {
        return ActivityStack.getTopActivity();
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void onPreInit() {
    }

    protected void initViews(View root) {
    }

    protected void setupTitleBar(Activity activity, View root) {
    }

    protected void initData() {
    }

    public int[] getClickableIds() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    protected void onResume() {
    }

    public void onDisplayChanged(boolean shown) {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }

    protected void releaseViews() {
    }

    protected boolean shouldShowTitleBar() {
        // A title bar appears for sub pages and for any page with analytics params, because that
        // bar carries the store button.
        return isSubPage || getAnalyticsParams() != null;
    }

    protected Hashtable<String, Object> getAnalyticsParams() {
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    protected Handler getHandler() {
        if (handler == null) {
            // Messages run on the main thread through handleMessage; release clears everything
            // still queued.
            handler = new Handler(Looper.getMainLooper(), this);
        }
        return handler;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Back key: on the current tab's root page it closes the window, else the page. */
    public void onBack() {
        // Root pages of the current tab close the whole window; any other page closes only itself.
        if (PageStack.isCurrent(this)) {
            CommunityWindow.close();
        } else {
            close();
        }
    }

    private void create() {
        if (created) {
            return;
        }
        // Set before the work starts, so a nested attach cannot build the page twice.
        created = true;
        PageStack.add(this);
        onPreInit();
        Activity activity = getActivity();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (shouldShowTitleBar()) {
            titleBar = buildTitleBar(activity);
            column.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Applies any TitleBarInfo or action that was set before the bar existed.
            updateTitleBar();
        }
        // Inflated into the column, below the title bar.
        LayoutInflater.from(activity).inflate(getLayoutId(), column, true);
        // Gets the root view, so findViewById here also reaches the title bar views.
        initViews(rootView);
        setupTitleBar(activity, rootView);
        initData();
        // Every listed id is routed to this page's onClick, which must tell views apart by id; ids
        // not found in the tree are skipped.
        int[] ids = getClickableIds();
        if (ids != null) {
            for (int id : ids) {
                View view = rootView.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    /** Adds this page (and any pages opened above it) to the container, building it first. */
    public void attachTo(ViewGroup parent) {
        // Walks up the above chain. Re-attaching a bottom page (e.g. a tab coming back) also
        // brings back the pages opened over it, each added after the previous one so it draws on
        // top.
        for (BasePage page = this; page != null; page = page.above) {
            page.host = parent;
            page.create();
            // A view may have only one parent; adding it without removing it first would throw
            // IllegalStateException.
            if (page.rootView.getParent() != null) {
                ((ViewGroup) page.rootView.getParent()).removeView(page.rootView);
            }
            parent.addView(page.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void attachToDialog(Dialog dialog, boolean useFrames) {
        this.dialog = dialog;
        if (!useFrames) {
            // Android requires window features to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        create();
        dialog.setContentView(rootView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Any dismissal (back key, outside touch) closes the page. close dismisses the
                // dialog again, and the destroyed flag stops that from recursing.
                close();
            }
        });
    }

    public void setHost(ViewGroup host) {
        this.host = host;
    }

    BasePage top() {
        BasePage page = this;
        while (page.above != null) {
            page = page.above;
        }
        return page;
    }

    /** Shows the top page of this page's stack (this page when nothing is above it). */
    public void onShow() {
        BasePage page = top();
        // A dialog page that was hidden is shown again.
        if (page.dialog != null && !page.dialog.isShowing()) {
            page.dialog.show();
        }
        page.rootView.setVisibility(View.VISIBLE);
        // onResume runs before onDisplayChanged(true); onHide uses the same order with onPause and
        // false.
        page.onResume();
        page.onDisplayChanged(true);
    }

    public void onHide() {
        BasePage page = top();
        page.rootView.setVisibility(View.GONE);
        page.onPause();
        page.onDisplayChanged(false);
    }

    /** Puts the page above the top one in the same host and hides the one below it. */
    public void openPage(BasePage page) {
        // Example: A has B above it; A.openPage(C) hides B, links C above B, and adds C to A's
        // host.
        BasePage top = top();
        top.onHide();
        page.below = top;
        top.above = page;
        // Also re-attaches any pages already linked above the new page.
        page.attachTo(host);
        page.onShow();
    }

    public void close() {
        if (destroyed) {
            return;
        }
        // Kept before release so the page underneath can be shown after teardown.
        BasePage under = below;
        // Also releases every page above this one.
        release();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (under != null) {
            // Unlinks this page first, so under.onShow shows under itself rather than the closed
            // page.
            under.above = null;
            under.onShow();
        }
    }

    /** Closes the pages above this one without showing anything again. */
    protected void closeChildPages() {
        if (above != null) {
            // Unlinked before release; the child's own release then recurses up its chain. Nothing
            // underneath is shown again.
            BasePage child = above;
            above = null;
            child.release();
        }
    }

    /** Tears the page down without showing the page below (a tab dropping its page). */
    public void release() {
        if (destroyed) {
            return;
        }
        // Pages above go first, so the whole chain is torn down top-down.
        closeChildPages();
        destroyed = true;
        // Removing the root view is what a hosting container sees; KTMoreGamesActivity finishes on
        // it.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        PageStack.remove(this);
        // Also drops any changes still pending for this page.
        Notifier.removeFromAll(this);
        if (handler != null) {
            // A null token removes every queued message and callback.
            handler.removeCallbacksAndMessages(null);
        }
        onDestroy();
        releaseViews();
    }

    public TitleBarInfo getTitleBarInfo() {
        // Created lazily, so subclasses can fill it in before the bar is built.
        if (titleBarInfo == null) {
            titleBarInfo = new TitleBarInfo();
        }
        return titleBarInfo;
    }

    public void applyTitleBar(TitleBarInfo info) {
        titleBarInfo = info;
        // Does nothing until the bar exists; create applies the stored info when it builds the
        // bar.
        updateTitleBar();
    }

    public void addTitleAction(int normalDrawable, int pressedDrawable, View.OnClickListener listener) {
        actionNormal = normalDrawable;
        actionPressed = pressedDrawable;
        actionListener = listener;
        // Stored even before the bar exists, so create can apply it later.
        updateTitleBar();
    }

    private View buildTitleBar(Activity activity) {
        LinearLayout bar = new LinearLayout(activity);
        // The ids let updateTitleBar find these views again.
        bar.setId(AppResources.ViewIds.titleBar);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundResource(AppResources.ColorIds.titleBarBackground);
        TextView back = new TextView(activity);
        back.setId(AppResources.ViewIds.titleBack);
        back.setText(AppResources.StringIds.titleBack);
        back.setTextColor(Color.WHITE);
        back.setPadding(16, 16, 16, 16);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom leftButton replaces the default back behaviour.
                if (titleBarInfo != null && titleBarInfo.leftButton != null) {
                    titleBarInfo.leftButton.onClick(v);
                } else {
                    onBack();
                }
            }
        });
        bar.addView(back);
        TextView title = new TextView(activity);
        title.setId(AppResources.ViewIds.titleText);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ImageView action = new ImageView(activity);
        action.setId(AppResources.ViewIds.titleAction);
        action.setPadding(16, 8, 16, 8);
        // INVISIBLE keeps the action's space, so the title does not shift when an action is added
        // later.
        action.setVisibility(View.INVISIBLE);
        bar.addView(action);
        // Captured once when the bar is built; the store opens KTMoreGamesActivity with them, and
        // that activity logs them.
        final Hashtable<String, Object> params = getAnalyticsParams();
        if (params != null) {
            TextView store = new TextView(activity);
            store.setId(AppResources.ViewIds.titleStore);
            store.setText(AppResources.StringIds.titleStore);
            store.setTextColor(Color.WHITE);
            store.setPadding(16, 16, 16, 16);
            store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is looked up at click time, so it is whichever one is on top
                    // then.
                    getActivity().startActivity(new Intent(getActivity(), KTMoreGamesActivity.class)
                            .putExtra(KTMoreGamesActivity.EXTRA_PARAMS, params));
                }
            });
            bar.addView(store);
        }
        return bar;
    }

    private void updateTitleBar() {
        // Nothing to update before create has built the bar.
        if (titleBar == null) {
            return;
        }
        TitleBarInfo info = getTitleBarInfo();
        ((TextView) titleBar.findViewById(AppResources.ViewIds.titleText)).setText(info.title);
        // Hidden on non-sub pages regardless of leftIcon.
        titleBar.findViewById(AppResources.ViewIds.titleBack).setVisibility(info.leftIcon == -1 || !isSubPage ? View.INVISIBLE : View.VISIBLE);
        if (actionListener != null) {
            ImageView action = (ImageView) titleBar.findViewById(AppResources.ViewIds.titleAction);
            // The pressed state is added first because StateListDrawable uses the first matching
            // state, and the empty state set matches every state.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, getActivity().getResources().getDrawable(actionPressed));
            states.addState(new int[0], getActivity().getResources().getDrawable(actionNormal));
            action.setImageDrawable(states);
            action.setOnClickListener(actionListener);
            action.setVisibility(View.VISIBLE);
        }
    }
}
