/*
 * Holds a student's points figures and activity counts, parsed from JSON by the keys in
 * @SerializedName and passed between components as a Parcelable. All eight fields are ints. The
 * getters and setters only read and write them, and nothing here keeps the amounts consistent with
 * each other. Parcelling writes the eight ints in a fixed order, and the Parcel constructor reads
 * them back in that same order.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON key for keepDays is "keepPromise", not the field name.
 */
public class IntegralDetailBean implements Parcelable {

    /**
     * 获得成长积分总数
     */
    @SerializedName("availableAmount")
    public int availableAmount;
    /**
     * 总收入
     */
    @SerializedName("incomeAmount")
    public int incomeAmount;
    /**
     * 总消费
     */
    @SerializedName("payoutAmount")
    public int payoutAmount;
    /**
     * 今日已获得积分
     */
    @SerializedName("todayIntegral")
    public int todayIntegral;

    /**
     * 已坚持多少天
     */
    @SerializedName("keepPromise")
    public int keepDays;

    /**
     * 点赞数
     */
    @SerializedName("digCount")
    public int digCount;

    /**
     * 动态数
     */
    @SerializedName("momentCount")
    public int momentCount;

    /**
     * 家庭数
     */
    @SerializedName("familyCount")
    public int familyCount;


    public int getAvailableAmount() {
        return availableAmount;
    }

    public int getIncomeAmount() {
        return incomeAmount;
    }

    public int getPayoutAmount() {
        return payoutAmount;
    }

    public int getTodayIntegral() {
        return todayIntegral;
    }

    public int getKeepDays() {
        return keepDays;
    }

    public int getDigCount() {
        return digCount;
    }

    public int getMomentCount() {
        return momentCount;
    }

    public int getFamilyCount() {
        return familyCount;
    }

    public void setAvailableAmount(int availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void setIncomeAmount(int incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public void setPayoutAmount(int payoutAmount) {
        this.payoutAmount = payoutAmount;
    }

    public void setTodayIntegral(int todayIntegral) {
        this.todayIntegral = todayIntegral;
    }

    public void setKeepDays(int keepDays) {
        this.keepDays = keepDays;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }

    public void setMomentCount(int momentCount) {
        this.momentCount = momentCount;
    }

    public void setFamilyCount(int familyCount) {
        this.familyCount = familyCount;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild an IntegralDetailBean from a Parcel;
     * newArray allocates an array of nulls.
     */
    public static final Parcelable.Creator<IntegralDetailBean> CREATOR = new Parcelable.Creator<IntegralDetailBean>() {
        @Override
        public IntegralDetailBean createFromParcel(Parcel source) {
            return new IntegralDetailBean(source);
        }

        @Override
        public IntegralDetailBean[] newArray(int size) {
            return new IntegralDetailBean[size];
        }
    };

    /**
     * Writes eight 4-byte ints, 32 bytes in all; adding a field means adding its write and its
     * read at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.availableAmount);
        dest.writeInt(this.incomeAmount);
        dest.writeInt(this.payoutAmount);
        dest.writeInt(this.todayIntegral);
        dest.writeInt(this.keepDays);
        dest.writeInt(this.digCount);
        dest.writeInt(this.momentCount);
        dest.writeInt(this.familyCount);
    }

    /**
     * All counts start at 0 until Gson or a setter fills them.
     */
    public IntegralDetailBean() {
    }

    /**
     * Reads the ints in write order, availableAmount first and familyCount last; swapping two
     * reads would exchange their values, so digCount 5 and momentCount 2 would come back as 2 and
     * 5.
     */
    public IntegralDetailBean(Parcel in) {

        this.availableAmount = in.readInt();
        this.incomeAmount = in.readInt();
        this.payoutAmount = in.readInt();
        this.todayIntegral = in.readInt();
        this.keepDays = in.readInt();
        this.digCount = in.readInt();
        this.momentCount = in.readInt();
        this.familyCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
