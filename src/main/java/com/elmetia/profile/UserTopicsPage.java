/*
 * Only the own profile registers with ChangeNotifier and adds the publish action. initViews binds
 * the topic list to ListPageBase's paging and the horizontal gallery to a second adapter; initData
 * asks for the first page. Each answer reaches showTopics through PageListener, and showTopics
 * fills both adapters from the same items, so the list and the gallery are built from the same
 * pages. onProfileChanged restarts at the first page, and onDestroy hands the close on to
 * finishCallback.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.elmetia.adapter.PromotionCell;
import com.elmetia.adapter.TopicCard;
import com.elmetia.adapter.TopicDetailCell;
import com.elmetia.api.SdkApi;
import com.elmetia.callback.FinishCallback;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellAdapter;
import com.elmetia.manager.ChangeNotifier;
import com.elmetia.manager.ProfileChange;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FeedItem;
import com.elmetia.model.Topic;
import com.elmetia.model.UserModel;
import com.elmetia.res.AppResources.DimenIds;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.response.parse.Pagination;
import com.elmetia.widget.HorizontalListView;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * A player's topics (SdkApi.getUserTopics): a TopicDetailCell for a topic, a PromotionCell for a
 * promotion, and above the list the topics with a picture as a gallery of TopicCards. On the own
 * profile the title action writes a new topic, and the list reloads when the profile changes (a
 * topic was published). Tells its FinishCallback when it closes.
 */
public class UserTopicsPage extends ListPageBase implements ChangeNotifier.ChangeListener {
    private static final int PAGE_SIZE = 20;
    private final UserModel user;
    private final boolean isMyProfile;
    private final FinishCallback finishCallback;
    private CellAdapter adapter;
    private CellAdapter galleryAdapter;
    private HorizontalListView gallery;

    public UserTopicsPage(UserModel user, boolean isMyProfile, FinishCallback finishCallback) {
        super(true);
        this.user = user;
        this.isMyProfile = isMyProfile;
        this.finishCallback = finishCallback;
        if (isMyProfile) {
            ChangeNotifier.getInstance().addListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.userTopicsPage;
    }

    @Override
    protected void initViews(View root) {
        ListView list = (ListView) root.findViewById(ViewIds.topicList);
        adapter = new CellAdapter(getActivity(), list, null);
        list.setAdapter(adapter);
        setListView(list);
        gallery = (HorizontalListView) root.findViewById(ViewIds.topicGallery);
        galleryAdapter = new CellAdapter(getActivity(), gallery, null);
        gallery.setAdapter(galleryAdapter);
    }

    @Override
    protected void setupTitleBar(Activity activity, View root) {
        if (isMyProfile) {
            addTitleAction(DrawableIds.publish_action_normal, DrawableIds.publish_action_pressed, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new topic gets the first configured category's id, or 0 when
                    // BaseInfo.topicCategories is empty.
                    int category = BaseInfo.topicCategories.isEmpty() ? 0 : BaseInfo.topicCategories.get(0).id;
                    openPage(new TopicPublishPage(true, UserTopicsPage.this, category, "", false));
                }
            });
        }
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void loadData() {
        final int page = getCurrentPage();
        // The logged-in user's token goes with the request whichever profile is shown, while the
        // topics asked for are those of user.
        SdkApi.getInstance().getUserTopics("" + BaseInfo.gameId, user.userId, page, PAGE_SIZE, 0, 0, getLastRequestTime(),
                UserManager.getInstance().getUserToken(), new PageListener<Pagination<FeedItem>>(PAGE_SIZE) {
                    @Override
                    protected void show(Pagination<FeedItem> topics) {
                        showTopics(topics.getItems(), isFirstPage(page));
                    }
                });
    }

    private void showTopics(ArrayList<FeedItem> items, boolean firstPage) {
        // Page 0 empties both the list and the gallery, so a refresh rebuilds them rather than
        // adding to them.
        if (firstPage) {
            adapter.clear();
            galleryAdapter.clear();
        }
        // Every card from this page gets the same pixel width and height, read from the dimension
        // resources.
        int width = getActivity().getResources().getDimensionPixelSize(DimenIds.topicCardWidth);
        int height = getActivity().getResources().getDimensionPixelSize(DimenIds.topicCardHeight);
        ArrayList<BaseCell> cells = new ArrayList<BaseCell>();
        ArrayList<BaseCell> cards = new ArrayList<BaseCell>();
        for (FeedItem item : items) {
            // An item of any type other than topic or promotion gets no row.
            if ("topic".equals(item.getType())) {
                cells.add(new TopicDetailCell(this, item));
                // A topic gets a gallery card only when its first image url is not empty; the card
                // reads it as the Topic that toTopic builds.
                if (!item.getImages().isEmpty() && !TextUtils.isEmpty(item.getImages().get(0))) {
                    cards.add(new TopicCard(toTopic(item), this, gallery, width, height));
                }
            } else if ("promotion".equals(item.getType())) {
                // The third argument is the count of rows before this one. With 20 rows already in
                // the adapter and 3 cells built so far on this page, it is 23.
                cells.add(new PromotionCell(this, item, adapter.getCount() + cells.size()));
            }
        }
        adapter.addItems(cells);
        galleryAdapter.addItems(cards);
        // The count covers every page shown since the last clear, so the gallery stays visible
        // while any card from any loaded page remains.
        gallery.setVisibility(galleryAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** The gallery's card reads a Topic: the topic's fields with its first picture as the url. */
    private static Topic toTopic(FeedItem item) {
        try {
            // The FeedItem's JSON, with a url key holding the first image, is parsed back into a
            // Topic.
            return Topic.fromJson(item.toJson().put("url", item.getImages().get(0)));
        } catch (JSONException e) {
            // A JSONException is wrapped in an IllegalStateException and thrown on.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onProfileChanged(ProfileChange change) {
        // Any profile change reloads from the first page, whatever the change is, and true is
        // returned each time.
        onRefresh();
        return true;
    }

    @Override
    protected void onDestroy() {
        finishCallback.onFinish();
    }
}
