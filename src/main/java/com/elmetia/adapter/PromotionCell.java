/*
 * Renders a promotion post in a feed list: title, description, a cover image with a play icon, and
 * a row of up to five thumbnails. The constructor sizes the per-thumbnail loader and listener
 * arrays from the model's image list, capped at five. getView inflates or reuses the layout, then
 * bindData fills text and images and bindListeners wires the clicks. Tapping the cover or play
 * icon logs an analytics event and opens the download URL in a browser; tapping a thumbnail logs
 * its position and shows it in a screenshot preview page.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.analytics.Analytics;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.model.FeedItem;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.PageDialogHelper;
import com.elmetia.profile.ScreenshotPreviewPage;
import com.elmetia.res.AppResources.DimenIds;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.HashMap;

/**
 * 推广帖子条目：标题、描述、图标和最多五张缩略图。
 */
public class PromotionCell extends BaseCell {
    private FeedItem model;
    /**
     * Row position of this cell, sent as the "row" tag in the download analytics event.
     */
    private int index;

    private ImageLoader imageLoader;

    /**
     * Indexed like thumbLoaders; each entry stays null until getThumbClickListener first builds
     * it.
     */
    private View.OnClickListener[] thumbClickListeners;

    private ImageLoader[] thumbLoaders;

    public PromotionCell(BasePage page, FeedItem model, int index) {
        super();
        this.model = model;
        this.index = index;
        // 原图
        AvatarLoader.getInstance();
        BitmapLoader loader = AvatarLoader.getBitmapLoader();
        imageLoader = new ImageLoader(this, loader);

        // One loader and one lazily built click listener per shown image, the first five (the
        // holder's slots); a null image list gives zero of each.
        int len = model.getImages() == null ? 0 : Math.min(model.getImages().size(), 5);
        // 小图
        thumbClickListeners = new View.OnClickListener[len];
        thumbLoaders = new ImageLoader[len];
        for (int i = 0; i < len; i++) {
            AvatarLoader.getInstance();
            thumbLoaders[i] = new ImageLoader(this, AvatarLoader.getBitmapLoader());
        }
    }

    @Override
    public View getView(View mView, boolean isScrolling) {
        PromotionHolder holder;
        // The view is rebuilt when it is null or when it is tagged with a different holder type,
        // so a row built by another cell class is not cast to PromotionHolder. A non-null view
        // with a null tag falls to the else branch and yields a null holder, which both bind
        // methods skip.
        if (mView == null || mView.getTag() != null
                && !PromotionHolder.class.equals(mView.getTag().getClass())) {
            Context mContext = AppContext.getContext();
            mView = LayoutInflater.from(mContext).inflate(LayoutIds.promotionCell, null);
            holder = createHolder(mView);
            mView.setTag(holder);
        } else {
            holder = (PromotionHolder) mView.getTag();
        }
        bindData(holder, isScrolling);
        bindListeners(holder);
        return mView;
    }

    /**
     * 创建持有者
     *
     * @param mView 父view
     * @return 持有者
     */
    private PromotionHolder createHolder(View mView) {
        PromotionHolder holder = new PromotionHolder();
        holder.root = mView;
        Context mContext = AppContext.getContext();
        holder.title = (TextView) mView.findViewById(ViewIds.promotionTitle);
        holder.subtitle = (TextView) mView.findViewById(ViewIds.promotionDescription);
        // 播放Icon
        holder.playIcon = (ImageView) mView.findViewById(ViewIds.promotionPlayIcon);
        // 原图
        holder.cover = (ImageView) mView.findViewById(ViewIds.promotionCover);
        // 小图
        holder.imageRow = (LinearLayout) mView.findViewById(ViewIds.promotionThumbnailRow);
        // Thumbnail views are built in code, five per holder, so any cell reusing this view can
        // show up to five without reinflating. Their size and margin come from dimension resources
        // in pixels.
        int thumbSize = mContext.getResources().getDimensionPixelSize(
                DimenIds.thumbnailSize);
        holder.thumbnails = new ImageView[5];
        for (int i = 0; i < 5; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            ImageView imageview = new ImageView(mContext);
            imageview.setBackgroundResource(DrawableIds.imagePlaceholder);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int padding = mContext.getResources().getDimensionPixelSize(
                    DimenIds.thumbnailMargin);
            params.setMargins(padding, padding, padding, padding);
            imageview.setLayoutParams(params);
            holder.imageRow.addView(imageview);
            holder.thumbnails[i] = imageview;
        }
        return holder;
    }

