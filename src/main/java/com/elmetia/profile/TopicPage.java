/*
 * Construction registers the page with ActionNotifier. initViews binds the reply list to a
 * CellAdapter and to ListPageBase's paging, initData asks for the first page, and each later page
 * comes from ListPageBase calling loadData. Each answer reaches show through PageListener, which
 * builds the cells. A refresh, from a pull or from action 4 for this topic, restarts at the first
 * page, where the rows are rebuilt with the topic first. onDestroy hands the close on to
 * finishCallback.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elmetia.adapter.SubTopicCell;
import com.elmetia.api.SdkApi;
import com.elmetia.callback.FinishCallback;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellAdapter;
import com.elmetia.manager.ActionNotifier;
import com.elmetia.manager.AvatarLoader;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.FeedItem;
import com.elmetia.res.AppResources.DrawableIds;
import com.elmetia.res.AppResources.LayoutIds;
import com.elmetia.res.AppResources.ViewIds;
import com.elmetia.response.parse.Pagination;
import com.elmetia.tools.ImageLoader;

import java.util.ArrayList;

/**
 * A topic and its replies (SdkApi.getTopicReplies): the topic's picture, then the topic and each
 * reply as a SubTopicCell. With canReply the title action writes a reply; the replies reload when
 * the topic changes (TopicManager). Tells its FinishCallback when it closes.
 */
public class TopicPage extends ListPageBase implements ActionNotifier.ActionListener {
    private static final int PAGE_SIZE = 20;
    private final FeedItem topic;
    private final FinishCallback finishCallback;
    private final boolean canReply;
    private CellAdapter adapter;

    public TopicPage(boolean isSubPage, FeedItem topic, FinishCallback finishCallback, boolean canReply) {
        super(isSubPage);
        this.topic = topic;
        this.finishCallback = finishCallback;
        this.canReply = canReply;
        ActionNotifier.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.topicPage;
    }

    @Override
    protected void initViews(View root) {
        ListView list = (ListView) root.findViewById(ViewIds.replyList);
        // The adapter gets null for its items; rows come in only through addItems and go out
        // through clear.
        adapter = new CellAdapter(getActivity(), list, null);
        list.setAdapter(adapter);
        setListView(list);
        // The picture is shown only when the topic has a first image whose url is not empty;
        // otherwise the view stays as the layout sets it.
        if (!topic.getImages().isEmpty() && !TextUtils.isEmpty(topic.getImages().get(0))) {
            ImageView picture = (ImageView) root.findViewById(ViewIds.topicPicture);
            picture.setVisibility(View.VISIBLE);
            new ImageLoader(this, AvatarLoader.getImageBitmapLoader()).load(ImageLoader.resolveUrl(topic.getImages().get(0)), picture);
        }
    }

    @Override
    protected void setupTitleBar(Activity activity, View root) {
        // Without canReply no title action is added, so the page gives no way to write a reply.
        if (canReply) {
            addTitleAction(DrawableIds.publish_action_normal, DrawableIds.publish_action_pressed, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage(new TopicReplyPage(true, topic));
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
        // The index is kept from the moment of the request, so show judges the first page by the
        // page asked for, not by what getCurrentPage returns when the answer arrives.
        final int page = getCurrentPage();
        SdkApi.getInstance().getTopicReplies(BaseInfo.gameId, topic.getTopicId(), "", page, PAGE_SIZE, 0, 0, getLastRequestTime(),
                new PageListener<Pagination<FeedItem>>(PAGE_SIZE) {
                    @Override
                    protected void show(Pagination<FeedItem> replies) {
                        ArrayList<BaseCell> cells = new ArrayList<BaseCell>();
                        // On the first page the rows are replaced, so after a refresh the list
                        // holds the topic followed by that page's replies.
                        if (isFirstPage(page)) {
                            adapter.clear();
                            cells.add(new SubTopicCell(TopicPage.this, topic));
                        }
                        for (FeedItem reply : replies.getItems()) {
                            cells.add(new SubTopicCell(TopicPage.this, reply));
                        }
                        adapter.addItems(cells);
                    }
                });
    }

    /** Action 4: a topic changed; this one (a reply was sent) reloads its replies. */
    @Override
    public boolean onAction(int action, Object data) {
        // The topic is matched by identity, so only an action carrying this same FeedItem reloads.
        // True is returned for every action.
        if (action == 4 && data == topic) {
            onRefresh();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        finishCallback.onFinish();
    }
}
