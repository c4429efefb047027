/*
 * Launches routes in the Baidu Maps or AMap app through their URI schemes, checks whether an app
 * is installed, and converts Baidu coordinates to the system AMap uses. Coordinates travel as
 * strings and are joined into the URIs in the order they arrive.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调起百度/高德地图导航。参数顺序按 MechanismLocationActivity.baidu 实际传入的值：
 * getBaiduMapUri 收到（起点纬度, 起点经度, 终点纬度, 终点经度, 方式）；
 * bdToGaoDe 收到（经度, 纬度），返回 {纬度, 经度}，随后原样交给 getGaoDeMapUri（纬度在前）。
 */
public class MapUtil {

    public static boolean isInstallByRead(String packageName) {
        // Treats an app as installed when its folder under /data/data exists.
        return new File("/data/data/" + packageName).exists();
    }

    public static void getBaiduMapUri(Activity activity, String originLat, String originLon,
                                      String desLat, String desLon, String mode) {
        // coord_type=bd09ll tells Baidu Maps that the latitude/longitude pairs are in its own
        // BD-09 system.
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + originLat + "," + originLon
                + "&destination=" + desLat + "," + desLon + "&coord_type=bd09ll&mode=" + mode);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 百度坐标（BD-09）转高德坐标（GCJ-02）。
     */
    public static double[] bdToGaoDe(double bdLon, double bdLat) {
        // Undoes the BD-09 offset: it shifts by fixed deltas, then corrects the radius and angle
        // with small sine and cosine terms.
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        // Index 0 is latitude, from the y/sin side, and index 1 is longitude.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    public static void getGaoDeMapUri(Activity activity, String sLat, String sLon, String dLat, String dLon,
                                      String sName, String dName) {
        Uri uri = Uri.parse("amapuri://route/plan/?sourceApplication=" + activity.getPackageName()
                + "&slat=" + sLat + "&slon=" + sLon + "&sname=" + sName
                + "&dlat=" + dLat + "&dlon=" + dLon + "&dname=" + dName + "&dev=0&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage sends the intent only to the AMap app; if no activity can handle it,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage("com.autonavi.minimap");
        activity.startActivity(intent);
    }
}
