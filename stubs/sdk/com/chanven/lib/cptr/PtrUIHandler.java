// Stand-in for the chanven pull-to-refresh library (no registry serves it): told when a refresh starts and ends.
package com.chanven.lib.cptr;

public interface PtrUIHandler {
    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);
}
