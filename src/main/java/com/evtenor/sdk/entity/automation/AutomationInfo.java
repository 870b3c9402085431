/*
 * Describes one automation rule (its ids, name, type, flag strings, an and-condition, an
 * if-condition and the list of controls to run) and moves it between Android components as a
 * Parcelable. The nested AndConditionInfo and IfConditionInfo are written as Parcelables in their
 * own right, and the controls as a typed list of ThenControlInfo. equals and hashCode cover all
 * twelve fields, so two rules are equal only when every id, string, nested condition and control
 * list matches.
 */
package com.evtenor.sdk.entity.automation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class AutomationInfo implements Parcelable {
    /**
     * 自动化id
     */
    private int automationId;
    /**
     * 住宅id
     */
    private int houseId;

    /**
     * and 条件
     */
    private AndConditionInfo andCondition;
    /**
     * if 条件
     */
    private IfConditionInfo ifCondition;
    /**
     * Automation group id
     */
    private int groupId;
    /**
     * 自动化名称
     */
    private String automationName;

    /**
     * 有效时间
     */
    private String effectTime;
    /**
     * 自动化类型
     */
    private String automationType;
    /**
     * Held as a String, like open, and not checked here. Any value set is carried and compared as
     * it is.
     */
    private String executeOnce;
    /**
     * 开启状态
     */
    private String open;
    /**
     * 满足条件时触发的设备list
     */
    private List<ThenControlInfo> thenControlList;
    /**
     * 用户
     */
    private String username;

    public AutomationInfo() {

    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getAutomationId() {
        return automationId;
    }

    public void setAutomationId(int automationId) {
        this.automationId = automationId;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public AndConditionInfo getAndCondition() {
        return andCondition;
    }

    public void setAndCondition(AndConditionInfo andCondition) {
        this.andCondition = andCondition;
    }

    public IfConditionInfo getIfCondition() {
        return ifCondition;
    }

    public void setIfCondition(IfConditionInfo ifCondition) {
        this.ifCondition = ifCondition;
    }

    public List<ThenControlInfo> getThenControlList() {
        return thenControlList;
    }

    public void setThenControlList(List<ThenControlInfo> thenControlList) {
        this.thenControlList = thenControlList;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getAutomationName() {
        return automationName;
    }

    public void setAutomationName(String automationName) {
        this.automationName = automationName;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public String getAutomationType() {
        return automationType;
    }

    public void setAutomationType(String automationType) {
        this.automationType = automationType;
    }

    public String getExecuteOnce() {
        return executeOnce;
    }

    public void setExecuteOnce(String executeOnce) {
        this.executeOnce = executeOnce;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is automationId, houseId, andCondition, ifCondition, groupId, then the
        // six strings ending with username, then thenControlList. The Parcel constructor must read
        // in exactly this order, which differs from the declaration and toString order; only these
        // two methods have to agree.
        dest.writeInt(this.automationId);
        dest.writeInt(this.houseId);
        // writeParcelable records the nested object's class name before its fields and writes a
        // null marker when the condition is absent. A missing and-condition or if-condition
        // therefore reads back as null.
        dest.writeParcelable(this.andCondition, flags);
        dest.writeParcelable(this.ifCondition, flags);
        dest.writeInt(this.groupId);
        dest.writeString(this.automationName);
        dest.writeString(this.effectTime);
        dest.writeString(this.automationType);
        dest.writeString(this.executeOnce);
        dest.writeString(this.open);
        dest.writeString(this.username);
        dest.writeTypedList(this.thenControlList);
    }

    protected AutomationInfo(Parcel in) {
        this.automationId = in.readInt();
        this.houseId = in.readInt();
        // The class loader passed here is used to resolve the class name stored by writeParcelable
        // before the nested object is rebuilt.
        this.andCondition = in.readParcelable(AndConditionInfo.class.getClassLoader());
        this.ifCondition = in.readParcelable(IfConditionInfo.class.getClassLoader());
        this.groupId = in.readInt();
        this.automationName = in.readString();
        this.effectTime = in.readString();
        this.automationType = in.readString();
        this.executeOnce = in.readString();
        this.open = in.readString();
        this.username = in.readString();
        // This is read last because it was written last. Elements are built by
        // ThenControlInfo.CREATOR, and a null list written as -1 comes back as null.
        this.thenControlList = in.createTypedArrayList(ThenControlInfo.CREATOR);
    }

    public static final Parcelable.Creator<AutomationInfo> CREATOR = new Parcelable.Creator<AutomationInfo>() {
        @Override
        public AutomationInfo createFromParcel(Parcel source) {
            return new AutomationInfo(source);
        }

        @Override
        public AutomationInfo[] newArray(int size) {
            return new AutomationInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AutomationInfo{" +
                "automationId=" + automationId +
                ", houseId=" + houseId +
                ", andCondition=" + andCondition +
                ", ifCondition=" + ifCondition +
                ", groupId=" + groupId +
                ", automationName='" + automationName + '\'' +
                ", effectTime='" + effectTime + '\'' +
                ", automationType='" + automationType + '\'' +
                ", executeOnce='" + executeOnce + '\'' +
                ", open='" + open + '\'' +
                ", thenControlList=" + thenControlList +
                ", username='" + username + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AutomationInfo)) return false;
        AutomationInfo that = (AutomationInfo) o;
        // Primitive ids compare with ==, and objects compare with Objects.equals, so a null field
        // equals only null. Nested conditions go through AndConditionInfo.equals and
        // IfConditionInfo.equals, and the control list comparison is order-sensitive.
        return getAutomationId() == that.getAutomationId() && getHouseId() == that.getHouseId() && getGroupId() == that.getGroupId() && Objects.equals(getAndCondition(), that.getAndCondition()) && Objects.equals(getIfCondition(), that.getIfCondition()) && Objects.equals(getAutomationName(), that.getAutomationName()) && Objects.equals(getEffectTime(), that.getEffectTime()) && Objects.equals(getAutomationType(), that.getAutomationType()) && Objects.equals(getExecuteOnce(), that.getExecuteOnce()) && Objects.equals(getOpen(), that.getOpen()) && Objects.equals(getThenControlList(), that.getThenControlList()) && Objects.equals(getUsername(), that.getUsername());
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal rules always produce equal
        // hashes. Changing any field of a rule held in a hash-based collection changes its hash.
        return Objects.hash(getAutomationId(), getHouseId(), getAndCondition(), getIfCondition(), getGroupId(), getAutomationName(), getEffectTime(), getAutomationType(), getExecuteOnce(), getOpen(), getThenControlList(), getUsername());
    }
}
