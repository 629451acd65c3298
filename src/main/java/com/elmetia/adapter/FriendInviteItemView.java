/*
 * Renders one contacts-list row with a user's avatar, nickname and an invite button, and sends a
 * friend request when that button is pressed. getView inflates or recycles the shared friend_item
 * layout and caches its child views in a FriendInviteHolder stored as the view's tag. bindData
 * then fills in the avatar and name, and bindListeners wires the clicks. The row's state lives in
 * the UserProfile's selected flag: a successful request sets it and refreshes the adapter, and on
 * a later bind the button shows the sent drawable and has no listener.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.analytics.Analytics;
import com.elmetia.api.SdkApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.core.ErrorCodes;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.manager.UserManager;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.UserModel;
import com.elmetia.model.UserProfile;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.ContactsPage;
import com.elmetia.profile.UserProfilePage;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;

import java.util.HashMap;

public class FriendInviteItemView extends BaseCell {
    private ContactsPage page;
    protected UserProfile model;
    private ImageLoader imageLoader;

    public FriendInviteItemView(ContactsPage page, UserProfile model) {
        this.page = page;
        this.model = model;
        // AvatarLoader is initialised before its BitmapLoader is fetched; each cell then wraps
        // that BitmapLoader in its own ImageLoader whose default image is default_avatar.
        AvatarLoader.init();
        BitmapLoader bitmapLoader = AvatarLoader.getBitmapLoader();
        imageLoader = new ImageLoader(this, bitmapLoader);
        imageLoader.setDefaultImage(DrawableIds.default_avatar);
    }

    @Override
    public CellModel getModel() {
        // Returns null: this cell exposes no CellModel, and its data is held in the UserProfile
        // field instead.
        return null;
    }

    @Override
    public View getView(View convertView, boolean isScrolling) {

        FriendInviteHolder holder;
        // A null convertView means there is nothing to recycle, so friend_item is inflated and the
        // new holder is stored in the tag. Later calls can then skip findViewById.
        if (convertView == null) {
            Context context = AppContext.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(LayoutIds.friend_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Precondition: any recycled view handed back here was built by this class, since its
            // tag is cast straight to FriendInviteHolder.
            holder = (FriendInviteHolder) convertView.getTag();
        }
        // Listeners are rebound on every call because a recycled view still carries the click
        // handlers of the row it showed before.
        bindData(holder, isScrolling);
        bindListeners(holder);
        return convertView;
    }

    private FriendInviteHolder createHolder(View convertView) {

        FriendInviteHolder holder = new FriendInviteHolder();
        holder.avatar = (ImageView) convertView.findViewById(ViewIds.friend_avatar);
        holder.nameText = (TextView) convertView.findViewById(ViewIds.friend_name);
        holder.inviteButton = (ImageView) convertView.findViewById(ViewIds.friend_action);
        return holder;
    }

    private void bindData(FriendInviteHolder viewHolder, boolean isScrolling) {

        // If either is missing nothing is bound, so a recycled view keeps its previous avatar and
        // name.
        if (model == null || viewHolder == null) {
            return;
        }

        // Only a non-null, non-empty head URL is loaded, after resolveUrl, with !isScrolling as
        // the third argument, so that argument is false while the list scrolls. Otherwise the
        // default avatar is set directly, which also replaces any image left over from a recycled
        // row.
        if (model.getHeadUrl() != null && !"".equals(model.getHeadUrl())) {
            imageLoader.load(ImageLoader.resolveUrl(model.getHeadUrl()), viewHolder.avatar, !isScrolling);
        } else {
            viewHolder.avatar.setImageResource(DrawableIds.default_avatar);
        }
        viewHolder.nameText.setText(model.getNickName());
    }

    private void bindListeners(FriendInviteHolder viewHolder) {
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile page gets a fresh UserModel that carries only the user id;
                // page.openPage does the navigation.
                UserModel user = new UserModel();
                user.userId = model.getUserId();
                BasePage newpage = new UserProfilePage(true, user);
                page.openPage(newpage);
            }
        });

        // A selected profile shows as already invited, and its listener is cleared so that a
        // recycled button which was live stays inert.
        if (model.isSelected()) {
            viewHolder.inviteButton.setOnClickListener(null);
            viewHolder.inviteButton.setBackgroundResource(DrawableIds.invite_sent);
        } else {
            viewHolder.inviteButton.setBackgroundResource(DrawableIds.invite_button);
            viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends the game id as a decimal string, the current user's token and the
                    // target user id; the result arrives in the listener below.
                    SdkApi.getInstance().sendFriendRequest(String.valueOf(BaseInfo.gameId), UserManager.getInstance().getUserToken(), model.getUserId(), new ResponseListener() {

                        @Override
                        public void onResponse(Response resultModel) {
                            if (resultModel.isSuccess()) {
                                // The flag is set before refresh, so the next bind of this cell
                                // takes the sent branch of bindListeners.
                                FriendInviteItemView.this.model.setSelected(true);
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("invite", "unfriends_list");
                                Analytics.logMultiTagsEvent(AppContext.getContext(), "sdk_community_friends_action", params);
                                getAdapter().refresh();
                                Toast.makeText(BasePage.getActivity(), BasePage.getActivity().getResources().getString(StringIds.request_sent),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                String message = resultModel.getMessage();
                                HashMap<String, String> map = ErrorCodes.getMessages();
                                // The error code is turned into a string key, so code 42 becomes
                                // "42". If ErrorCodes' map has that key, its text replaces the
                                // server message; otherwise the server text is shown as is.
                                String key = "" + resultModel.getErrorCode();
                                if (map.containsKey(key)) {
                                    message = map.get(key);
                                }
                                Toast.makeText(BasePage.getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Caches the three child views of friend_item so that rebinding avoids repeated lookups.
     */
    protected class FriendInviteHolder {
        ImageView avatar;
        TextView nameText;
        ImageView inviteButton;
    }
}
