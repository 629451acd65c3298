/*
 * Keeps the ordered list of tab pages and switches the visible content between them. Each tab gets
 * its list position as its index. Switching to a tab builds its page through the TabFactory when
 * none is set or the old one is destroyed. It then hides the previous tab, makes every tab leave,
 * empties the content view, attaches and shows the new page, and logs analytics. The singleton is
 * created lazily, and init must supply the indicator and content containers before any tab is
 * added or shown.
 */
package com.elmetia.tab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.lanvotec.analytics.Analytics;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;
import com.elmetia.events.AppearanceManager;
import com.elmetia.manager.ProfileChange;
import com.elmetia.manager.UserManager;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.PageStack;
import com.elmetia.profile.UserProfilePage;

import java.util.ArrayList;
import java.util.HashMap;

public class TabManager implements AppearanceManager.Listener {
    private static TabManager instance;

    private ArrayList<TabInfo> tabs;
    /**
     * -1 means no tab is selected, so the first switch to any tab always proceeds.
     */
    private int currentIndex = -1;
    private ViewGroup tabIndicatorParent;
    private ViewGroup contentParent;
    private TabFactory builder;

    private TabManager() {
    }

    /**
     * Pairs a tab with a selected flag that doSwitch and resumeTab set for the current tab.
     */
    class TabInfo {
        TabPage tab;
        boolean selected;
    }

    public void init(Context context, ViewGroup indicatorParent, ViewGroup contentParent) {
        this.tabIndicatorParent = indicatorParent;
        this.contentParent = contentParent;

        AppearanceManager.getInstance().addListener(this);
    }

    public void setBuilder(TabFactory builder) {
        this.builder = builder;
    }

