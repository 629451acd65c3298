/*
 * Shows a player's avatar and nickname as a tile and opens that player's profile on tap. The cell
 * itself is the row's click listener and is set again on every bind. A recycled tile therefore
 * opens the profile of the player it currently shows. Avatars come from the shared avatar loader,
 * with the default avatar as placeholder.
 */
package com.elmetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.model.UserModel;
import com.elmetia.profile.PageStack;
import com.elmetia.profile.UserProfilePage;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.tools.ImageLoader;

/**
 * A player's tile in the players grid: avatar and nickname; a tap opens that player's profile.
 */
public class UserItem extends BaseCell implements View.OnClickListener {
    protected UserModel model;
    private ImageLoader imageLoader;

    public UserItem(UserModel model) {
        this.model = model;
        AvatarLoader.init();
        imageLoader = new ImageLoader(this, AvatarLoader.getBitmapLoader());
        imageLoader.setDefaultImage(DrawableIds.defaultAvatar);
    }

    @Override
    public CellModel getModel() {
        return model;
    }

    @Override
    public View getView(View convertView, boolean isScrolling) {
        if (convertView == null) {
            convertView = LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.userItem, null);
        }
        // The head URL is resolved and loaded without a null or empty check; loading waits while
        // the list is scrolling.
        imageLoader.load(ImageLoader.resolveUrl(model.headUrl), (ImageView) convertView.findViewById(ViewIds.avatar), !isScrolling);
        ((TextView) convertView.findViewById(ViewIds.name)).setText(model.nickname);
        // Rebinding replaces the listener, so the tap always uses the model of the cell that bound
        // this view last.
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The profile is pushed on whatever page is currently on top of PageStack.
        PageStack.getTop().openPage(new UserProfilePage(true, model));
    }
}
