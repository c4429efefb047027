// Stand-in for the chanven pull-to-refresh library (no registry serves it): a FrameLayout holding one content
// child (a list). A refresh starts from autoRefresh() (posted, as the real header animation is), from a pull
// (a downward touch drag of 100px or more while checkCanDoRefresh allows it) or from pullToRefresh(); it calls
// PtrHandler.onRefreshBegin until refreshComplete(). Load-more fires when the list is scrolled to its last
// item and stops (or its footer is clicked, or loadMore() is called) while enabled, more is available and
// none is running; loadMoreComplete(hasMore) ends it.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

/**
 * Unlike the library, no header is shown or moved: a refresh starts on a downward drag of at least
 * PULL_DISTANCE px between touch down and up, and load-more runs off the first list found inside
 * the content.
 */
public class PtrFrameLayout extends FrameLayout {
    private static final int PULL_DISTANCE = 100;

    private PtrHandler ptrHandler;
    private View headerView;
    private DefaultLoadMoreViewFooter footer;
    private View footerView;
    private OnLoadMoreListener onLoadMoreListener;
    private AbsListView listView;
    private boolean loadMoreEnable;
    private boolean hasMore = true;
    private boolean loadingMore;
    private boolean refreshing;
    private float downY;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Only stores the header; the library adds it as a child view and shows it during a pull.
     */
    public void setHeaderView(View header) {
        headerView = header;
    }

    /**
     * Ignores the handler; the library notifies it of each refresh stage.
     */
    public void addPtrUIHandler(PtrUIHandler handler) {
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void setFooterView(DefaultLoadMoreViewFooter footer) {
        this.footer = footer;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        AbsListView list = findList();
        if (list == null) {
            return;
        }
        if (footer == null) {
            footer = new DefaultLoadMoreViewFooter();
        }
        if (list instanceof ListView) {
            ListView lv = (ListView) list;
            if (enable && footerView == null) {
                footerView = footer.createFooter(getContext(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
                lv.addFooterView(footerView);
            } else if (!enable && footerView != null) {
                lv.removeFooterView(footerView);
                footerView = null;
            }
        }
    }

    // Starts a load-more as the scroll to the last item does.
    public void loadMore() {
        if (!loadMoreEnable || !hasMore || loadingMore || onLoadMoreListener == null) {
            return;
        }
        loadingMore = true;
        if (footer != null) {
            footer.showLoading();
        }
        onLoadMoreListener.loadMore();
    }

    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
        if (footer != null) {
            if (hasMore) {
                footer.showNormal();
            } else {
                footer.showNomore();
            }
        }
    }

    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                performRefresh();
            }
        });
    }

    // A finished pull: refreshes when the handler allows it; returns whether it did.
    public boolean pullToRefresh() {
        if (refreshing || ptrHandler == null || !ptrHandler.checkCanDoRefresh(this, getContentView(), headerView)) {
            return false;
        }
        performRefresh();
        return true;
    }

    /**
     * Only clears the flag; the library also scrolls the header back.
     */
    public void refreshComplete() {
        refreshing = false;
    }

    private void performRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY >= PULL_DISTANCE) {
            pullToRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findList();
    }

    private AbsListView findList() {
        if (listView == null) {
            listView = findList(getContentView());
            if (listView != null) {
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                                && view.getLastVisiblePosition() >= view.getCount() - 1) {
                            loadMore();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            }
        }
        return listView;
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
