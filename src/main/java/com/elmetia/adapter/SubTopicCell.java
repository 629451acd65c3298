/*
 * Renders a reply-style feed entry with the creator's avatar and nickname, the content, a
 * formatted time and a reply count. The two-argument constructor stores the page and model, sets
 * up an avatar loader with a default image, and reads the reply-count format string. getView
 * inflates or reuses the layout with a ViewHolder tag and binds these fields. Tapping the avatar
 * opens the creator's profile through the stored page.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.model.FeedItem;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.UserProfilePage;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;
import com.elmetia.tools.Tools;

public class SubTopicCell extends BaseCell {

    /** 回复数格式化字符串 **/
    private static String countFormat;

    /**
     * Created lazily by getClickListener and reused on every bind.
     */
    private View.OnClickListener clickListener;

    /** 前一个Page **/
    private BasePage page;

    private FeedItem model;

    private ImageLoader imageLoader;

    /**
     * Leaves page, model and imageLoader unset; the two-argument constructor calls this first and
     * then fills them.
     */
    public SubTopicCell() {
    }

    public SubTopicCell(BasePage page, FeedItem model) {
        this();
        this.page = page;
        this.model = model;
        Context mContext = AppContext.getContext();
        AvatarLoader.getInstance();
        BitmapLoader loader = AvatarLoader.getBitmapLoader();
        imageLoader = new ImageLoader(this, loader);
        imageLoader.setDefaultImage(DrawableIds.defaultAvatar);
        // countFormat is static, so each construction overwrites the value for every instance; all
        // cells read the same resource string.
        countFormat = mContext.getString(StringIds.replyCountFormat);
    }

    @Override
    public View getView(View mView, boolean isScrolling) {
        Context mContext = AppContext.getContext();
        ViewHolder viewHolder = null;
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(LayoutIds.subTopicCell, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) mView.findViewById(ViewIds.subTopicAvatar);
            viewHolder.name = (TextView) mView.findViewById(ViewIds.subTopicNickname);
            viewHolder.summary = (TextView) mView.findViewById(ViewIds.subTopicContent);
            viewHolder.time = (TextView) mView.findViewById(ViewIds.subTopicTime);
            viewHolder.countLabel = (TextView) mView.findViewById(ViewIds.subTopicCount);
            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }

        // Without a creator the method returns before binding, so no text, avatar or listener is
        // set for this row.
        if (model.getCreator() == null) {
            return mView;
        }

        // TextUtils.isEmpty covers both a null and an empty URL; in either case the default avatar
        // resource is set directly.
        if (!TextUtils.isEmpty(model.getCreator().headUrl)) {
            imageLoader.load(ImageLoader.resolveUrl(model.getCreator().headUrl),
                    viewHolder.avatar, !isScrolling);
        } else {
            viewHolder.avatar.setImageResource(DrawableIds.defaultAvatar);
        }
        viewHolder.name.setText(model.getCreator().nickname);
        viewHolder.summary.setText(model.getContent());
        viewHolder.time.setText(Tools.formatTime(mContext, model.getCreateTime()));
        viewHolder.countLabel.setText(String.format(countFormat,
                model.getReplyCount()));

        viewHolder.avatar.setOnClickListener(getClickListener());
        return mView;
    }

    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            // The listener reads model and page when tapped, not when built, so the same instance
            // serves every bind of this cell.
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfilePage nextPage = new UserProfilePage(true, model.getCreator());
                    page.openPage(nextPage);
                }
            };
        }

        return clickListener;
    }

    @Override
    public CellModel getModel() {
        return model;
    }

    /**
     * Stored as the inflated view's tag so that a recycled view skips the findViewById lookups.
     */
    class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView summary;
        public TextView time;
        public TextView countLabel;
    }
}
