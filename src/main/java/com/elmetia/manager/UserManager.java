/*
 * Keeps the logged-in user in memory and mirrors it as JSON in the "elmetia_user" preferences of
 * the application AppContext points at. The stored copy is read again whenever that application
 * context differs from the one last loaded. setCurrentUser saves or removes the user, then
 * publishes loggedIn to each UserChangeListener through Notifier. getUserToken and logout are thin
 * wrappers around these two methods.
 */
package com.elmetia.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmetia.core.AppContext;
import com.elmetia.model.UserModel;
import com.lanvotec.util.JsonUtil;

/**
 * Holds the logged-in user, kept in the app's preferences across starts. Setting it tells the
 * login listeners (logged in = a user was set), which is how a login page closes after a login.
 */
public class UserManager extends Notifier {
    private static final String PREFS = "elmetia_user";
    private static final String KEY_USER = "current_user";
    private static final UserManager instance = new UserManager();
    private UserModel currentUser;
    /**
     * Application context the in-memory user was last loaded from; null until a context was
     * available.
     */
    private Context loadedFrom;

    public interface UserChangeListener {
        boolean onLoginStateChanged(boolean loggedIn);
    }

    public static UserManager getInstance() {
        return instance;
    }

    /** Reads the kept user again whenever the app (preferences) behind AppContext changes. */
    public synchronized UserModel getCurrentUser() {
        Context context = AppContext.getContext();
        // Compared by identity. The first call with a context always loads. With no context, the
        // in-memory user is returned unchanged, which may be null.
        if (context != null && context.getApplicationContext() != loadedFrom) {
            loadedFrom = context.getApplicationContext();
            String json = prefs().getString(KEY_USER, null);
            // A missing key means no one is logged in.
            currentUser = json == null ? null : UserModel.fromJson(JsonUtil.toJSONObject(json, null));
        }
        return currentUser;
    }

    public void setCurrentUser(UserModel user) {
        synchronized (this) {
            // Loading first binds loadedFrom to the current app. The write then goes to that app's
            // preferences, and a later getCurrentUser won't reload and overwrite the user just
            // set.
            getCurrentUser();
            currentUser = user;
            // Without any context so far, the user is kept in memory only.
            if (loadedFrom != null) {
                SharedPreferences.Editor editor = prefs().edit();
                if (user == null) {
                    editor.remove(KEY_USER);
                } else {
                    editor.putString(KEY_USER, user.toJson().toString());
                }
                editor.apply();
            }
        }
        // Published outside the lock, so listeners run without this manager's monitor held.
        ProfileChange change = new ProfileChange();
        change.loggedIn = user != null;
        publish(change);
    }

    public String getUserToken() {
        UserModel user = getCurrentUser();
        return user == null ? null : user.userToken;
    }

    public void logout() {
        // Removes the stored user and tells listeners loggedIn is false.
        setCurrentUser(null);
    }

    private SharedPreferences prefs() {
        // Only called after loadedFrom has been set; with it null this would throw.
        return loadedFrom.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected boolean deliver(Object listener, ProfileChange change) {
        // Non-UserChangeListener objects count as handled.
        return !(listener instanceof UserChangeListener)
                || ((UserChangeListener) listener).onLoginStateChanged(change.loggedIn);
    }
}
