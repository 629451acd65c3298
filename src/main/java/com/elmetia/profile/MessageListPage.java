package com.elmetia.profile;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.util.SysUtils;
import com.elmetia.adapter.MessageItem;
import com.elmetia.api.SdkApi;
import com.elmetia.core.BaseCell;
import com.elmetia.core.CellAdapter;
import com.elmetia.core.MessageStatus;
import com.elmetia.manager.UserManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.Message;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.res.AppResources;
import com.elmetia.response.parse.Pagination;

import java.util.ArrayList;

/**
 * The message box (tab 0's root): the game's messages, one MessageItem each, a page at a time.
 * Whether any is unread goes to MessageStatus, so the tab's badge follows.
 */
public class MessageListPage extends ListPageBase {
    private static final int PAGE_SIZE = 20;
    private final ArrayList<BaseCell> items = new ArrayList<BaseCell>();
    /** The rows' messages, in the rows' order. */
    private final ArrayList<Message> messages = new ArrayList<Message>();
    private CellAdapter adapter;

    public MessageListPage() {
        super(false);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.messageListPage;
    }

    @Override
    protected void initViews(View root) {
        ListView list = (ListView) root.findViewById(AppResources.ViewIds.messageList);
        setListView(list);
        adapter = new CellAdapter(getActivity(), list, items);
        list.setAdapter(adapter);
        // A claim, a delete or a new page changes the rows; the unread state follows them.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                boolean unread = false;
                for (Message message : messages) {
                    unread |= "0".equals(message.status);
                }
                MessageStatus.getInstance().setUnread(unread);
            }
        });
        loadData();
    }

    /** Asks for the messages after the last one shown (all from the first page). */
    @Override
    protected void loadData() {
        final boolean first = isFirstPage(getCurrentPage());
        int lastMsgId = first || messages.isEmpty() ? 0 : Integer.parseInt(messages.get(messages.size() - 1).msgId);
        String device = SysUtils.generateDeviceId(getActivity());
        SdkApi.getInstance().getMessages(device, device, String.valueOf(BaseInfo.gameId), lastMsgId, PAGE_SIZE,
                UserManager.getInstance().getUserToken(), new PageListener<Pagination<Message>>(PAGE_SIZE) {
                    @Override
                    protected void show(Pagination<Message> page) {
                        if (first) {
                            items.clear();
                            messages.clear();
                        }
                        ArrayList<BaseCell> cells = new ArrayList<BaseCell>();
                        for (Message message : page.getItems()) {
                            messages.add(message);
                            cells.add(new MessageItem(message, MessageListPage.this));
                        }
                        adapter.addItems(cells);
                        markRead(page.getItems());
                    }
                });
    }

    /** The shown messages are read on the server; the unread state follows. */
    private void markRead(final ArrayList<Message> shown) {
        if (shown.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Message message : shown) {
            ids.append(ids.length() > 0 ? "," : "").append(message.msgId);
        }
        String device = SysUtils.generateDeviceId(getActivity());
        SdkApi.getInstance().markMessagesRead(device, device, String.valueOf(BaseInfo.gameId), ids.toString(),
                UserManager.getInstance().getUserToken(), new ResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        if (isDestroyed() || !response.isSuccess()) {
                            return;
                        }
                        for (Message message : shown) {
                            message.status = "0".equals(message.status) ? "1" : message.status;
                        }
                        adapter.refresh();
                    }
                });
    }

    /** Takes a deleted message's row out of the list. */
    public void removeItem(MessageItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            messages.remove(index);
            adapter.refresh();
        }
    }
}
