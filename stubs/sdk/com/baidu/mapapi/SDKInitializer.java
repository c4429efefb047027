// Stand-in for the Baidu map SDK (no registry serves it): initialisation, which the stand-ins do not need (a no-op).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
