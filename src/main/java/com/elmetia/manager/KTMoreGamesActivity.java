/*
 * Activity that hosts a MoreGamesListPage and logs an analytics event with the params passed in
 * its intent. It registers itself as the ActivityStack top before building the page and puts the
 * previous top back when destroyed. It finishes as soon as the page's view leaves its container.
 * Its static helpers save the JSON of a game-list response to private preferences and parse it
 * back.
 */
package com.elmetia.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvotec.analytics.Analytics;
import com.elmetia.core.ActivityStack;
import com.elmetia.network.Response;
import com.elmetia.profile.MoreGamesListPage;
import com.elmetia.response.parse.GameListPagination;
import com.elmetia.response.parse.ResponseParser;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The store a page's store action opens: shows MoreGamesListPage, logs its opening with the
 * opening page's params, and keeps the games of the last load for the next opening.
 */
public class KTMoreGamesActivity extends Activity {
    public static final String EXTRA_PARAMS = "params";
    private static final String PREFS = "elmetia_store";

    private Activity below;
    private MoreGamesListPage page;

    /** The games the last successful load left, or null. */
    public static GameListPagination loadCachedGames(Context context) {
        // Returns null when nothing has been saved yet.
        String games = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("games", null);
        if (games == null) {
            return null;
        }
        // The saved JSON is wrapped in a Response so ResponseParser can rebuild the list. If the
        // stored text is not valid JSON, the method returns null instead of throwing.
        Response response = new Response(90301, true);
        try {
            response.setJsonData(new JSONObject(games));
        } catch (Exception e) {
            return null;
        }
        return (GameListPagination) new ResponseParser().parse(response);
    }

    /**
     * Each call overwrites the previous save with the response's whole JSON data; apply writes in
     * the background.
     */
    public static void keepGames(Context context, Response response) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("games", response.getJsonData().toString()).apply();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the page is constructed: BasePage builds its root view on
        // ActivityStack's top activity, so setting this activity as the top makes the page belong
        // to it.
        below = ActivityStack.getTopActivity();
        ActivityStack.setTopActivity(this);
        // The extra is null when the activity is started without params; in that case no analytics
        // event is logged.
        Hashtable<String, Object> params = (Hashtable<String, Object>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (params != null) {
            Analytics.logMultiTagsEvent(this, "sdk_community_promotion_store", params);
        }
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        page = new MoreGamesListPage();
        page.attachTo(content);
        page.onShow();
        // The page closing (back, its back button) closes the store.
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Any removal counts. BasePage.release takes the page's root view out of this
                // container, so closing the page ends the activity.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The page decides what happens: it either closes the community window or closes itself,
        // which then finishes this activity through the hierarchy listener.
        page.onBack();
    }

    @Override
    protected void onDestroy() {
        // Releasing first tears down the page tree; restoring the previous top afterwards means
        // later pages are built on that activity again.
        page.release();
        ActivityStack.setTopActivity(below);
        super.onDestroy();
    }
}
