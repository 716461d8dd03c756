/*
 * Adds pull-to-refresh, bottom and top load-more and an empty-view footer to a ListView hosted in
 * a BounceView. A state field moves between the State values: drags reported to onPullChanged pick
 * the pull or release label, onRelease starts a refresh, onScroll starts a load, and updateStatus,
 * called once new data is in, ends them and returns to RESET. Two HeaderView instances take part:
 * the bounce header drawn above the list while dragging, and listHeaderView inside the list, shown
 * while refreshing. ScrollBackRunnable swaps them back when a refresh ends. The header and
 * load-more views come from the ViewFactory in ComponentHolder, and each is skipped when the
 * factory returns null for it.
 */
package com.android.lib.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.lib.app.ComponentHolder;

public class BounceListView extends BounceView<ListView> implements AbsListView.OnScrollListener {
    
    /**
     * RESET is idle. LOADMORE and LOADMORE_TOP last until updateStatus, and setState runs each
     * state's side effects on entry.
     */
    enum State {

        PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, LOADMORE, LOADMORE_TOP, RESET
    }
    
    /**
     * onScroll only begins a load from RESET, so each end of the list starts at most one load
     * until updateStatus resets it.
     */
    private State state = State.RESET;
    
    private LoadMoreListener loadMoreListener;
    
    private LoadMoreListener loadMoreTopListener;
    
    private EmptyViewProvider emptyListener;
    
    private RefreshListener refreshListener;

    /**
     * Built by emptyListener while the list has no items; it is non-null exactly while it is
     * attached as a footer.
     */
    private View emptyFooterView;
    
    /**
     * The refresh header inside the ListView, a separate instance from the bounce header that
     * getBounceHeaderView returns; null when the factory gives none.
     */
    HeaderView listHeaderView;
    
    private View moreView;
    /**
     * Last value from onScrollStateChanged. onScroll starts a load only while this is not idle, so
     * scroll callbacks that arrive without user scrolling start none.
     */
    private int scrollState;
    private View moreTopView;
    private OnScrollListener scrollListener;
    
    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceListView(Context context) {
        this(context, null);
    }

    @Override
    public ListView createBounceView(Context context) {
        return init(context);
    }

