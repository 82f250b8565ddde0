/*
 * Holds one student's detail record as parsed from JSON and carries it between Android components
 * as a Parcelable. Gson fills the public fields by the keys in their @SerializedName annotations,
 * several of which differ from the field names, and the getters and setters only read and write
 * those fields. Parcelling first writes the parent's fields through super, then this class's own
 * fields, with nested beans that parcel themselves, and the Parcel constructor reads everything
 * back in the same order.
 */
package com.zendemex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parent data is parcelled ahead of the fields here. JSON keys to note: "userType" fills
 * permissions, "userName" fills parentName, "userRelation" fills kinship, "pendantCovers" fills
 * headImage and "processStep" fills completeStep.
 */
public class ChildDetailBean extends ChildBean {

    /**
     * 学生年级
     */
    @SerializedName("grade")
    public int grade;
    /**
     * 该学生所属家庭的用户身份
     */
    @SerializedName("userType")
    public int permissions;

    /**
     * 亲友关系
     */
    @SerializedName("relationShip")
    public int relationShip;
    /**
     * 学生的积分信息
     */
    @SerializedName("childIntegralData")
    public IntegralDetailBean integralBean;
    /**
     * 当前学生家庭的主账号
     */
    @SerializedName("userName")
    public String parentName;
    /**
     * 亲友关系身份
     */
    @SerializedName("userRelation")
    public String kinship;
    /**
     * 兑换率
     */
    @SerializedName("exchangeRate")
    public int exchangeRate;
    /**
     * 当日剩余可获得最大积分
     */
    @SerializedName("maxIntegral")
    public int maxIntegral;
    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public long createTime;
    /**
     * 家庭成员头像飘窗信息
     */
    @SerializedName("pendantCovers")
    public CoverBean headImage;
    /**
     * 是否其他人
     */
    @SerializedName("otherPeople")
    public boolean otherPeople;
    /**
     * 学生拥有的勋章总数
     */
    @SerializedName("medalCount")
    public int medalCount;
    /**
     * 勋章资料
     */
    @SerializedName("medalCovers")
    public CoverOriginalBean medalCover;

    /**
     * 课程进度
     */
    @SerializedName("processStep")
    public ProcessStepBean completeStep;

    public ProcessStepBean getCompleteStep() {
        return completeStep;
    }

    public void setCompleteStep(ProcessStepBean completeStep) {
        this.completeStep = completeStep;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public CoverBean getHeadImage() {
        return headImage;
    }

    public IntegralDetailBean getIntegralBean() {
        return integralBean;
    }

    public String getKinship() {
        return kinship;
    }

    public void setKinship(String kinship) {
        this.kinship = kinship;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public int getMaxIntegral() {
        return maxIntegral;
    }

    public int getMedalCount() {
        return medalCount;
    }

    public CoverOriginalBean getMedalCover() {
        return medalCover;
    }

    public boolean isOtherPeople() {
        return otherPeople;
    }

    public int getGrade() {
        return grade;
    }

    public int getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(int relationShip) {
        this.relationShip = relationShip;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setIntegralBean(IntegralDetailBean integralBean) {
        this.integralBean = integralBean;
    }

    public void setHeadImage(CoverBean headImage) {
        this.headImage = headImage;
    }

    public void setMaxIntegral(int maxIntegral) {
        this.maxIntegral = maxIntegral;
    }

    public void setOtherPeople(boolean otherPeople) {
        this.otherPeople = otherPeople;
    }

    public void setMedalCount(int medalCount) {
        this.medalCount = medalCount;
    }

    public void setMedalCover(CoverOriginalBean medalCover) {
        this.medalCover = medalCover;
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds a ChildDetailBean from
     * a Parcel; newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<ChildDetailBean> CREATOR = new Parcelable.Creator<ChildDetailBean>() {
        @Override
        public ChildDetailBean createFromParcel(Parcel in) {
            return new ChildDetailBean(in);
        }

        @Override
        public ChildDetailBean[] newArray(int size) {
            return new ChildDetailBean[size];
        }
    };

    /**
     * The order here is a contract with the Parcel constructor below: each write must match a read
     * there, type for type, or every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before it reads
        // its own fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.grade);
        dest.writeInt(this.permissions);
        dest.writeInt(this.relationShip);
        // Writes the nested bean's class name and then its own fields, so the reader needs a class
        // loader that can find that class.
        dest.writeParcelable(this.integralBean, flags);
        dest.writeString(this.parentName);
        dest.writeString(this.kinship);
        dest.writeInt(this.exchangeRate);
        dest.writeInt(this.maxIntegral);
        dest.writeLong(this.createTime);
        dest.writeParcelable(this.headImage, flags);
        // Stored as a byte, true as 1 and false as 0; the constructor turns any nonzero byte back
        // into true.
        dest.writeByte(this.otherPeople ? (byte) 1 : (byte) 0);
        dest.writeInt(this.medalCount);
        dest.writeParcelable(this.medalCover, flags);
        dest.writeParcelable(this.completeStep, flags);
    }

    /**
     * Builds an empty instance with ints and createTime at 0, otherPeople false and every object
     * field null, for Gson or a caller to fill.
     */
    public ChildDetailBean() {
    }

    public ChildDetailBean(Parcel in) {
        super(in);
        this.grade = in.readInt();
        this.permissions = in.readInt();
        this.relationShip = in.readInt();
        // The loader of IntegralDetailBean is used to resolve the class name that writeParcelable
        // stored and to find its CREATOR.
        this.integralBean = in.readParcelable(IntegralDetailBean.class.getClassLoader());
        this.parentName = in.readString();
        this.kinship = in.readString();
        this.exchangeRate = in.readInt();
        this.maxIntegral = in.readInt();
        this.createTime = in.readLong();
        this.headImage = in.readParcelable(CoverBean.class.getClassLoader());
        this.otherPeople = in.readByte() != 0;
        this.medalCount = in.readInt();
        this.medalCover = in.readParcelable(CoverOriginalBean.class.getClassLoader());
        this.completeStep = in.readParcelable(ProcessStepBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0, reporting no special contents such as file descriptors.
        return 0;
    }

}
