/*
 * Renders one image cell whose picture is a UserModel's head URL, falling back to the default
 * avatar drawable. getView inflates photo_item on first use and caches its ImageView in a
 * PhotoItemHolder tag. bindImage then loads the URL through this cell's ImageLoader. Unlike the
 * other cells in this package, getModel returns the wrapped model.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.model.UserModel;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;

public class PhotoItemView extends BaseCell {
    protected UserModel model;
    private ImageLoader imageLoader;

    public PhotoItemView(UserModel model) {
        this.model = model;
        AvatarLoader.init();
        BitmapLoader bitmapLoader = AvatarLoader.getBitmapLoader();
        imageLoader = new ImageLoader(this, bitmapLoader);
        imageLoader.setDefaultImage(DrawableIds.default_avatar);
    }

    @Override
    public CellModel getModel() {
        // Returns the wrapped UserModel, which may be null; bindImage returns early in that case.
        return model;
    }

    @Override
    public View getView(View convertView, boolean isScrolling) {

        PhotoItemHolder holder;
        // Only a null convertView triggers inflation, so any recycled view is assumed to carry a
        // PhotoItemHolder tag.
        if (convertView == null) {
            Context context = AppContext.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(LayoutIds.photo_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoItemHolder) convertView.getTag();
        }
        bindImage(holder, isScrolling);
        bindNothing(holder);
        return convertView;
    }

    private void bindNothing(PhotoItemHolder viewholder) {

    }

    private PhotoItemHolder createHolder(View convertView) {

        PhotoItemHolder holder = new PhotoItemHolder();
        holder.image = (ImageView) convertView.findViewById(ViewIds.photo_image);
        return holder;
    }

    private void bindImage(PhotoItemHolder viewHolder, boolean isScrolling) {

        if (model == null || viewHolder == null) {
            return;
        }

        // TextUtils.isEmpty treats both null and "" as missing, so either case shows
        // default_avatar.
        if (!TextUtils.isEmpty(model.headUrl)) {
            // images are only loaded while the list is not scrolling
            imageLoader.load(ImageLoader.resolveUrl(model.headUrl), viewHolder.image, !isScrolling);
        } else {
            viewHolder.image.setImageResource(DrawableIds.default_avatar);
        }
    }

    protected class PhotoItemHolder {
        ImageView image;
    }
}
