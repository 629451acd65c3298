package com.elmetia.login;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.elmetia.core.ScrollAwareAdapter;
import com.elmetia.response.parse.PaginationBase;

/**
 * This class manages the paging of a specific ListView, GridView or Gallery.
 */
public class ListPaginator {
	/**
	 * This listener handles the loading of more items from the last page of list.
	 */
	public interface OnLoadMoreListener {
		/**
		 * Called from loadMore only after the loading flag is set, so it fires at most once until
		 * onPageLoaded clears that flag.
		 */
		public void onLoadMore();

		/**
		 * This method is called each time a page has been loaded.
		 *
		 * @param isEnd true means the last page has been reached, New data cannot be loaded.
		 */
		public void onEnd(boolean isEnd);

	}


	/**
	 * This class manages the information of paging of a specific list.
	 * As the default setting, pageIndex starts from 0, lastTime starts from 0 as well.
	 * <p>
     * <ul>
     * <li>pageIndex indicates how many pages has been loaded. It's initial value is 0, and will increase by 1 each time a
     * page is passed to {@link ListPaginator#onPageLoaded(PaginationBase, int)}.</li>
     * <li>lastTime is taken from each page passed to {@link ListPaginator#onPageLoaded(PaginationBase, int)}.</li>
     * </ul>
     */
	public class PageInfo {
		/**
		 * indicates how many pages has been loaded.
		 */
		private int pageIndex = 0;
		/**
		 * the time taken from the last loaded page
		 */
		private long lastTime;

		private boolean reachedEnd;
		private boolean hasError;
		private boolean hasLoaded;

		/**
		 * Only onPageLoaded advances the index, and only for a non-null page.
		 */
		private void nextPage() {
			pageIndex += 1;
		}

		private void setLastTime(long time) {
			this.lastTime = time;
		}

		public int getPageIndex() {
			return pageIndex;
		}

		public long getLastTime() {
			return lastTime;
		}

		/**
		 * Clears pageIndex, lastTime and reachedEnd but not hasError or hasLoaded, so a list in
		 * error stays blocked after reset until retry or onLoadResult(true).
		 */
		public void reset() {
			this.pageIndex = 0;
			this.lastTime = 0;
			this.reachedEnd = false;
		}

		private void markEnd() {
			this.reachedEnd = true;
		}
		
		private void markError() {
			this.hasError = true;
		}
	}

	private boolean isLoading;

	private AdapterView adapterView;
	private OnLoadMoreListener listener;

	private PageInfo defaultPageInfo;
	private PageInfo pageInfo;

	private boolean enabled = true;
	private boolean isScrolling;

	/**
	 * Scroll hooks are installed only here, and only when the listener is non-null. A null
	 * listener leaves the list without automatic paging.
	 */
	public ListPaginator(AdapterView adapterView, OnLoadMoreListener listener) {
		this.adapterView = adapterView;
		this.listener = listener;
		initPageInfo();
	}

	public void release() {
		this.adapterView = null;
		this.defaultPageInfo = null;
		this.listener = null;
		this.pageInfo = null;
	}

	private void initPageInfo() {
		this.defaultPageInfo = new PageInfo();
		this.pageInfo = defaultPageInfo;
		attachScrollListener();
	}

