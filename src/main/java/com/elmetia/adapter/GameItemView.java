/*
 * Renders a user row reusing the friend_item layout, with an avatar, nickname, up to three
 * tappable game icons and an invite button. The constructor sizes one ImageLoader per icon from
 * the user's authorized games, capped at three. createHolder always adds three icon views to the
 * layout's games container, and bindData shows the first n of them and hides the rest. Tapping an
 * icon opens that game's link through openUrl. The invite button calls inviteFriends; on success
 * it marks the profile selected and refreshes the adapter, and the selected flag makes a later
 * bind show the sent drawable with no listener.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.analytics.Analytics;
import com.elmetia.api.SdkApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.CellModel;
import com.elmetia.core.ErrorCodes;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.manager.UserManager;
import com.elmetia.res.AppResources.DimenIds;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.GameInfo;
import com.elmetia.model.UserProfile;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.profile.BasePage;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;
import com.elmetia.widget.NoClickStateImageView;

import java.util.HashMap;

public class GameItemView extends BaseCell {
    protected UserProfile model;
    private ImageLoader imageLoader;
    /**
     * There is one loader per shown icon. The array length is fixed when the cell is built, and
     * bindData uses it as the number of icons to show.
     */
    private ImageLoader[] gameIconLoaders;

    public GameItemView(UserProfile model) {
        this.model = model;
        AvatarLoader.init();
        BitmapLoader bitmapLoader = AvatarLoader.getBitmapLoader();
        imageLoader = new ImageLoader(this, bitmapLoader);

        // at most three game icons are shown per user
        int size = model.getAuthorizedGames() == null ? 0 : model.getAuthorizedGames().size();
        // For example, five games give size 3, two give 2, and a null list gives 0 and so an empty
        // array.
        if (size > 3) {
            size = 3;
        }

        gameIconLoaders = new ImageLoader[size];
        // Each icon gets its own ImageLoader, so each of the shown ImageViews is fed by a separate
        // loader.
        for (int i = 0; i < size; i++) {
            AvatarLoader.init();
            bitmapLoader = AvatarLoader.getBitmapLoader();
            gameIconLoaders[i] = new ImageLoader(this, bitmapLoader);
        }

        // Only the avatar loader gets a default image; for game icons, bindData sets
        // default_game_icon itself.
        imageLoader.setDefaultImage(DrawableIds.default_avatar);
    }

    @Override
    public CellModel getModel() {
        // Returns null; this cell exposes no CellModel.
        return null;
    }

    @Override
    public View getView(View convertView, boolean isScrolling) {

        GameItemHolder holder;
        // Rebuilds when a recycled view's tag is another holder class, since the friend and invite
        // cells inflate the same layout but lack the game icons.
        if (convertView == null || (convertView.getTag() != null && !GameItemHolder.class.equals(convertView.getTag().getClass()))) {
            Context context = AppContext.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(LayoutIds.friend_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GameItemHolder) convertView.getTag();
        }
        bindData(holder, isScrolling);

        // Rerun on every bind because a recycled action icon still holds the listener and
        // background of its previous row.
        bindInviteButton(holder);
        return convertView;
    }

    private GameItemHolder createHolder(View convertView) {

        GameItemHolder holder = new GameItemHolder();
        Context context = AppContext.getContext();
        holder.avatar = (ImageView) convertView.findViewById(ViewIds.friend_avatar);
        holder.nameText = (TextView) convertView.findViewById(ViewIds.friend_name);
        holder.actionIcon = (ImageView) convertView.findViewById(ViewIds.friend_action);

        holder.gameIconsContainer = (ViewGroup) convertView.findViewById(ViewIds.friend_games);
        // A pixel size from game_icon_size is used for both width and height, so each icon is
        // square.
        int icon_width = context.getResources().getDimensionPixelSize(DimenIds.game_icon_size);
        // Three icons are made per inflated view whatever this cell's game count, because the view
        // may be recycled for a user with more games; bindData hides the unused ones.
        holder.gameIcons = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(icon_width, icon_width);
            NoClickStateImageView icon = new NoClickStateImageView(context);
            icon.setBackgroundResource(DrawableIds.game_icon_background);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int spacing = context.getResources().getDimensionPixelSize(DimenIds.game_icon_margin);
            // The same margin on all four sides leaves twice that margin between neighbouring
            // icons.
            params.setMargins(spacing, spacing, spacing, spacing);
            icon.setLayoutParams(params);
            // Icons are appended to the container's existing children. This runs only when a view
            // is first inflated, so reuse does not add more icons.
            holder.gameIconsContainer.addView(icon);
            holder.gameIcons[i] = icon;
        }
        return holder;
    }

    private void bindData(GameItemHolder viewHolder, boolean isScrolling) {

        if (model == null || viewHolder == null) {
            return;
        }

        if (model.getHeadUrl() != null && !"".equals(model.getHeadUrl())) {
            imageLoader.load(ImageLoader.resolveUrl(model.getHeadUrl()), viewHolder.avatar, !isScrolling);
        } else {
            viewHolder.avatar.setImageResource(DrawableIds.default_avatar);
        }
        viewHolder.nameText.setText(model.getNickName());

        // size comes from the loader array and so is at most three; with 0, the whole container is
        // GONE.
        int size = gameIconLoaders == null ? 0 : gameIconLoaders.length;
        if (size > 0) {
            viewHolder.gameIconsContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.gameIconsContainer.setVisibility(View.GONE);
        }

        int i = 0;
        for (i = 0; i < size; i++) {
            viewHolder.gameIcons[i].setVisibility(View.VISIBLE);
            // The game list must still hold at least size entries, since size was fixed when the
            // cell was built.
            final GameInfo game = model.getAuthorizedGames().get(i);
            // An icon URL is loaded unless the entry is null or its URL is the empty string; in
            // those cases default_game_icon is set.
            if (game != null && !"".equals(game.iconUrl)) {
                gameIconLoaders[i].load(ImageLoader.resolveUrl(game.iconUrl), viewHolder.gameIcons[i], !isScrolling);
            } else {
                viewHolder.gameIcons[i].setImageResource(DrawableIds.default_game_icon);
            }

            // The final local is captured by the listener, and each bind replaces whatever
            // listener the recycled icon had.
            viewHolder.gameIcons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(game.linkUrl);
                }
            });
        }
        // Hides the slots past size; with size 1, icons 1 and 2 become GONE, so a recycled row
        // does not show another user's games.
        for (i = size; i < 3; i++) {
            viewHolder.gameIcons[i].setVisibility(View.GONE);
        }
    }

    /**
     * Starts whatever activity handles ACTION_VIEW for the parsed URI, from the activity the
     * SDK holds (AppContext).
     */
    public void openUrl(String url) {

        // Uri.parse requires a non-null url. If no activity handles the intent, startActivity
        // throws ActivityNotFoundException, which is not caught here.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        AppContext.getContext().startActivity(it);
    }

    private void bindInviteButton(GameItemHolder viewHolder) {
        if (model.isSelected()) {
            // A selected profile counts as invited, so the listener is removed along with showing
            // the sent drawable.
            viewHolder.actionIcon.setOnClickListener(null);
            viewHolder.actionIcon.setBackgroundResource(DrawableIds.invite_sent);
        } else {
            viewHolder.actionIcon.setBackgroundResource(DrawableIds.invite_button);
            viewHolder.actionIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the friend request in FriendInviteItemView, this calls inviteFriends
                    // and sends ChannelConfig.channelId along with the game id, the token and the
                    // target user id.
                    SdkApi.getInstance().inviteFriends(String.valueOf(BaseInfo.gameId), UserManager.getInstance().getUserToken(), ChannelConfig.channelId,
                            model.getUserId(), new ResponseListener() {

                                @Override
                                public void onResponse(Response resultModel) {
                                    if (resultModel.isSuccess()) {
                                        // The flag is set before refresh so that the next bind of
                                        // this cell takes the selected branch above.
                                        model.setSelected(true);
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        // Same event name as in FriendInviteItemView, with
                                        // "ktfriends_list" as the invite value.
                                        params.put("invite", "ktfriends_list");
                                        Analytics.logMultiTagsEvent(AppContext.getContext(), "sdk_community_friends_action", params);
                                        getAdapter().refresh();
                                        Toast.makeText(BasePage.getActivity(),
                                                BasePage.getActivity().getResources().getString(StringIds.request_sent), Toast.LENGTH_SHORT).show();
                                    } else {
                                        String message = resultModel.getMessage();
                                        HashMap<String, String> map = ErrorCodes.getMessages();
                                        // The error code becomes a string key, e.g. 42 becomes
                                        // "42". A match in ErrorCodes' map replaces the server
                                        // message; otherwise the server text is shown.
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
     * Besides the friend_item children, holds the games container and the three icon views created
     * in createHolder.
     */
    protected class GameItemHolder {
        ImageView avatar;
        TextView nameText;
        ImageView actionIcon;
        ViewGroup gameIconsContainer;
        ImageView[] gameIcons;

    }
}
