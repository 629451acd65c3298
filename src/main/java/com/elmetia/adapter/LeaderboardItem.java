/*
 * Shows one row of a friend leaderboard from a FriendRank. getView inflates a new layout on every
 * call instead of reusing convertView, builds a holder, and binds the rank, nickname, score and
 * avatar. Ranks 1 to 3 appear as badge backgrounds with empty text; any other rank appears as
 * plain text.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.res.AppResources;
import com.elmetia.model.FriendRank;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;

/**
 * 排行榜内容Item
 */
public class LeaderboardItem extends BaseCell {

	private ImageLoader	imageLoader;
	/**
	 * Rank entry whose string fields are read directly when binding; getModel returns it.
	 */
	private FriendRank	model;

	public LeaderboardItem(FriendRank model) {
		this.model = model;

		AppContext.getContext();
		AvatarLoader.init();
		BitmapLoader bitmapLoader = AvatarLoader.getBitmapLoader();
		imageLoader = new ImageLoader(this, bitmapLoader);
		imageLoader.setDefaultImage(AppResources.DrawableIds.defaultAvatar);
	}

	@Override
	public View getView(View convertView, boolean isScrolling) {
		Context context = AppContext.getContext();
		// convertView is ignored, so each call inflates, tags and returns a new row.
		View itemView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.layoutLeaderboard, null);

		LeaderboardHolder holder = createHolder(itemView);
		itemView.setTag(holder);

		bindView(holder, isScrolling);
		bindActions(holder);
		return itemView;
	}

	private LeaderboardHolder createHolder(View parent) {
		LeaderboardHolder viewHolder = new LeaderboardHolder();
		viewHolder.rootView = parent;
		AppContext.getContext();

		viewHolder.rankText = (TextView) parent.findViewById(AppResources.ViewIds.rankText);
		viewHolder.avatar = (ImageView) parent.findViewById(AppResources.ViewIds.rankAvatar);
		viewHolder.nickText = (TextView) parent.findViewById(AppResources.ViewIds.rankNick);
		viewHolder.infoText = (TextView) parent.findViewById(AppResources.ViewIds.rankInfo);
		return viewHolder;
	}

	private void bindView(LeaderboardHolder viewHolder, boolean isScrolling) {
		if ((model != null) && (viewHolder != null)) {
			AppContext.getContext();
			// Text and background are reset first, and the branch below then sets exactly one of
			// them.
			viewHolder.rankText.setText("");
			viewHolder.rankText.setBackgroundDrawable(null);

			KTLog.d("YpLeaderboardAdapterItem", "@@@enter YpLeaderboardAdapterItem  model.getFriend_rank()="
					+ model.rank + ";model.getNick_name()=" + model.nickName);

			// A null or non-numeric friendRank throws NumberFormatException out of getView.
			if (Integer.parseInt(model.friendRank) == 0x1) {
				// friendRank is parsed on each comparison. For example, "2" fails the first test,
				// parses to 2 on the second, and selects the second-place badge with empty text.
				viewHolder.rankText.setBackgroundResource(AppResources.DrawableIds.rankFirstBadge);
			} else if (Integer.parseInt(model.friendRank) == 2) {
				viewHolder.rankText.setBackgroundResource(AppResources.DrawableIds.rankSecondBadge);
			} else if (Integer.parseInt(model.friendRank) == 3) {
				viewHolder.rankText.setBackgroundResource(AppResources.DrawableIds.rankThirdBadge);
			} else {
				// Any other rank, such as "7", is shown as its own text with no badge.
				viewHolder.rankText.setText(model.friendRank);
			}

			viewHolder.nickText.setText(model.nickName);
			viewHolder.infoText.setText(model.score);

			// The avatar load depends on rank being non-empty, not on headUrl. An empty rank gets
			// the default avatar.
			if (!TextUtils.isEmpty(model.rank)) {

				imageLoader.load(ImageLoader.resolveUrl(model.headUrl), viewHolder.avatar, isScrolling ? false : true);
			} else {
				viewHolder.avatar.setImageResource(AppResources.DrawableIds.defaultAvatar);
			}
		}
	}

	/**
	 * Leaderboard rows have no actions to bind.
	 */
	private void bindActions(LeaderboardHolder viewHolder) {
	}

	@Override
	public CellModel getModel() {
		return this.model;
	}

	class LeaderboardHolder {
		View rootView;
		TextView rankText;
		ImageView avatar;
		TextView nickText;
		TextView infoText;
	}
}