    public static TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }

    public void addTab(TabPage tabPage) {
        // The index is the list position at the time of adding; for example, the fourth tab added
        // gets 3, which the profile analytics check.
        tabPage.setIndex(getTabs().size());
        TabInfo info = new TabInfo();
        info.selected = false;
        info.tab = tabPage;
        getTabs().add(info);
        tabIndicatorParent.addView(tabPage.getTabIndicator());
    }

    private ArrayList<TabInfo> getTabs() {
        if (tabs == null) {
            tabs = new ArrayList<TabInfo>();
        }
        return tabs;
    }

    public void selectTab(TabPage tabPage) {
        switchTab(tabPage);
    }

    private void doSwitch(TabPage tabPage) {
        int index = tabPage.getIndex();

        // Selecting the tab that is already current skips every step except the state log.
        if (index != this.currentIndex) {

            for (TabInfo info : tabs) {
                if (info.tab != tabPage) {
                    info.tab.setSelected(false);
                }
            }

            // A page is built by the factory only when none is set or the old one reports
            // destroyed; with no factory, the existing page is kept.
            if (tabPage.getPage() == null || tabPage.getPage().isDestroyed()) {
                // 由工厂创建page
                if (builder != null) {
                    BasePage page = builder.create(index);
                    tabPage.setPage(page);
                }
            }

            // The previous tab is hidden before currentIndex moves, because getCurrentTab still
            // reads the old index here.
            if (this.currentIndex >= 0) {
                TabPage lastCurrentPage = getCurrentTab();

                lastCurrentPage.hide();
            }

            PageStack.setCurrent(tabPage.getPage());

            this.currentIndex = tabPage.getIndex();
            tabPage.setSelected(true);
            // Every tab, including the new one, gets onTabLeave; then the content is cleared, so
            // only the new page is attached.
            leaveAllTabs();
            clearContent();
            getTabs().get(currentIndex).selected = true;
            tabPage.getPage().attachTo(contentParent);
            tabPage.show();
            onIndexChanged(currentIndex);

            // Event names come from TabPage.getEventName; index 3 in the profile check below is
            // the profile tab there.
            String eventName = tabPage.getEventNameOfTab();
            if (eventName != null && eventName.length() > 0 && ChannelConfig.reportEnabled) {
                Analytics.logEvent(AppContext.getContext(), tabPage.getEventNameOfTab());
            }

            // 切到个人资料标签的时候统计个人资料页，并且只在登录后且上报开关打开的状态下才进行统计
            if (currentIndex == 3 && UserProfilePage.loggedIn) {

                if (ChannelConfig.reportEnabled) {
                    if (UserManager.getInstance().getCurrentUser() != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("from", "self");
                        Analytics.logMultiTagsEvent(AppContext.getContext(), "sdk_community_appear_profile", map);
                    }
                }
            }

        }
        logTabs();
    }

    private void clearContent() {
        contentParent.removeAllViews();
    }

    public void selectTabByIndex(int index) {
        int total = getTabs().size();
        // Indexes at or beyond the tab count are ignored.
        if (index < total) {
            selectTab(getTabs().get(index).tab);
        }
    }

    /**
     * Re-attaches the current tab's page without switching and opens page inside it; a tab must
     * already be selected, because currentIndex is used as a list index.
     */
    public void resumeTab(Activity activity, BasePage page) {
        leaveAllTabs();
        clearContent();

        getTabs().get(currentIndex).selected = true;

        getTabs().get(currentIndex).tab.getPage().attachTo(contentParent);
        getTabs().get(currentIndex).tab.show();
        onIndexChanged(currentIndex);
        getTabs().get(currentIndex).tab.getPage().openPage(page);

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the first tab whose class is cls or a subclass of it, or null.
     */
    public TabPage findTab(Class cls) {
        if (tabs != null) {
            for (TabInfo info : tabs) {
                if (cls.isAssignableFrom(info.tab.getClass())) {
                    return info.tab;
                }
            }

        }
        return null;
    }

    public TabPage getCurrentTab() {
        return getTabAt(currentIndex);
    }

    public TabPage getTabAt(int index) {
        TabPage tabPage = null;
        int total = getTabs().size();
        // Out-of-range indexes, including -1 when nothing is selected, give null.
        if (index >= 0 && total > index) {
            tabPage = getTabs().get(index).tab;
        }
        return tabPage;
    }

    public void switchTab(TabPage tabPage) {
        doSwitch(tabPage);
    }

    private void onIndexChanged(int index) {
    }

    private void leaveAllTabs() {
        int total = getTabs().size();
        for (int i = 0; i < total; i++) {
            getTabs().get(i).tab.onTabLeave();
        }
    }

    @Override
    public boolean onAppear() {
        TabPage page = getCurrentTab();
        if (page != null) {
            // 切换到活动标签时 进行统计
            String eventName = page.getEventNameOfTab();
            if (eventName != null && eventName.length() > 0 && ChannelConfig.reportEnabled) {
                Analytics.logEvent(AppContext.getContext(), eventName);
            }

            // 切到个人资料标签的时候统计个人资料页，并且只在登录后且上报开关打开的状态下才进行统计
            if (currentIndex == 3 && UserProfilePage.loggedIn) {
                if (ChannelConfig.reportEnabled) {
                    if (UserManager.getInstance().getCurrentUser() != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("from", "self");
                        Analytics.logMultiTagsEvent(AppContext.getContext(), "sdk_community_appear_profile", map);
                    }
                }
            }

        }

        return false;
    }

    public void logTabs() {
        if (tabs != null) {
            StringBuffer buf = new StringBuffer();
            for (TabInfo info : tabs) {
                buf.append(info.tab.getSelectedState());
                buf.append(' ');
            }
            // Logs one number per tab from getSelectedState; for example, "2 1 2 2 " means the
            // second tab is selected.
            Log.e("TabPage", buf.toString(), null);
        }
    }

    public void refreshTabs() {
        // A pending appearance change replays onAppear first, and then every tab refreshes its own
        // state.
        ProfileChange changes = AppearanceManager.getInstance().getPendingChange(this);
        if (changes != null) {
            onAppear();
        }

        if (tabs != null) {
            for (TabInfo info : tabs) {
                if (info.tab != null) {
                    info.tab.refresh();
                }
            }
        }
    }

    // 清空tab缓存
    public void releaseTabs() {
        // Frees each tab's page but keeps the tabs; resetting currentIndex makes the next switch
        // rebuild the page through the factory, even for the same tab.
        ArrayList<TabInfo> tabs = getTabs();
        for (TabInfo tab : tabs) {
            TabPage page = tab.tab;
            page.releasePage();
        }
        currentIndex = -1;
    }

    /**
     * Drops the containers, the factory and the tabs, and clears the singleton, so getInstance
     * next returns a new manager that needs init again.
     */
    public void reset() {
        currentIndex = -1;
        contentParent = null;
        builder = null;
        tabIndicatorParent = null;

        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }

        instance = null;
    }

    /**
     * Builds the page for a tab position; doSwitch calls it when a tab has no live page.
     */
    public interface TabFactory {
        BasePage create(int position);
    }
}
