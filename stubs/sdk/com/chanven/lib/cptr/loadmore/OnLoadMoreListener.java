// Stand-in for the chanven pull-to-refresh library (no registry serves it): the load-more callback.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
