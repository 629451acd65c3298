/*
 * Base for one tab: it owns the indicator view and the page shown while the tab is active.
 * Construction binds the indicator's click to TabManager.switchTab, so tapping any tab goes
 * through the manager's switch sequence. The manager assigns the index, sets and releases the
 * page, and calls show, hide, onTabLeave and refresh. Subclasses override the last two to update
 * their indicator.
 */
package com.elmetia.tab;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elmetia.profile.BasePage;
import com.elmetia.profile.PageController;

public class TabPage extends PageController {
    private BasePage page;
    protected int index;
    protected Activity activity;
    protected ViewGroup tabIndicator;

    public TabPage(Activity activity, ViewGroup tabIndicator) {
        this.activity = activity;
        this.tabIndicator = tabIndicator;
        init();
    }

    private void init() {
        initState();
        bindClick();
    }

    private void initState() {

    }

    private void bindClick() {
        tabIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabManager.getInstance().switchTab(TabPage.this);
            }
        });
    }

    /**
     * Maps tab positions 0 to 3 to analytics event names; any other index gives null, which
     * callers treat as no event.
     */
    public static String getEventName(int index) {
        String name = null;
        switch (index) {
        case 0:
            name = "sdk_community_switchingtab_home";
            break;
        case 1:
            name = "sdk_community_switchingtab_topic";
            break;
        case 2:
            name = "sdk_community_switchingtab_user";
            break;
        case 3:
            name = "sdk_community_switchingtab_profile";
            break;
        default:
            break;
        }
        return name;
    }

    public void onTabLeave() {
    }

    public BasePage getPage() {
        return page;
    }

    public void setPage(BasePage page) {
        this.page = page;
    }

    // 清空缓存
    public void releasePage() {
        // The page is released and dropped, so the next switch to this tab builds a new one.
        if (page != null) {
            page.release();
            page = null;
        }
    }

    public ViewGroup getTabIndicator() {
        return tabIndicator;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // 使用page
    @Override
    public void show() {
        // Nothing is shown while inactive or without a host; the page gets the host before onShow.
        if (isActive() == false) {
            return;
        }
        if (getHost() != null) {
            getPage().setHost(getHost());
            getPage().onShow();
        }
    }

    @Override
    public void hide() {
        // Requires a page to be set.
        getPage().onHide();
    }

    public String getEventNameOfTab() {
        return getEventName(index);
    }

    protected void refresh() {

    }

    public void setSelected(boolean selected) {
        if (tabIndicator != null) {
            tabIndicator.setSelected(selected);
        }
    }

    // 0: 无指示器, 1: 选中, 2: 未选中
    public int getSelectedState() {
        // TabManager.logTabs reads this value.
        if (tabIndicator != null) {
            return tabIndicator.isSelected() ? 1 : 2;
        } else {
            return 0;
        }
    }

}
