// Stand-in for the Baidu map SDK (no registry serves it): one place found by a POI search.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo implements Parcelable {
    public String uid;
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public String tag;
    public LatLng location;
    public int distance;

    public PoiInfo() {
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public LatLng getLocation() {
        return location;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(tag);
        dest.writeParcelable(location, flags);
        dest.writeInt(distance);
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            PoiInfo info = new PoiInfo();
            info.uid = in.readString();
            info.name = in.readString();
            info.address = in.readString();
            info.province = in.readString();
            info.city = in.readString();
            info.area = in.readString();
            info.tag = in.readString();
            info.location = in.readParcelable(LatLng.class.getClassLoader());
            info.distance = in.readInt();
            return info;
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
