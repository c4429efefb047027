// Stand-in for the Baidu location SDK (no registry serves it): receives location fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
