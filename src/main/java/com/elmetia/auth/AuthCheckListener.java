package com.elmetia.auth;

import com.elmetia.manager.UserManager;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.LoginPage;

/**
 * Checks a response for a lost login before the page's own listener sees it: on a lost token the
 * user is logged out, onAuthFailed runs and the login page opens on the page; otherwise the
 * response goes on to the inner listener. onFinish runs either way.
 */
public class AuthCheckListener implements ResponseListener {
    private final BasePage page;
    private final ResponseListener inner;

    public AuthCheckListener(BasePage page, ResponseListener inner) {
        this.page = page;
        this.inner = inner;
    }

    @Override
    public void onResponse(Response response) {
        try {
            if (response.isTokenLose()) {
                UserManager.getInstance().logout();
                onAuthFailed();
                if (page != null && !page.isDestroyed()) {
                    page.openPage(new LoginPage(false));
                }
            } else if (inner != null) {
                inner.onResponse(response);
            }
        } finally {
            onFinish();
        }
    }

    public void onAuthFailed() {
    }

    public void onFinish() {
    }
}
