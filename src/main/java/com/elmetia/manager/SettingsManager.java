/*
 * Singleton that reads and writes a few community settings in the "elmetia_settings" private
 * preferences. It opens them again on each call through AppContext's current context, so every
 * call needs AppContext to hold a context. Setters use apply, which makes the value readable at
 * once and writes it to disk in the background.
 */
package com.elmetia.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmetia.core.AppContext;

/**
 * The player's community settings, kept in the app's preferences.
 */
public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }

    public void setNotificationEnabled(boolean enabled) {
        prefs().edit().putBoolean("notification_enabled", enabled).apply();
    }

    public void setNoticeButtonEnabled(boolean enabled) {
        prefs().edit().putBoolean("notice_button_enabled", enabled).apply();
    }

    public void setSnsType(String snsType) {
        prefs().edit().putString("sns_type", snsType).apply();
    }

    public String getSnsType() {
        // Null until setSnsType stores a value.
        return prefs().getString("sns_type", null);
    }

    public boolean isSettingEnabled() {
        // Defaults to true when nothing has been stored.
        return prefs().getBoolean("setting_enabled", true);
    }

    public void setSettingEnabled(boolean enabled) {
        prefs().edit().putBoolean("setting_enabled", enabled).apply();
    }

    public String getSelectedType() {
        // Null until setSelectedType stores a value.
        return prefs().getString("selected_type", null);
    }

    public void setSelectedType(String type) {
        prefs().edit().putString("selected_type", type).apply();
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("elmetia_settings", Context.MODE_PRIVATE);
    }
}
