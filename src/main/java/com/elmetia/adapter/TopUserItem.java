package com.elmetia.adapter;

import com.elmetia.model.UserModel;

/**
 * One of the game's top players (index: their place), shown like any player's tile.
 */
public class TopUserItem extends UserItem {

    public TopUserItem(UserModel model, int index) {
        super(model);
    }
}
