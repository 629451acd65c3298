/*
 * Hosts the community screens as their own activity. onCreate points AppContext and ActivityStack
 * at this window and builds four tabs whose root pages come from createRoot. It selects the first
 * tab, then tells ElmeTia and AppearanceManager the window has appeared. onDestroy undoes this: it
 * releases the tabs and removes them from Notifier, clears the page stack and CoreContext, and
 * restores AppContext to the game activity saved at creation. It then tells ElmeTia the window is
 * gone. The static current lets close() finish the window from elsewhere.
 */
package com.elmetia.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.events.AppearanceManager;
import com.elmetia.manager.Notifier;
import com.elmetia.manager.UserManager;
import com.elmetia.open.ElmeTia;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.FriendsPage;
import com.elmetia.profile.MyProfilePage;
import com.elmetia.profile.MessageListPage;
import com.elmetia.profile.PageStack;
import com.elmetia.profile.UserListPage;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.tab.CommunityTabPage;
import com.elmetia.tab.NewsTabPage;
import com.elmetia.tab.ProfileTabPage;
import com.elmetia.tab.TabManager;
import com.elmetia.tab.TabPage;

/**
 * The community window (ElmeTia.show): a tab bar over the current tab's pages. While it is up it is
 * the SDK's activity; it tells ElmeTia when it has appeared and when it is gone.
 */
public class CommunityWindow extends Activity {
	/**
	 * The most recently created window; set to null in onDestroy.
	 */
	private static CommunityWindow current;
	private Activity game;

	public static void close() {
		if (current != null) {
			current.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		// Must be read before the init below replaces the context with this window; onDestroy
		// restores it.
		game = (Activity) AppContext.getContext();
		// Only the activity changes; the app key is carried over unchanged.
		AppContext.init(this, AppContext.getAppKey());
		ActivityStack.setTopActivity(this);
		View content = getLayoutInflater().inflate(LayoutIds.communityWindow, null);
		setContentView(content);
		CoreContext.set(this, content);

		ViewGroup tabBar = (ViewGroup) content.findViewById(ViewIds.tabBar);
		ViewGroup tabContent = (ViewGroup) content.findViewById(ViewIds.tabContent);
		TabManager tabs = TabManager.getInstance();
		tabs.init(this, tabBar, tabContent);
		// TabManager asks this factory for a tab's root page by index; the mapping is in
		// createRoot.
		tabs.setBuilder(new TabManager.TabFactory() {
			@Override
			public BasePage create(int position) {
				return createRoot(position);
			}
		});
		// The order of these tabs matches createRoot's indices: 0 messages, 1 friends, 2 users, 3
		// profile.
		addTab(tabs, new CommunityTabPage(this, indicator(tabBar, DrawableIds.tabMessages, StringIds.tabMessages)), tabContent);
		addTab(tabs, new NewsTabPage(this, indicator(tabBar, DrawableIds.tabFriends, StringIds.tabFriends)), tabContent);
		addTab(tabs, new TabPage(this, indicator(tabBar, DrawableIds.tabUsers, StringIds.tabUsers)), tabContent);
		addTab(tabs, new ProfileTabPage(this, indicator(tabBar, DrawableIds.tabProfile, StringIds.tabProfileWord), null), tabContent);
		tabs.selectTabByIndex(0);

		ElmeTia.onWindowShown(true);
		AppearanceManager.getInstance().notifyAppear();
	}

	/** The tab factory: each tab's root page. */
	private static BasePage createRoot(int index) {
		switch (index) {
		case 0: return new MessageListPage();
		case 1: return new FriendsPage();
		case 2: return new UserListPage();
		case 3: return new MyProfilePage(false, UserManager.getInstance().getCurrentUser());
		// Any other index yields no root page.
		default: return null;
		}
	}

	private ViewGroup indicator(ViewGroup tabBar, int icon, int word) {
		// Inflated against tabBar without attaching it, so the root gets layout params of the
		// bar's type.
		ViewGroup indicator = (ViewGroup) getLayoutInflater().inflate(LayoutIds.tabIndicator, tabBar, false);
		((ImageView) indicator.findViewById(ViewIds.tabIcon)).setImageResource(icon);
		((TextView) indicator.findViewById(ViewIds.tabLabel)).setText(word);
		return indicator;
	}

	private static void addTab(TabManager tabs, TabPage tab, ViewGroup tabContent) {
		// Each tab is marked active and given the shared content container before TabManager
		// registers it.
		tab.setActive(true);
		tab.setHost(tabContent);
		tabs.addTab(tab);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tabs are refreshed each time the window comes back to the foreground, not only when it
		// is created.
		TabManager.getInstance().refreshTabs();
	}

	/** Back goes to the top page of the current tab; on the tab's root it closes the window. */
	@Override
	public void onBackPressed() {
		BasePage top = PageStack.getTop();
		if (top != null) {
			top.onBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		TabManager tabs = TabManager.getInstance();
		tabs.releaseTabs();
		// Walks the tabs by index until getTabAt returns null, removing each tab from Notifier.
		for (int i = 0; tabs.getTabAt(i) != null; i++) {
			Notifier.removeFromAll(tabs.getTabAt(i));
		}
		Notifier.removeFromAll(tabs);
		tabs.reset();
		PageStack.setCurrent(null);
		CoreContext.set(null, null);
		ActivityStack.setTopActivity(null);
		// Restores the game activity saved in onCreate, so the SDK's later pages and dialogs show
		// on the game again.
		AppContext.init(game, AppContext.getAppKey());
		current = null;
		super.onDestroy();
		// Called after super.onDestroy, so ElmeTia hears of the close only once the teardown above
		// has run.
		ElmeTia.onWindowShown(false);
	}
}
