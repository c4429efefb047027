// Stand-in for the chanven pull-to-refresh library (no registry serves it): the refresh header, a plain view
// that is visible while a refresh runs.
package com.chanven.lib.cptr.header;

import android.content.Context;
import android.view.View;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrUIHandler;

public class MaterialHeader extends View implements PtrUIHandler {
    public MaterialHeader(Context context) {
        super(context);
        setVisibility(GONE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setVisibility(GONE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setVisibility(GONE);
    }
}
