// Stand-in for the chanven pull-to-refresh library (no registry serves it): the refresh header, a plain view.
package com.chanven.lib.cptr.header;

import android.content.Context;
import android.view.View;

import com.chanven.lib.cptr.PtrUIHandler;

public class MaterialHeader extends View implements PtrUIHandler {
    public MaterialHeader(Context context) {
        super(context);
    }
}
