/*
 * Wraps a list of automation rules so the whole list can travel as one Parcelable. The list is its
 * only state and the only field parcelled.
 */
package com.evtenor.sdk.entity.automation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AutomationListBean implements Parcelable {

    public AutomationListBean() {

    }

    private List<AutomationInfo> automationInfoList;

    public void setAutomationInfoList(List<AutomationInfo> automationInfoList) {
        this.automationInfoList = automationInfoList;
    }

    public List<AutomationInfo> getAutomationInfoList() {
        return automationInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1 and read back as null by createTypedArrayList. Each
        // element goes through AutomationInfo's own writeToParcel and CREATOR.
        dest.writeTypedList(this.automationInfoList);
    }

    protected AutomationListBean(Parcel in) {
        this.automationInfoList = in.createTypedArrayList(AutomationInfo.CREATOR);
    }

    public static final Parcelable.Creator<AutomationListBean> CREATOR = new Parcelable.Creator<AutomationListBean>() {
        @Override
        public AutomationListBean createFromParcel(Parcel source) {
            return new AutomationListBean(source);
        }

        @Override
        public AutomationListBean[] newArray(int size) {
            return new AutomationListBean[size];
        }
    };
}
