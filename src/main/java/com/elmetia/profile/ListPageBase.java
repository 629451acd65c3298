package com.elmetia.profile;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.elmetia.login.ErrorHandler;
import com.elmetia.login.ListPaginator;
import com.elmetia.network.Response;
import com.elmetia.network.ResponseListener;
import com.elmetia.response.parse.PaginationBase;

/**
 * A page over a paged list (login/ListPaginator): the next page loads when the list nears its end,
 * a pull down at the list's top reloads from the first page, and a footer shows while loading.
 */
public abstract class ListPageBase extends BasePage {
    protected boolean footerShown;
    private AbsListView listView;
    private ListPaginator paginator = new ListPaginator(null, null);
    private View footerView;
    private boolean refreshing;

    public ListPageBase(boolean isSubPage) {
        super(isSubPage);
    }

    /** Loads the current page (getCurrentPage) and hands the result to onDataLoaded. */
    protected abstract void loadData();

    protected void setListView(AbsListView view) {
        listView = view;
        paginator = new ListPaginator(view, new ListPaginator.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                showFooter();
                loadData();
            }

            @Override
            public void onEnd(boolean isEnd) {
            }
        });
        paginator.setEnabled(isLoadMoreEnabled());
        if (isPullRefreshEnabled()) {
            view.setOnTouchListener(new View.OnTouchListener() {
                private float downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing
                            && event.getY() - downY > v.getHeight() / 4 && listView.getFirstVisiblePosition() == 0) {
                        refreshing = true;
                        onRefresh();
                    }
                    return false;
                }
            });
        }
    }

    protected AbsListView getListView() {
        return listView;
    }

    /** A page arrived (failed: null or an error): paging moves on and the loading footer goes. */
    protected void onDataLoaded(PaginationBase pagination, boolean failed, int pageSize) {
        paginator.onLoadResult(!failed);
        paginator.onPageLoaded(failed ? null : pagination, pageSize);
        hideLoading();
    }

    protected int getCurrentPage() {
        return paginator.getPageInfo().getPageIndex();
    }

    protected boolean isFirstPage(int page) {
        return page == 0;
    }

    protected long getLastRequestTime() {
        return paginator.getPageInfo().getLastTime();
    }

    protected void resetPaging() {
        paginator.getPageInfo().reset();
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected boolean isPullRefreshEnabled() {
        return true;
    }

    protected View getFooterView() {
        if (footerView == null) {
            footerView = new ProgressBar(getActivity());
        }
        return footerView;
    }

    protected void showFooter() {
        if (!footerShown && listView instanceof ListView) {
            ((ListView) listView).addFooterView(getFooterView());
            footerShown = true;
        }
    }

    protected void hideLoading() {
        if (footerShown && listView instanceof ListView) {
            ((ListView) listView).removeFooterView(getFooterView());
            footerShown = false;
        }
    }

    /** The pull's reload is done; the next pull starts another. */
    protected void onRefreshComplete() {
        refreshing = false;
    }

    public void onRefresh() {
        resetPaging();
        loadData();
    }

    /**
     * Answers a list request: a page that arrived is shown, a failure's error is told; then the
     * paging and the refresher follow. Nothing happens once the page has closed.
     */
    protected abstract class PageListener<P extends PaginationBase> implements ResponseListener {
        private final int pageSize;

        protected PageListener(int pageSize) {
            this.pageSize = pageSize;
        }

        protected abstract void show(P page);

        @Override
        @SuppressWarnings("unchecked")
        public void onResponse(Response response) {
            if (isDestroyed()) {
                return;
            }
            P page = response.isSuccess() ? (P) response.parse() : null;
            if (page != null) {
                show(page);
            } else {
                ErrorHandler.handleErrorCode(getActivity(), response.getErrorCode());
            }
            onDataLoaded(page, page == null, pageSize);
            onRefreshComplete();
        }
    }
}
