/*
 * Renders a forum topic row: creator avatar and nickname, time, like and reply counts, a pinned
 * badge, the content text and, when the topic has images, its first image as a cover. The
 * constructor creates two loaders over the shared avatar bitmap loader, one with the default
 * avatar and one with the image placeholder, and reads the two count format strings. getView
 * inflates or reuses the layout; bindData then fills it, and bindListeners wires the avatar to the
 * creator's profile and the whole row to a topic page. When that page finishes, the adapter is
 * refreshed if there is one.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.callback.FinishCallback;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.model.FeedItem;
import com.elmetia.model.UserModel;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.TopicPage;
import com.elmetia.profile.UserProfilePage;
import com.elmetia.res.AppResources.DimenIds;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.StringIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.tools.ImageLoader;
import com.elmetia.tools.Tools;
import com.elmetia.widget.NoClickStateImageView;

/**
 * 论坛首页帖子条目。示意图： ---------------------------------- | ICON | USER | TIME |
 * TAG | ---------------------------------- | CONTENT | ----------------------------------
 */
public class TopicDetailCell extends BaseCell {

    /**
     * 查看格式
     **/
    private static String viewCountFormat;
    /**
     * 回复格式
     **/
    private static String replyCountFormat;
    /**
     * Built once by getClickListener and reused for every bind of this cell.
     */
    private View.OnClickListener clickListener;
    private BasePage page;
    private FeedItem model;

    private ImageLoader avatarLoader;
    private ImageLoader imageLoader;

    public TopicDetailCell(BasePage page, FeedItem model) {
        super();
        this.page = page;
        this.model = model;
        Context mContext = AppContext.getContext();
        avatarLoader = new ImageLoader(this, AvatarLoader.getBitmapLoader());
        avatarLoader.setDefaultImage(DrawableIds.defaultAvatar);
        imageLoader = new ImageLoader(this, AvatarLoader.getBitmapLoader());
        imageLoader.setDefaultImage(DrawableIds.imagePlaceholder);
        // Both format strings are static, so each new cell overwrites them for all instances.
        // viewCountFormat is read from the like-count resource and later filled with the like
        // count.
        viewCountFormat = mContext.getString(StringIds.likeCountFormat);
        replyCountFormat = mContext.getString(StringIds.replyCountFormat);
    }

