/*
 * Binds one SNS friend row: the avatar from the shared avatar loader, the nickname, and an invite
 * toggle. selectedItems is static and shared by every FriendItem, so the selection survives
 * rebinds and list refreshes. Each tap flips this model's membership in it, tells the page whether
 * anything is still selected, then refreshes the adapter so every row redraws its toggle. Rows in
 * state 2 show the invite as sent and ignore taps.
 */
package com.elmetia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.plugin.sns.KTSNSUser;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.model.SnsLoginState;
import com.elmetia.profile.SnsAccountPage;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.tools.ImageLoader;

import java.util.ArrayList;

/**
 * Row for an SNS friend who does not play yet: its toggle puts the friend in selectedItems (or
 * takes it out) and tells the page whether any is selected; an invited friend (state 2) shows the
 * invite as sent.
 */
public class FriendItem extends BaseCell {
	/**
	 * Shared by every FriendItem. contains and remove compare with the model's equals, so cells
	 * for equal models share one entry.
	 */
	public static final ArrayList<SnsLoginState> selectedItems = new ArrayList<SnsLoginState>();
	private final SnsLoginState model;
	private final SnsAccountPage page;
	private final ImageLoader imageLoader;

	public FriendItem(SnsLoginState model, SnsAccountPage page) {
		this.model = model;
		this.page = page;
		AvatarLoader.init();
		imageLoader = new ImageLoader(this, AvatarLoader.getBitmapLoader());
		imageLoader.setDefaultImage(DrawableIds.default_avatar);
	}

	@Override
	public CellModel getModel() {
		return model;
	}

	@Override
	public View getView(View convertView, boolean isScrolling) {
		// No view holder is kept, so every bind looks its views up again. CellAdapter passes back
		// only views made by this same cell class.
		if (convertView == null) {
			convertView = LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.friend_item, null);
		}
		KTSNSUser user = model.getSnsUser();
		ImageView avatar = (ImageView) convertView.findViewById(ViewIds.friend_avatar);
		// A null or empty URL shows the default avatar directly, so a recycled row drops its
		// previous picture.
		if (user.getAvatarUrl() != null && !"".equals(user.getAvatarUrl())) {
			// The last argument is false while scrolling, so the image waits until scrolling
			// stops.
			imageLoader.load(user.getAvatarUrl(), avatar, !isScrolling);
		} else {
			avatar.setImageResource(DrawableIds.default_avatar);
		}
		((TextView) convertView.findViewById(ViewIds.friend_name)).setText(user.getNickname());
		ImageView toggle = (ImageView) convertView.findViewById(ViewIds.friend_action);
		if (model.getState() == 2) {
			toggle.setBackgroundResource(DrawableIds.invite_sent);
			// Cleared so a recycled toggle keeps no listener from a selectable row.
			toggle.setOnClickListener(null);
		} else {
			toggle.setBackgroundResource(selectedItems.contains(model) ? DrawableIds.inviteButtonEnabled : DrawableIds.invite_button);
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove returns false when the model is absent, so one tap adds it and the
					// next tap removes it.
					if (!selectedItems.remove(model)) {
						selectedItems.add(model);
					}
					// The page's invite action is enabled only while at least one friend is
					// selected.
					page.setInviteEnabled(!selectedItems.isEmpty());
					// Refreshes the whole list so this toggle's background is redrawn from
					// selectedItems.
					getAdapter().refresh();
				}
			});
		}
		return convertView;
	}
}