	@SuppressWarnings("deprecation")
	private void attachScrollListener() {
		if (listener != null) {
			if (adapterView instanceof Gallery) {
				final Gallery gallery = (Gallery) adapterView;
				// Chains the existing selection listener so its callbacks still run. A listener
				// set on the gallery later replaces this one and stops paging.
				final AdapterView.OnItemSelectedListener oldListener = gallery.getOnItemSelectedListener();
				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if (oldListener != null) {
							oldListener.onItemSelected(parent, view, position, id);
						}
						// Loads when the selection is within 3 of the end. For example, count 20
						// and position 17 gives 3, which loads.
						if ((gallery.getCount() - position) <= 3) {
							loadMore();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						if (oldListener != null) {
							oldListener.onNothingSelected(parent);
						}
					}
				});
			}else if (adapterView instanceof AbsListView) {
				AbsListView absListView = (AbsListView) adapterView;
				// The list takes a single scroll listener, so this replaces any set before and is
				// replaced by any set later.
				absListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						switch (scrollState) {
							case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
								updateScrollState(view, true);
								break;
							case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
								updateScrollState(view, false);
								ScrollAwareAdapter adapter = ScrollAwareAdapter.from(view);
								if (adapter != null) {
									adapter.onScrollIdle();
								}
								break;
							case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
								updateScrollState(view, true);
								break;
							default:
								break;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Needs more than 2 items and fewer than 2 left below the visible range.
						// For example, total 30, first 20 and visible 9 leaves 1, which loads.
						if ((totalItemCount > 2) && (totalItemCount - (firstVisibleItem + visibleItemCount)) < 2) {
							loadMore();
						}
					}
				});
			}
		}
	}

	private void updateScrollState(AbsListView view, boolean isScrolling) {
		// The adapter is told only on a change, so repeated touch and fling events do not call
		// setScrolling again.
		if (this.isScrolling != isScrolling) {
			this.isScrolling = isScrolling;
			ScrollAwareAdapter adapter = ScrollAwareAdapter.from(view);
			if (adapter != null) {
				adapter.setScrolling(this.isScrolling);
			}
		}
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * hasLoaded starts false and is set only by onLoadResult(true), so scrolling never pages
	 * before that call, nor after release().
	 */
	public boolean canLoadMore() {
		if ((enabled && !isLoading && pageInfo != null && !pageInfo.reachedEnd && !pageInfo.hasError && pageInfo.hasLoaded)) {
			return true;
		} else {
			return false;
		}
	}

	private void loadMore() {
		if (canLoadMore()) {
			setLoading(true);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	/**
	 * This method should be called when a page of list contents is loaded successfully
	 *
	 * @param paginationBase The pagination base the paginator used.
	 * @param pageSize       The page size
	 */
	public void onPageLoaded(PaginationBase paginationBase, int pageSize) {
		if (paginationBase != null) {
			pageInfo.nextPage();
			pageInfo.setLastTime(paginationBase.getLastTime());
			pageInfo.hasError = false;
			int listSize = paginationBase.getListSize();
			int listCount = paginationBase.getListCount();
			// Ends on a short or empty page, or when the total fits one page. For example,
			// pageSize 20 and listSize 15 ends; listCount 20 ends even when listSize is 20.
			if (listSize == 0 || (listSize < pageSize) || listCount == 0 || (listCount <= pageSize)) {
				pageInfo.markEnd();
			}
			if (listener != null) {
				listener.onEnd((listSize == 0 || (listSize < pageSize) || listCount == 0 || (listCount <= pageSize)) ? true : false);
			}
		} else {
			// A null page leaves pageIndex and lastTime unchanged and blocks paging until retry or
			// onLoadResult(true).
			pageInfo.markError();
		}
		// Runs in both branches, so a failed load does not keep the paginator locked.
		setLoading(false);
	}

	public void onLoadResult(boolean success) {
		if (success) {
			pageInfo.hasLoaded = true;
			pageInfo.hasError = false;
		}
	}

	/**
	 * Clears only the error flag; loadMore still checks enabled, end, loading and hasLoaded.
	 */
	public void retry() {
		pageInfo.hasError = false;
		loadMore();
	}

	/**
	 * Swaps in another state object so one paginator can page several data sets. The isLoading
	 * flag is shared and not kept per PageInfo.
	 */
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public void restoreDefaultPageInfo() {
		this.pageInfo = defaultPageInfo;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	private synchronized void setLoading(boolean isLoadingMore) {
		this.isLoading = isLoadingMore;
	}

	public PageInfo createPageInfo() {
		return new PageInfo();
	}
}
