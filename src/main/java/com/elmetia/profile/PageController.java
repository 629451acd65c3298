package com.elmetia.profile;

import android.view.ViewGroup;

/**
 * Shows pages in a host container while it is active (each tab of the community window is one).
 */
public class PageController {
    private ViewGroup host;
    private boolean active;

    public ViewGroup getHost() {
        return host;
    }

    public void setHost(ViewGroup host) {
        this.host = host;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void show() {
    }

    public void hide() {
    }
}