    /**
     * Runs from the BounceView constructor, before this class's field initializers. listHeaderView
     * has no initializer, so the value set here survives. Any part the factory returns as null is
     * left out.
     */
    public ListView init(Context context) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);

        ViewFactory viewFactory = ComponentHolder.getInstance().getViewFactory();

        if (viewFactory != null) {
            listHeaderView = viewFactory.createHeader(context);
            
            if (listHeaderView != null) {
	            FrameLayout header = new FrameLayout(context);
	            
	            listHeaderView.setVisibility(View.GONE);
	            
	            View hv = listHeaderView.getView();
				
	            header.addView(hv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	            // It is added as a non-selectable header, so it sits above the items and is
	            // counted by getHeaderViewsCount, which updateStatus subtracts.
	            listView.addHeaderView(header, null, false);
            }
            
            LoadMoreView moreView = viewFactory.createFooter(context);
            if (moreView != null) {
	            View v = moreView.createView(context, listView);
	            this.moreView = moreView.getView();
	            listView.addFooterView(v, null, false);
            }
            
            // The top load-more view also comes from createFooter, but it is added as a list
            // header so that it sits above the items, and it starts hidden.
            LoadMoreView moreTopView = viewFactory.createFooter(context);
            if (moreTopView != null) {
	            View v = moreTopView.createView(context, listView);
	            this.moreTopView = moreTopView.getView();
	            listView.addHeaderView(v, null, false);
	            setMoreViewTopVisible(false);
            }
        }

        return listView;
    }

    @Override
    public HeaderView createHeaderView(Context context) {
        ViewFactory viewFactory = ComponentHolder.getInstance().getViewFactory();
        return viewFactory != null ? viewFactory.createHeader(context) : null;
    }

    @Override
    protected void onRelease() {
        super.onRelease();

        // Pulled past the header height with a refresh listener set: the bounce header is hidden,
        // and REFRESHING shows listHeaderView inside the list in its place while the list springs
        // back.
        if (getState() == State.RELEASE_TO_REFRESH && refreshListener != null) {
            getBounceHeaderView().setVisibility(View.INVISIBLE);
            setState(State.REFRESHING);
        } else if (getState() != State.LOADMORE) {
            setState(State.RESET);
        }
    }

    @Override
    protected void onPullChanged(int headerHeight, int pullArea) {
        super.onPullChanged(headerHeight, pullArea);
        // pullArea is the clamped pull offset, negative when pulling down. Example: with a 120 px
        // header, a pull of 80 gives PULL_TO_REFRESH, 150 gives RELEASE_TO_REFRESH, and dropping
        // back under 120 returns to PULL_TO_REFRESH. The state checks make each label change
        // happen once per crossing.
        if (state != State.PULL_TO_REFRESH && headerHeight >= Math.abs(pullArea)) {
            setState(State.PULL_TO_REFRESH);
        } else if (state == State.PULL_TO_REFRESH && headerHeight < Math.abs(pullArea)) {
            setState(State.RELEASE_TO_REFRESH);
        }

    }

    public void setAdapter(BaseAdapter adapter) {
        getBounceView().setAdapter(adapter);
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
        
        if (listener == null) {
        	setMoreViewVisible(false);
        }
    }

    public void setOnLoadMoreTopListener(LoadMoreListener listener) {
    	loadMoreTopListener = listener;
        
        // Any call, even with null, turns pull gestures off; setBounceable(true) must be called
        // again to bring them back.
        setBounceable(false);
    	
        if (listener == null) {
        	setMoreViewTopVisible(false);
        }
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;

        HeaderView headerView = getBounceHeaderView();
        // The bounce header shows only while a refresh listener is set; this needs
        // createHeaderView to have returned a header.
        headerView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setOnEmptyListener(EmptyViewProvider emptyProvider) {
        this.emptyListener = emptyProvider;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }
    
    /**
     * Ends whatever is in progress and re-checks emptiness; the list needs an adapter. A running
     * refresh ends after a 500 ms delay through startRefresh.
     */
    public void updateStatus() {
        if (refreshListener != null) {
            startRefresh();
        }

        if (loadMoreListener != null) {
            finishLoadMore();
        }

        if (loadMoreTopListener != null) {
            finishLoadMoreTop();
        }

        ListView listView = getBounceView();
        ListAdapter adapter = listView.getAdapter();

        // The adapter from getAdapter counts header and footer views, so they are subtracted.
        // Example: 2 headers, 1 footer and a total of 3 give 0 items. The empty footer, once
        // added, is itself subtracted on the next call, so the count stays 0 until real items
        // arrive.
        int count = adapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();

        if (emptyListener != null) {
            if (count == 0) {
                // At most one empty footer is attached at a time, and onAttached runs only after
                // it is in the list.
                if (emptyFooterView == null) {
                    emptyFooterView = emptyListener.createView();
                    listView.addFooterView(emptyFooterView, null, false);
                    emptyListener.onAttached(emptyFooterView);
                }
            } else {
                if (emptyFooterView != null) {
                    listView.removeFooterView(emptyFooterView);
                    emptyFooterView = null;
                }
            }
        }
    }
    
    @Override
    public boolean isAtTop() {
        return isListAtTop();
    }

    @Override
    public boolean isAtBottom() {
        return isListAtBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // Forwarded before storing, so the client sees every event; the stored value gates the
        // loads in onScroll.
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (loadMoreListener != null) {
            // True when the last visible position reaches the end. Example: first 15 with 5
            // visible and a total of 20 gives 20 >= 20. An empty list, with a total of 0, never
            // loads.
            boolean loadMore = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount);
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE && loadMore) {
            	if (getState() == State.RESET) {
                    setState(State.LOADMORE);
            	}
            }        	
        }
        
        if (loadMoreTopListener != null) {
            // Top loading needs isListAtTop plus an active scroll, and it too starts only from
            // RESET.
            if (isListAtTop() && scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            	if (getState() == State.RESET) {
                    setState(State.LOADMORE_TOP);
            	}
            }
        }
    }

    /**
     * Ends a running refresh: the idle label is set now, and 500 ms later ScrollBackRunnable
     * resets the state and slides the header away.
     */
    private final void startRefresh() {
        if (isRefreshing()) {
            setRefreshLabel(listHeaderView.getIdleLabel(getContext()));
            postDelayed(new ScrollBackRunnable(this), 500);
        }
    }
    
    private final void finishLoadMore() {
        if (isLoadingMore()) {
            setState(State.RESET);
        }
    }
    
    private final void finishLoadMoreTop() {
        if (isLoadingMoreTop()) {
            setState(State.RESET);
        }
    }

    private void setMoreViewVisible(boolean visible) {
        if (moreView != null) {
            moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    private void setMoreViewTopVisible(boolean visible) {
        if (moreTopView != null) {
            moreTopView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * The state is stored before the side effects, so a listener that calls updateStatus from
     * inside onLoadMore or onRefresh finds the new state and can end it at once.
     */
    final void setState(State state) {
        this.state = state;

        switch (state) {
            case PULL_TO_REFRESH:
                if (listHeaderView != null) {
                    setRefreshLabel(listHeaderView.getPullLabel(getContext()));
                }
                break;

            case RELEASE_TO_REFRESH:

                if (listHeaderView != null) {
                    setRefreshLabel(listHeaderView.getReleaseLabel(getContext()));
                }
                break;

            case REFRESHING:

                if (listHeaderView != null) {
                    setRefreshLabel(listHeaderView.getRefreshingLabel(getContext()));
                    // With no listHeaderView, REFRESHING never calls onRefresh.
                    startRefreshing();
                }
                break;

            // Reached only from onScroll, which checks loadMoreListener first; the more view is
            // shown before the listener runs.
            case LOADMORE:
                setMoreViewVisible(true);
                loadMoreListener.onLoadMore();
                break;

            case LOADMORE_TOP:
            	setMoreViewTopVisible(true);
                loadMoreTopListener.onLoadMore();
                break;
                
            case RESET:
                resetHeader();
                break;
        }
    }

    private void setRefreshLabel(String label) {
        HeaderView headerView = getBounceHeaderView();
        // Both listHeaderView and the bounce header must be non-null here.
        this.listHeaderView.setLabel(label);
        headerView.setLabel(label);
    }

    /**
     * Hides the in-list header and both load-more views; the bounce header's visibility is left as
     * it is.
     */
    private void resetHeader() {
        if (listHeaderView != null) {
            listHeaderView.reset();
            listHeaderView.setVisibility(View.GONE);
        }
        
        setMoreViewVisible(false);
        setMoreViewTopVisible(false);
    }

    private void startRefreshing() {
        listHeaderView.setVisibility(View.VISIBLE);

        listHeaderView.startAnimation();

        if (refreshListener !=  null) {
            refreshListener.onRefresh();
        }
    }

    
    private State getState() {
        return state;
    }

    private boolean isLoadingMore() {
        return getState() == State.LOADMORE;
    }
    
    private boolean isLoadingMoreTop() {
        return getState() == State.LOADMORE_TOP;
    }
    
    private boolean isRefreshing() {
        return getState() == State.REFRESHING;
    }

    /**
     * onLayout places the list at getPaddingTop(), so after layout the test reduces to the first
     * child's top being at or below 0 while position 0 or 1 is first. No child gives false.
     */
    private boolean isListAtTop() {
        ListView listView = getBounceView();
        if (listView.getFirstVisiblePosition() <= 1) {
            View firstVisibleChild = listView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() + getPaddingTop() >= listView.getTop();
            }
        }
        return false;
    }

    private boolean isListAtBottom() {
        ListView listView = getBounceView();

        int count = listView.getCount();
        int lastPosition = count - 1;
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // Example: with 20 rows, a last visible position of 18 or 19 qualifies. That row's bottom,
        // offset by the padding, must then lie within the list's bottom.
        if (lastVisiblePosition >= lastPosition - 1) {
            final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
            final View lastVisibleChild = listView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return (lastVisibleChild.getBottom() + getPaddingTop()) <= listView.getBottom();
            }
        }

        return false;
    }

    /**
     * Supplies the view shown as a footer while the list is empty; onAttached is an optional hook
     * that runs right after the view is added.
     */
    public static abstract class EmptyViewProvider {

        public abstract View createView();

        public void onAttached(View empty) {
        }
    }

    /**
     * Called once each time bottom or top loading begins, from the LOADMORE or LOADMORE_TOP entry
     * in setState.
     */
    public interface LoadMoreListener {

        public void onLoadMore();
    }

    /**
     * Called when a release past the header height enters REFRESHING with a listHeaderView
     * present.
     */
    public interface RefreshListener {

        public void onRefresh();
    }
}
