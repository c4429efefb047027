// Stand-in for the RongCloud IM SDK (no registry serves it): its log helper, writing to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
