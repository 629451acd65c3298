/*
 * Shows one game as a single rounded-corner icon in a list cell. The constructor builds an
 * ImageLoader over the shared avatar bitmap loader, and that loader rounds each bitmap before
 * setting it. getView inflates or reuses the avatar cell layout, caches its ImageView in a
 * GameHolder tag, and binds the model's icon URL through that loader.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.model.GameSummary;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;

/**
 * 仅显示avator
 *
 */
public class GameItem extends BaseCell {
	
	protected GameSummary model;

	private ImageLoader imageLoader;

	public GameItem(GameSummary gm) {
		super();
		model = gm;
		// The returned instance is discarded; only the static getBitmapLoader result below is
		// used.
		AvatarLoader.getInstance();
		BitmapLoader avatarLoader = AvatarLoader.getBitmapLoader();
		imageLoader = new ImageLoader(this, avatarLoader) {
			@Override
			protected void onBitmapLoaded(View view, Bitmap bitmap) {
				// The cast assumes the target view is an ImageView; bindImage only passes the
				// holder's icon.
				ImageView iv = (ImageView) view;

				// 对图片进行圆角设置
				iv.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap, 7.0F));
			}
		};
		imageLoader.setDefaultImage(DrawableIds.defaultGameIcon);
	}

	@Override
	public CellModel getModel() {
		return model;
	}

	public GameSummary getGame() {
		return model;
	}

	@Override
	public View getView(View mView, boolean isScrolling) {
		GameHolder holder = null;
		// A null view means there is no recycled row, so the layout is inflated once and its
		// holder is stored as the tag. A reused view is assumed to carry a GameHolder tag from an
		// earlier call.
		if (mView == null) {

			Context mContext = AppContext.getContext();
			mView = LayoutInflater.from(mContext).inflate(LayoutIds.avatarCell, null);
			holder = createHolder(mView);
			mView.setTag(holder);
		} else {
			holder = (GameHolder) mView.getTag();
		}
		bindImage(holder, isScrolling);
		bindExtras(holder);
		return mView;
	}

	private GameHolder createHolder(View view) {
		GameHolder holder = new GameHolder();
		holder.icon = (ImageView) view.findViewById(ViewIds.avatarImage);
		return holder;
	}

	protected class GameHolder {
		ImageView icon;
	}

	private void bindImage(GameHolder viewHolder, boolean isScrolling) {
		if (model == null || viewHolder == null) {
			return;
		}
		// A null or empty URL skips loading and shows the placeholder, so a recycled view drops its
		// earlier image.
		if (model.getIconUrl() != null && !"".equals(model.getIconUrl())) {
			// The last argument is false while the list is scrolling and true when it is idle.
			imageLoader.load(ImageLoader.resolveUrl(model.getIconUrl()), viewHolder.icon,
					!isScrolling);
		} else {
			viewHolder.icon.setImageResource(DrawableIds.defaultGameIcon);
		}
	}

	private void bindExtras(GameHolder viewHolder) {

	}
}
