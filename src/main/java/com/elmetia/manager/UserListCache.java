package com.elmetia.manager;

import android.app.Activity;

import com.elmetia.response.parse.UserPagination;

/**
 * The players tab's last first page of players and its top players.
 */
public class UserListCache {
    private static UserPagination userList;
    private static UserPagination popularUsers;

    public static void saveUserList(Activity activity, UserPagination page) {
        userList = page;
    }

    public static void savePopularUsers(Activity activity, UserPagination page) {
        popularUsers = page;
    }

    public static UserPagination getUserList(Activity activity) {
        return userList;
    }
}
