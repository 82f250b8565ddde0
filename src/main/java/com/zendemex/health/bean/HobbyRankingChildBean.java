/*
 * Holds one child's entry in a hobby ranking: id, score, ranking type, whether the child is on the
 * board, rank position and profile details. Gson maps the JSON key groupRankChildResponse into
 * childBean, and the other fields use keys matching their names. writeToParcel and the Parcel
 * constructor keep the same order of six values, ending with the nested ChildDetailBean.
 */
package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.ChildDetailBean;

public class HobbyRankingChildBean implements Parcelable {
    /**
     * 唯一标识
     */
    @SerializedName("childId")
    public String childId;

    /**
     * 分数
     */
    @SerializedName("score")
    public int score;

    /**
     * 排行榜类型
     */
    @SerializedName("rankType")
    public int rankType;

    /**
     * 是否在排行榜
     */
    @SerializedName("inRank")
    public int inRank;

    /**
     * 排名
     */
    @SerializedName("ranking")
    public int ranking;

    /**
     * 用户信息
     */
    @SerializedName("groupRankChildResponse")
    public ChildDetailBean childBean;

    public ChildDetailBean getChildBean() {
        return childBean;
    }

    public String getChildId() {
        return childId;
    }

    public int getInRank() {
        return inRank;
    }

    public int getRankType() {
        return rankType;
    }

    public int getRanking() {
        return ranking;
    }

    public int getScore() {
        return score;
    }

    public void setChildBean(ChildDetailBean childBean) {
        this.childBean = childBean;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setInRank(int inRank) {
        this.inRank = inRank;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * No-arg constructor used by Gson or manual building. inRank and ranking stay 0 until they are
     * set.
     */
    public HobbyRankingChildBean() {
    }

    /**
     * The framework finds this CREATOR by name. createFromParcel hands the Parcel to the Parcel
     * constructor.
     */
    public static final Creator<HobbyRankingChildBean> CREATOR = new Creator<HobbyRankingChildBean>() {
        @Override
        public HobbyRankingChildBean createFromParcel(Parcel in) {
            return new HobbyRankingChildBean(in);
        }

        @Override
        public HobbyRankingChildBean[] newArray(int size) {
            return new HobbyRankingChildBean[size];
        }
    };

    /**
     * Reads childId first, then four ints in the order score, rankType, inRank, ranking. Because
     * all four are ints, a mismatch with writeToParcel would not fail; it would silently swap
     * values, such as score landing in ranking.
     */
    public HobbyRankingChildBean(Parcel in) {
        childId = in.readString();
        score = in.readInt();
        rankType = in.readInt();
        inRank = in.readInt();
        ranking = in.readInt();
        // ChildDetailBean's class loader is passed so the framework can find that class when
        // rebuilding the nested object.
        childBean = in.readParcelable(ChildDetailBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(childId);
        dest.writeInt(score);
        dest.writeInt(rankType);
        dest.writeInt(inRank);
        dest.writeInt(ranking);
        // Kept last to match the readParcelable call that ends the Parcel constructor. The flags
        // are forwarded to the nested bean.
        dest.writeParcelable(childBean, flags);
    }
}
