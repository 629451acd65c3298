/*
 * Shows one promoted game as a list row with an icon, name, description and action button, using
 * the GameSummary model held by GameItem. getView inflates or reuses a row whose tag holds a
 * PromotionHolder, then binds the data and the listeners. Tapping either the icon or the button
 * logs an analytics event with this row's index and opens the game's download URL with an
 * ACTION_VIEW intent.
 */
package com.elmetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.analytics.Analytics;
import com.elmetia.core.AppContext;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.res.AppResources;
import com.elmetia.model.GameSummary;
import com.elmetia.tools.BitmapLoader;
import com.elmetia.tools.ImageLoader;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.HashMap;

/**
 * 推广应用
 *
 */
public class PromotionItem extends GameItem {


    private ImageLoader imageLoader;
    /**
     * Position supplied by the creator; it is logged as the "at" tag of the analytics event.
     */
    private int index;

    public PromotionItem(GameSummary model,int index) {
        super(model);
        this.index = index;
        AvatarLoader.init();
        BitmapLoader bitmapLoader = AvatarLoader.getBitmapLoader();
        imageLoader = new ImageLoader(this, bitmapLoader);
        // The placeholder is both the loader default and the image used when no icon URL exists.
        imageLoader.setDefaultImage(AppResources.DrawableIds.placeholderImage);
    }


    @Override
    public View getView(View convertView, boolean isScrolling) {
        View itemView = null;
        PromotionHolder promotionHolder = null;

        if (null == convertView) {
            Context context = AppContext.getContext();
            itemView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.layoutPromotion, null);

            promotionHolder = createHolder(itemView);
            itemView.setTag(promotionHolder);
        } else {
            itemView = convertView;
            // A recycled view must carry a PromotionHolder tag for this cast to succeed.
            promotionHolder = (PromotionHolder) convertView.getTag();
        }

        bindView(promotionHolder, isScrolling);
        bindActions(promotionHolder);
        return itemView;
    }

    private PromotionHolder createHolder(View parent) {
        AppContext.getContext();

        PromotionHolder promotionHolder = new PromotionHolder();

        promotionHolder.icon = (ImageView) parent.findViewById(AppResources.ViewIds.promotionIcon);
        promotionHolder.titleText = (TextView) parent.findViewById(AppResources.ViewIds.promotionTitle);
        promotionHolder.subtitleText = (TextView) parent.findViewById(AppResources.ViewIds.promotionSubtitle);
        promotionHolder.actionButton = (ImageView) parent.findViewById(AppResources.ViewIds.promotionAction);

        return promotionHolder;
    }

    private void bindView(PromotionHolder promotionHolder, boolean isScrolling) {
        // model is inherited from GameItem.
        if (null == model || null == promotionHolder) {
            return;
        }

        // With no icon URL nothing is loaded and the icon shows the placeholder.
        if (null != model.getIconUrl() && !"".equals(model.getIconUrl())) {
            imageLoader.load(ImageLoader.resolveUrl(model.getIconUrl()), promotionHolder.icon, !isScrolling);
        } else {
            promotionHolder.icon.setImageResource(AppResources.DrawableIds.placeholderImage);
        }

        // Prefixing "" turns a null name or description into the text "null".
        promotionHolder.titleText.setText("" + model.getName());
        promotionHolder.subtitleText.setText("" + model.getDescription());
    }

    private void bindActions(PromotionHolder promotionHolder) {

        if (null == promotionHolder) {
            return;
        }

        promotionHolder.actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUrl();
            }
        });

        // Only the button gets touch feedback; the icon simply opens the URL.
        promotionHolder.actionButton.setOnTouchListener(new TouchFeedbackListener());

        promotionHolder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openUrl();
            }
        });
    }


    public void openUrl() {
        if (null != model) {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("download","browser");
            // The index is logged as a string, so 3 becomes "3".
            map.put("at",""+index);
            Analytics.logMultiTagsEvent(AppContext.getContext(),"sdk_community_promotion_store",map);
            String downloadUrl = model.getDownloadUrl();
            // The intent is started from the AppContext context.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            AppContext.getContext().startActivity(intent);
        }
    }

    /**
     * Extends GameItem.GameHolder, which supplies the icon field that createHolder sets.
     */
    class PromotionHolder extends GameItem.GameHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView actionButton;
    }
}
