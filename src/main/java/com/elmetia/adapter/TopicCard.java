/*
 * Renders one topic as a fixed-size card in a horizontal image list, with the topic image, the
 * creator's avatar, and the content as a title. The constructors set the card width, either from
 * the parent or from an explicit size. They also create two loaders: one over the avatar bitmap
 * loader for the avatar, and one over the image bitmap loader for the topic picture. getView
 * inflates or reuses the card and binds it; tapping the avatar disables horizontal list scrolling
 * and opens the creator's profile. getModel repackages the topic as a FeedItem.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellModel;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.model.FeedItem;
import com.elmetia.model.Topic;
import com.elmetia.model.UserModel;
import com.elmetia.profile.BasePage;
import com.elmetia.profile.UserProfilePage;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;
import com.elmetia.widget.HorizontalListView;

import java.util.ArrayList;

/**
 *   焦点大图中的列表项
 *
 */
public class TopicCard extends BaseCell{
	
	private ViewGroup parent;
	BasePage page;
	//属性
	private Topic model;
	
	private int itemWidth;
	private int itemHeight;
	
	private ImageLoader thumbLoader;
    private ImageLoader imageLoader;

	public TopicCard() {
		super();
	}

	public TopicCard(Topic imageModel, BasePage ypHotPage, ViewGroup parentView, int imageItemWidth) {
		this();
		model = imageModel;
		parent = parentView;
		page = ypHotPage;
		// The parent width minus 16 is split in three; for example, a 316-pixel parent gives cards
		// 100 pixels wide.
		itemWidth = (parentView.getWidth() - 16) / 3;
		AppContext.getContext();
        AvatarLoader.getInstance();
        BitmapLoader loader = AvatarLoader.getBitmapLoader();
        imageLoader = new ImageLoader(this, loader);
        imageLoader.setDefaultImage(DrawableIds.defaultAvatar);
		AvatarLoader.getInstance();
    	BitmapLoader thumbLoader = AvatarLoader.getImageBitmapLoader();
    	this.thumbLoader = new ImageLoader(this, thumbLoader);
	}

    public TopicCard(Topic imageModel, BasePage ypHotPage, HorizontalListView imageGallery, int imageItemWidth, int imageItemHeight) {
        // Runs the four-argument constructor first, then replaces its computed width with the
        // given one; itemHeight is only assigned here.
        this(imageModel, ypHotPage, imageGallery, imageItemWidth);
        itemHeight = imageItemHeight;
        itemWidth = imageItemWidth;
    }

	@Override
	public View getView(View mView, boolean isScrolling) {
		ViewHolder holder = null;
        if (mView == null) {
        	Context mContext = AppContext.getContext();
            // Inflating against the parent without attaching it gives the root layout params that
            // can be resized on the next lines.
            mView = LayoutInflater.from(mContext).inflate(LayoutIds.topicCard, parent, false);
            mView.getLayoutParams().width = itemWidth;
            mView.getLayoutParams().height = itemHeight;
            
            holder = new ViewHolder();
            holder.image = (ImageView) mView.findViewById(ViewIds.topicCardImage);
            holder.avatar = (ImageView) mView.findViewById(ViewIds.topicCardAvatar);
            holder.title = (TextView) mView.findViewById(ViewIds.topicCardTitle);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }
        bindTopic(holder, isScrolling);
        bindClick(holder);
        return mView;
	}

    private void bindTopic(ViewHolder viewHolder, boolean isScrolling) {
        if (model != null) {
            if (model.getUrl() != null && !"".equals(model.getUrl())) {
            	thumbLoader.load(ImageLoader.resolveUrl(model.getUrl()), viewHolder.image, !isScrolling);
            }
            if (!TextUtils.isEmpty(model.getCreator().headUrl)) {
            	// The last argument evaluates to true whether or not the list scrolls, unlike the
            	// image load above, which passes !isScrolling.
            	imageLoader.load(ImageLoader.resolveUrl(model.getCreator().headUrl), viewHolder.avatar, isScrolling ? !isScrolling : true);
            } else {
                viewHolder.avatar.setImageResource(DrawableIds.defaultAvatar);
            }
            viewHolder.title.setText(model.getContent());
        }

    }
	
    private void bindClick(ViewHolder viewHolder) {
        // A fresh listener is set on each bind; it reads model and page at tap time.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	HorizontalListView.setScrollEnabled(false);
                UserModel userModel = model.getCreator();
                UserProfilePage nextPage = new UserProfilePage(true, userModel);
                page.openPage(nextPage);
            }
        });
    }

    /* 封装一些原topic参数 */
    @Override
    public CellModel getModel() {
        // Builds a new FeedItem on every call. It copies the topic's fields and wraps its single
        // image URL in a one-element list, even when that URL is null.
        FeedItem topicModel = new FeedItem();
        topicModel.setContent(model.getContent());
        topicModel.setCreateTime(model.getCreateTime());
        topicModel.setCreator(model.getCreator());
        topicModel.updateTopicId(model.getTopicId());
        topicModel.setLikeCount(model.getLikeCount());
        topicModel.setReplyCount(model.getReplyCount());
        topicModel.setModifyTime(model.getModifyTime());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(model.getUrl());
        topicModel.setImages(imageUrls);
        return topicModel;
    }
	
	/**
	 * Tag holder for the three views bound by bindTopic and bindClick.
	 */
	class ViewHolder {
		public ImageView image;
		public ImageView avatar;
		public TextView title;
	}
}