    @Override
    public View getView(View mView, boolean isScrolling) {
        DetailHolder holder;
        // Rebuilds when the view is null or carries another holder type. A non-null view with a
        // null tag gives a null holder, which bindData and bindListeners both skip.
        if (mView == null || mView.getTag() != null
                && !DetailHolder.class.equals(mView.getTag().getClass())) {
            Context mContext = AppContext.getContext();
            mView = LayoutInflater.from(mContext).inflate(LayoutIds.topicDetailCell, null);
            holder = createHolder(mView);
            mView.setTag(holder);
        } else {
            holder = (DetailHolder) mView.getTag();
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
    private DetailHolder createHolder(View mView) {
        DetailHolder holder = new DetailHolder();
        holder.root = mView;
        Context mContext = AppContext.getContext();
        holder.avatar = (ImageView) mView.findViewById(ViewIds.topicAvatar);
        holder.nickname = (TextView) mView.findViewById(ViewIds.topicNickname);

        holder.time = (TextView) mView.findViewById(ViewIds.topicTime);

        holder.viewCount = (TextView) mView.findViewById(ViewIds.topicViewCount);
        holder.replyCount = (TextView) mView.findViewById(ViewIds.topicReplyCount);
        holder.badge = (TextView) mView.findViewById(ViewIds.topicBadge);

        holder.body = (TextView) mView.findViewById(ViewIds.topicContent);

        holder.imageContainer = (ViewGroup) mView.findViewById(ViewIds.topicImageContainer);

        holder.coverImage = (ImageView) mView.findViewById(ViewIds.topicCoverImage);

        // Five thumbnail views are added to the image container in code, sized and spaced by
        // dimension resources in pixels; bindData keeps that container hidden.
        int thumbSize = mContext.getResources().getDimensionPixelSize(
                DimenIds.thumbnailSize);
        holder.thumbnails = new ImageView[5];
        for (int i = 0; i < 5; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            NoClickStateImageView imageview = new NoClickStateImageView(mContext);
            imageview.setBackgroundResource(DrawableIds.imagePlaceholder);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int padding = mContext.getResources().getDimensionPixelSize(
                    DimenIds.thumbnailMargin);
            params.setMargins(padding, padding, padding, padding);
            imageview.setLayoutParams(params);
            holder.imageContainer.addView(imageview);
            holder.thumbnails[i] = imageview;
        }

        return holder;
    }

    private void bindData(DetailHolder holder, boolean isScrolling) {
        if (model == null || holder == null) {
            return;
        }

        // Any non-zero topped value shows the badge; 0 hides it.
        if (model.getTopped() == 0) {
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
        }

        Context mContext = AppContext.getContext();

        // Concatenating with an empty string turns the formatted time into a String, and a null
        // result into the text "null".
        holder.time.setText("" + Tools.formatTime(
                        mContext, model.getModifyTime()));

        holder.viewCount.setText(String.format(viewCountFormat,
                model.getLikeCount()));

        holder.replyCount.setText(String.format(replyCountFormat,
                model.getReplyCount()));

        holder.body.setText(model.getContent());

        // With no creator, the nickname and avatar are not touched, so they keep what the reused
        // view last showed.
        if (model.getCreator() != null) {
            holder.nickname.setText(model.getCreator().nickname);
            if (!TextUtils.isEmpty(model.getCreator().headUrl)) {
                avatarLoader.load(
                        ImageLoader.resolveUrl(model.getCreator().headUrl),
                        holder.avatar, !isScrolling);
            } else {
                holder.avatar.setImageResource(DrawableIds.defaultAvatar);
            }
        }
        int len = model.getImages() == null ? 0 : model.getImages().size();
        // The thumbnail container is hidden on every bind; only the cover shows an image, and only
        // when the list is non-empty.
        holder.imageContainer.setVisibility(View.GONE);
        if (len > 0) {
            holder.coverImage.setVisibility(View.VISIBLE);
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }
        if (len > 0) {
            // Only the first image is used: a null or empty first URL shows the placeholder, and
            // any other URL is loaded into the cover.
            if (model.getImages().get(0) == null
                    || "".equals(model.getImages().get(0))) {
                holder.coverImage
                        .setImageResource(DrawableIds.imagePlaceholder);
            } else {
                imageLoader.load(ImageLoader.resolveUrl(model.getImages()
                                .get(0)), holder.coverImage,
                        !isScrolling);
            }
        }
        // Hides thumbnail slots from len up to five, so two images hide slots 2 to 4; with five or
        // more images, no slot is hidden here.
        for (int i = len; i < 5; i++) {
            holder.thumbnails[i].setVisibility(View.GONE);
        }
    }


    private void bindListeners(final DetailHolder holder) {
        if (holder != null) {
            // A new avatar listener is set on each bind and reads model and page at tap time.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserModel userModel = model.getCreator();
                    BasePage nextPage = new UserProfilePage(true,
                            userModel);
                    page.openPage(nextPage);
                }
            });
            // The row click uses the cached listener from getClickListener.
            holder.root.setOnClickListener(getClickListener());
        }
    }

    @Override
    public CellModel getModel() {
        return model;
    }

    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback refreshes this cell's adapter when the topic page finishes and
                    // does nothing if getAdapter returns null; the two boolean arguments go to
                    // TopicPage unchanged.
                    TopicPage topicPage = new TopicPage(true, model,
                            new FinishCallback() {
                                @Override
                                public void onFinish() {
                                    if (TopicDetailCell.this.getAdapter() != null) {
                                        TopicDetailCell.this.getAdapter().refresh();
                                    }
                                }
                            }, true);
                    page.openPage(topicPage);
                }
            };
        }
        return clickListener;
    }

    /**
     * Held as the row view's tag; thumbnails always has five entries created by createHolder.
     */
    class DetailHolder {
        View root;
        ImageView avatar;
        TextView nickname;
        TextView time;
        TextView viewCount;
        TextView replyCount;
        TextView badge;
        TextView body;
        ViewGroup imageContainer;
        ImageView[] thumbnails;

        ImageView coverImage;
    }
}
