/*
 * Renders a read-only friends-list row: the avatar and nickname come from a UserProfile, and the
 * action icon of the shared friend_item layout is hidden. getView inflates or recycles the view
 * and caches its children in a FriendHolder tag. bindData fills in the content, and bindListeners
 * makes the avatar log an analytics event and then open that user's profile page.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.analytics.Analytics;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.model.UserModel;
import com.elmetia.model.UserProfile;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.FriendsPage;
import com.elmetia.profile.UserProfilePage;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;

import java.util.HashMap;

public class FriendItemView extends BaseCell {
    private FriendsPage page;
    protected UserProfile model;
    private ImageLoader imageLoader;

    public FriendItemView(FriendsPage page, UserProfile model) {
        this.page = page;
        this.model = model;
        AvatarLoader.init();
        BitmapLoader bitmapLoader = AvatarLoader.getBitmapLoader();
        imageLoader = new ImageLoader(this, bitmapLoader);
        imageLoader.setDefaultImage(DrawableIds.default_avatar);
    }

    @Override
    public CellModel getModel() {
        // Returns null; the row's data is the UserProfile field, not a CellModel.
        return null;
    }

    @Override
    public View getView(View convertView, boolean isScrolling) {

        FriendHolder holder;
        // The view is rebuilt not only when none is given but also when the recycled view's tag is
        // another holder class. FriendInviteItemView and GameItemView inflate the same friend_item
        // layout, so a row built by them could be handed back here and would fail the cast.
        if (convertView == null || (convertView.getTag() != null && !FriendHolder.class.equals(convertView.getTag().getClass()))) {
            Context context = AppContext.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(LayoutIds.friend_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendHolder) convertView.getTag();
        }
        bindData(holder, isScrolling);
        // Rebinding on each call replaces the avatar click handler a recycled view kept from its
        // previous row.
        bindListeners(holder);
        return convertView;
    }

    private FriendHolder createHolder(View convertView) {

        FriendHolder holder = new FriendHolder();
        holder.avatar = (ImageView) convertView.findViewById(ViewIds.friend_avatar);
        holder.nameText = (TextView) convertView.findViewById(ViewIds.friend_name);
        holder.actionIcon = (ImageView) convertView.findViewById(ViewIds.friend_action);
        // Hidden once at creation; the holder check in getView means a view tagged with a
        // FriendHolder always came from here, with the icon already gone.
        holder.actionIcon.setVisibility(View.GONE);

        return holder;
    }

    private void bindData(FriendHolder viewHolder, boolean isScrolling) {

        // With no model or holder nothing is bound, and a recycled view keeps its old content.
        if (model == null || viewHolder == null) {
            return;
        }

        // A non-empty head URL is resolved and loaded, with !isScrolling as the third argument; a
        // null or empty one gets default_avatar, which also covers an image left by a recycled
        // row.
        if (model.getHeadUrl() != null && !"".equals(model.getHeadUrl())) {
            imageLoader.load(ImageLoader.resolveUrl(model.getHeadUrl()), viewHolder.avatar, !isScrolling);
        } else {
            viewHolder.avatar.setImageResource(DrawableIds.default_avatar);
        }
        viewHolder.nameText.setText(model.getNickName());
    }

    private void bindListeners(FriendHolder viewHolder) {
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserModel user = new UserModel();
                user.userId = model.getUserId();
                // The event sdk_community_click_userpage_userhead is logged with from=friends_list
                // before the page is opened.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("from", "friends_list");
                Analytics.logMultiTagsEvent(AppContext.getContext(), "sdk_community_click_userpage_userhead", params);
                BasePage newpage = new UserProfilePage(true, user);
                page.openPage(newpage);
            }
        });

    }

    /**
     * Holds the three friend_item children; actionIcon is kept only so it can be hidden.
     */
    protected class FriendHolder {
        ImageView avatar;
        TextView nameText;
        ImageView actionIcon;
    }
}
