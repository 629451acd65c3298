/*
 * Holds one page of a leaderboard result: total count, forward and backward cursors, the users on
 * the page, and the leaderboard's name, icon and id. Every member is a plain field with a getter
 * and a setter. The cursor pair overrides Paginator's accessors, so shared paging code can read
 * and write them.
 */
package com.elmetia.open;

import com.elmetia.core.Paginator;

import java.util.ArrayList;

public class LanvotecRankUserPaginator extends Paginator {
    private int total;

    private String nextCursor;
    private String previousCursor;

    /**
     * Stored as given: getUsers returns the same list that was passed to setUsers, with no copy.
     */
    private ArrayList<KTUser> users;

    private String leaderboardName;
    private String leaderboardIcon;
    private String leaderboardId;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String getNextCursor() {
        return nextCursor;
    }

    @Override
    public void setNextCursor(String cursor) {
        nextCursor = cursor;
    }

    @Override
    public String getPreviousCursor() {
        return previousCursor;
    }

    @Override
    public void setPreviousCursor(String cursor) {
        previousCursor = cursor;
    }

    public ArrayList<KTUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<KTUser> users) {
        this.users = users;
    }

    public String getLeaderboardName() {
        return leaderboardName;
    }

    public void setLeaderboardName(String leaderboardName) {
        this.leaderboardName = leaderboardName;
    }

    public String getLeaderboardIcon() {
        return leaderboardIcon;
    }

    public void setLeaderboardIcon(String leaderboardIcon) {
        this.leaderboardIcon = leaderboardIcon;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public void setLeaderboardId(String id) {
        leaderboardId = id;
    }

}
