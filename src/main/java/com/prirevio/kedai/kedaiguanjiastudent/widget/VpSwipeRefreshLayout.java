/*
 * Extends SwipeRefreshLayout so that horizontal drags go to a child such as a ViewPager instead of
 * starting a refresh, and adds pull-up load-more for a ListView child. onLayout finds the content
 * child. The touch interceptor and the ListView scroll listener both ask canLoadMore, and loadData
 * then calls the OnLoadMoreListener. Callers keep the state in step through setLoading or
 * setIsLoding, setItemCount and setCanUpdate. Together with isadd, these decide whether the footer
 * view is attached and what text it shows.
 */
package com.prirevio.kedai.kedaiguanjiastudent.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevio.kedai.kedaiguanjiastudent.R;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {


    private static final String TAG = VpSwipeRefreshLayout.class.getSimpleName();
    private final int mTouchSlop;//这里主要用来表示系统所能识别的最小滑动距离
    private ListView mListView;
    private boolean isLoading;//判断是否在加载的变量
    private int mItemCount;
    private RecyclerView mRecyclerView;
    /**
     * Set by the first move that counts as horizontal and cleared on the next down, up or cancel.
     * While it is set, moves are not intercepted.
     */
    private boolean mIsVpDragger;
    private float startY;
    private float startX;
    /**
     * Cleared by setCanUpdate(false). The scroll listener then shows the finished footer instead
     * of loading more.
     */
    private boolean isMore = true;

    private final View mFooterView;
    private TextView tv_foot;
    /**
     * mDownY and mUpY hold the Y of the last down and the last up. canLoadMore treats their
     * difference as the pull-up distance.
     */
    private float mDownY;
    private float mUpY;
    /**
     * Holds the same value as mTouchSlop. This copy is used only for the pull-up test.
     */
    private final int mScaledTouchSlop;
    private OnLoadMoreListener mListener;


    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //设置尾布局，在正在加载的过程中显示
        mFooterView = View.inflate(context, R.layout.lode_more, null);
        tv_foot = mFooterView.findViewById(R.id.tv_foot);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    /**
     * 置上拉加载的状态
     *
     * @param isLoading 上拉加载的状态 true表示正在加载，false表示加载完成
     */
    public void setIsLoding(boolean isLoading) {
        // Sets the flag only. Unlike setLoading, it does not touch the footer or the stored touch
        // positions.
        this.isLoading = isLoading;
    }

    /**
     * 处理下拉刷新与ViewPager的滑动冲突
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录手指按下的位置
                mDownY = ev.getY();

                startY = ev.getY(); //2.记录手指按下的位置
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsVpDragger) {

                    // Distances are measured from the down point, not from the previous move. For
                    // example, with a slop of 8, a down at (100,200) and a move to (130,210) gives
                    // dx 30 and dy 10, so the gesture becomes a pager drag. The method then
                    // returns false without calling super, so SwipeRefreshLayout never sees that
                    // move.
                    float endY = ev.getY(); //2.记录手机滑动的位置
                    float endX = ev.getX();
                    //DX:x轴方向上的总位移绝对值
                    float distanceX = Math.abs(endX - startX); //3.计算移动的距离
                    //DY:y轴方向上的总位移绝对值
                    float distanceY = Math.abs(endY - startY);
                    //滑动的时候，x轴上的位移距离大于系统能识别的距离，而且横向滑动的距离要大于下拉刷新的距离，那么触发ViewPager滑动
                    if (distanceX > mTouchSlop && distanceX > distanceY) {
                        //表示viewpager拖动，事件交给viewpager去处理
                        mIsVpDragger = true;
                        //4.不拦截，交给子控件处理
                        return intercept;
                    } else {
                        // This runs during a move, before the gesture's own up. mUpY therefore
                        // still holds the previous gesture's up position, or the 0 left by a
                        // reset.
                        if (canLoadMore()) {
                            loadData();
                        }
                    }
                } else {
                    //ViewPager正在拖动，不拦截
                    return intercept;
                }
                break;
            // Cancel and up end any pager drag, so the next gesture is judged afresh.
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_UP:
                //记录抬起时的位置
                mUpY = ev.getY();
                mIsVpDragger = false;
                break;
        }
        //将事件交给SwipeRefreshLayout处理
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are laid out by super first. The content child is then taken to be the last
        // child.
        super.onLayout(changed, left, top, right, bottom);
        //如果mListView和mRecyclerView都存在就直接返回了,否则再去找子控件
        if (mListView != null && mRecyclerView != null) return;
        //如果子控件的个数大于0的话
        if (getChildCount() > 0) {
            //判断内容子控件是不是ListView（第一个子控件是SwipeRefreshLayout自己的进度圆圈，内容在最后）
            if (getChildAt(getChildCount() - 1) instanceof ListView) {
                // The early return needs both fields set. With a single ListView child, this
                // branch therefore runs on every layout pass and installs a new scroll listener
                // each time.
                mListView = (ListView) getChildAt(getChildCount() - 1);
                //给ListView添加滑动事件的监听
                setListViewOnScroll();
            } else if (getChildAt(getChildCount() - 1) instanceof RecyclerView) {
                // The RecyclerView is stored, but canLoadMore inspects only mListView. With this
                // child, isLastItemVisible stays false and load-more never triggers.
                mRecyclerView = (RecyclerView) getChildAt(getChildCount() - 1);
            }
        }
    }

    /**
     * 判断能都加载更多数据
     */
    private boolean canLoadMore() {
        //按下与抬起位置的差值达到系统能识别的最小滑动距离，视为上拉状态
        boolean isPullingUp = (mDownY - mUpY) >= mScaledTouchSlop;
        // Example: with a slop of 8, a down at 500 and an up at 420 gives 80, which is at least 8,
        // so the gesture counts as a pull-up.
        if (isPullingUp) Log.d(TAG, "------->  是上拉状态");
        boolean isLastItemVisible = false;

        //mListView不为空并且mListView的Adapter不为空
        if (mListView != null && mListView.getAdapter() != null) {

            //mItemCount：通过setItemCount设置，标识了服务器中存在的数据总个数
            if (mItemCount > 0) {

                //如果listview的adapter里面的总个数小于服务器中存在的数据总个数，则不满足条件
                if (mListView.getAdapter().getCount() < mItemCount) {
                    // Example: after setItemCount(50), an adapter holding 20 rows gives false
                    // however far the list is scrolled. With 50 or more rows, the check falls
                    // through to the last-visible test, and when mItemCount is 0 or less, only
                    // that test applies.
                    isLastItemVisible = false;
                } else {
                    //当前屏幕中底部的item位置是否等于adapter的总长度的最后一个
                    isLastItemVisible = (mListView.getLastVisiblePosition()) == (mListView.getAdapter().getCount() - 1);
                }

            } else {
                //当前屏幕中底部的item位置是否等于adapter的总长度的最后一个
                isLastItemVisible = (mListView.getLastVisiblePosition()) == (mListView.getAdapter().getCount() - 1);
            }
        }

        if (isLastItemVisible) Log.d(TAG, "------->  是最后一个条目");

        // isLoading changes only through setLoading and setIsLoding, and loadData goes through
        // setLoading.
        boolean isNotLoading = !isLoading;

        if (isNotLoading) Log.d(TAG, "------->  不是正在加载状态");
        //isPullingUp:是上拉状态，滑动的距离不小于touchslop
        //isLastItemVisible:当前列表的最后一个item被看到了
        //isNotLoading:不是正在加载状态
        //表示可以加载更多的数据
        return isPullingUp && isLastItemVisible && isNotLoading;
    }

    /**
     * 传递服务端的item总数给swipeRefreshLayout,做判断用
     *
     * @param itemCount 服务器的item总条数
     */
    public void setItemCount(int itemCount) {
        // A value of 0 or less turns off the count check in canLoadMore.
        mItemCount = itemCount;
    }

    /**
     * 加载更多数据
     */
    private void loadData() {
        //判断监听不为空
        if (mListener != null) {
            //按当前的加载状态更新尾布局
            setLoading(isLoading);
            //回调外部去加载更多
            mListener.onLoadMore();
        }
    }

    /**
     * 上拉刷新的时候，会用到
     *
     * @param loading 是否正在加载中
     */
    public void setLoading(boolean loading) {
        //变量值的重置
        isLoading = loading;
        //如果mListView不为空，而且isadd是true，表明可以添加了
        if (mListView != null && isadd) {

            // The footer is changed only when a ListView exists and isadd is true. While the
            // finished footer is attached, loading changes leave it alone, and a failed add or
            // remove is only logged. loadData passes the current flag, which canLoadMore has
            // required to be false, so a triggered load first removes the footer and clears both
            // positions before the listener runs.
            try {//将尾布局添加到ListView的下面
                //只有在正在加载的状态才加载尾布局
                if (isLoading) {
                    mListView.addFooterView(mFooterView);
                    tv_foot.setText("正在加载更多");
                } else {
                    //去掉尾布局
                    mListView.removeFooterView(mFooterView);
                    //将坐标拉回原点
                    mDownY = 0;
                    // Resetting both coordinates to 0 changes isPullingUp to compare mDownY alone
                    // against the slop.
                    mUpY = 0;
                }
            } catch (Exception e) {
                //添加或移除尾布局失败时只记录日志
                Log.e("updata.......", "cannot be cast to android.widget.HeaderViewListAdapte");
            }
        }
    }

    /**
     * 设置ListView滑动状态改变时判断是否需要加载更多
     */
    private void setListViewOnScroll() {
        // Checks happen only when the scroll state changes, because onScroll does nothing.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * 滑动状态改变的时候调用，可以加载更多时加载，没有更多时显示已加载完毕
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                if (isMore) {
                    if (canLoadMore()) {
                        loadData();
                    }
                } else {
                    // The finished footer is added only once, and isadd is cleared so later state
                    // changes do not add it again. While isadd is false, setLoading leaves the
                    // footer alone.
                    if (isadd) {
                        mListView.addFooterView(mFooterView);
                        isadd = false;
                    }
                    tv_foot.setText("已加载完毕");
                    //将坐标拉回原点
                    mDownY = 0;
                    mUpY = 0;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * True while the scroll listener has not attached the finished footer. setLoading changes the
     * footer only while it is true.
     */
    private boolean isadd = true;

    /**
     * 设置上拉加载接口
     *
     * @param listener 上拉加载的回调
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * 设置是否可以上拉加载
     * @param isMore 是否还有更多数据
     */
    public void setCanUpdate(boolean isMore) {
        this.isMore = isMore;
        if (isMore) {
            // Re-enabling loading after the finished footer was attached detaches it, restores the
            // loading text and sets isadd, so setLoading manages the footer again. Passing false
            // only changes the text, and the scroll listener attaches the footer on its next state
            // change.
            if (!isadd) {
                isadd = true;
                tv_foot.setText("正在加载更多");
                mListView.removeFooterView(mFooterView);
            }
        } else {
            tv_foot.setText("已加载完毕");
        }
    }

    /**
     * 上拉加载接口，当SwipeRefreshLayout滑动到底部时回调这个接口
     */
    public interface OnLoadMoreListener {
        /**
         * Called from loadData during a touch move or a scroll state change, both of which happen
         * on the UI thread.
         */
        public void onLoadMore();
    }

}