    private void bindData(PromotionHolder holder, boolean isScrolling) {
        if (model == null || holder == null) {
            return;
        }
        holder.title.setText(model.getTitle());
        holder.subtitle.setText(model.getDescription());
        // 原图
        if (model.getIconUrl() != null && !"".equals(model.getIconUrl())) {
            imageLoader.load(ImageLoader.resolveUrl(model.getIconUrl()),
                    holder.cover, !isScrolling);
        }
        // 小图
        int len = thumbLoaders == null ? 0 : thumbLoaders.length;
        // 显示
        if (len > 0) {
            holder.imageRow.setVisibility(View.VISIBLE);
        } else {
            holder.imageRow.setVisibility(View.GONE);
        }
        for (int i = 0; i < len; i++) {
            holder.thumbnails[i].setVisibility(View.VISIBLE);
            // A null or empty entry keeps its slot visible but skips loading.
            if (model.getImages().get(i) != null
                    && !"".equals(model.getImages().get(i))) {
                thumbLoaders[i].load(ImageLoader.resolveUrl(model.getImages()
                        .get(i)), holder.thumbnails[i], !isScrolling);
            }
        }
        for (int i = len; i < 5; i++) {
            holder.thumbnails[i].setVisibility(View.GONE);
        }
    }

    private void bindListeners(PromotionHolder holder) {
        if (holder != null) {
            // New listeners are created on every bind for the cover and the play icon. Both call
            // openUrl, which reads this cell's model, so a recycled view acts for the cell that
            // bound it last.
            holder.playIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUrl();
                }
            });
            holder.cover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openUrl();
                }
            });
            holder.playIcon.setOnTouchListener(new TouchFeedbackListener());
            // 小图的事件处理Listener
            int len = thumbLoaders == null ? 0 : thumbLoaders.length;
            // Unlike the two listeners above, thumbnail listeners are cached per index, so
            // rebinding reuses them.
            for (int i = 0; i < len; i++) {
                holder.thumbnails[i].setOnClickListener(getThumbClickListener(holder, i));
            }
        }
    }

    private View.OnClickListener getThumbClickListener(final PromotionHolder holder, final int index) {
        // Each listener is built on first use for its index and kept in thumbClickListeners. The
        // index must be below the capped image count, or the array access throws.
        if (thumbClickListeners[index] == null) {
            thumbClickListeners[index] = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The preview page receives only the tapped image URL, and the analytics tag
                    // records its slot index as text, e.g. "2" for the third thumbnail.
                    ScreenshotPreviewPage page = new ScreenshotPreviewPage(false, null,
                            model.getImages().get(index));
                    HashMap<String, String> mapAt = new HashMap<String, String>();
                    mapAt.put("preview", "" + index);
                    Analytics.logMultiTagsEvent(AppContext.getContext(), "sdk_community_promotion_topic",
                            mapAt);
                    PageDialogHelper.showPage(page);
                }
            };
        }
        return thumbClickListeners[index];
    }

    /**
     * Logs the row before opening the browser. Uri.parse throws on a null download URL; the intent
     * is started from the activity the SDK holds (AppContext).
     */
    public void openUrl() {
        if (model != null) {
            HashMap<String, String> mapAt = new HashMap<String, String>();
            mapAt.put("download", "browser");
            mapAt.put("row", "" + index);
            Analytics.logMultiTagsEvent(AppContext.getContext(), "sdk_community_promotion_topic", mapAt);
            String url = model.getDownloadUrl();
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            AppContext.getContext().startActivity(it);
        }
    }

    @Override
    public CellModel getModel() {
        return model;
    }

    /**
     * Views cached in the row's tag by createHolder; thumbnails always has five entries.
     */
    class PromotionHolder {
        View root;
        TextView title;
        TextView subtitle;
        ImageView cover;// 原图
        ImageView playIcon;
        LinearLayout imageRow;
        ImageView[] thumbnails;// 缩略图
    }
}
