/*
 * Holds a list of HouseInfo entries and carries it across Android Parcels, so the list can travel
 * in Intents or Bundles; the parcel constructor reads back exactly the one typed list that
 * writeToParcel writes.
 */
package com.evtenor.sdk.entity.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HouseListBean implements Parcelable {

    private List<HouseInfo> houseInfoList;

    public HouseListBean(){

    }

    protected HouseListBean(Parcel in) {
        // Reads the list with HouseInfo.CREATOR; this must mirror writeTypedList below, or
        // unparcelling misreads the data.
        houseInfoList = in.createTypedArrayList(HouseInfo.CREATOR);
    }

    public static final Creator<HouseListBean> CREATOR = new Creator<HouseListBean>() {
        @Override
        public HouseListBean createFromParcel(Parcel in) {
            return new HouseListBean(in);
        }

        @Override
        public HouseListBean[] newArray(int size) {
            return new HouseListBean[size];
        }
    };

    public void setHouseInfoList(List<HouseInfo> houseInfoList) {
        this.houseInfoList = houseInfoList;
    }

    public List<HouseInfo> getHouseInfoList() {
        return houseInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(houseInfoList);
    }
}
