/*
 * The own profile is a UserProfilePage built with true as its third argument, and its sub-page
 * refresh goes to PageRefresher.refresh.
 */
package com.elmetia.profile;

import com.elmetia.core.PageRefresher;
import com.elmetia.model.UserModel;

public class MyProfilePage extends UserProfilePage {

    public MyProfilePage(boolean isSubPage, UserModel user) {
        super(isSubPage, user, true);

    }

    /**
     * Delegates the refresh to PageRefresher.
     */
    @Override
    public void refreshSubPage() {
        PageRefresher.refresh();
    }

}
