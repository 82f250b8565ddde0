package com.zendemex.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.ShareInfoBean;

import java.util.List;

/**
 * A course album's detail (/cms/album/getAlbumInfo): album, title, introduction (content, pictures), author, covers, prices
 * (payType 0 free; crossed price when crossedStatus is 1; freeStatus 1 free for now), whether the caller bought it, how
 * many bought it, the preview (cmsContentVo) and what a share sends. Handed to SchoolVideoFragment in its arguments;
 * the preview and share are read by the activity alone and don't travel in the parcel.
 */
public class SchoolDetailBean implements Parcelable {

    public String albumId;
    public String title;
    public List<String> content;
    public String summary;
    public String scheme;
    public int type;
    public int classesNum;
    public Double discountPrice;
    public int discountStatus;
    public PublicityContent publicityContent;
    public List<CmsContentVoBean> cmsContentVoList;
    public List<TeacherDetailBean> cmsAuthorVoList;
    public List<ServiceRightsBean> serviceRights;
    public String userId;
    public String displayId;
    /** The author's avatar in its sizes (s, m, l), as on every author. */
    public CoverBean avatar;
    public UniversityAuthorInfoBean authorInfo;
    public int hasFlow;
    public long createTime;
    public List<CoversBean> covers;
    public Double price;
    public Double crossedPrice;
    public int crossedStatus;
    public int freeStatus;
    public String studentsNums;
    public int payType;
    public boolean isPay;
    public CmsContentVoBean cmsContentVo;
    public List<ShareInfoBean> shareInfo;

    public SchoolDetailBean() {
    }

    protected SchoolDetailBean(Parcel in) {
        albumId = in.readString();
        title = in.readString();
        content = in.createStringArrayList();
        userId = in.readString();
        displayId = in.readString();
        avatar = in.readParcelable(CoverBean.class.getClassLoader());
        authorInfo = (UniversityAuthorInfoBean) in.readValue(UniversityAuthorInfoBean.class.getClassLoader());
        hasFlow = in.readInt();
        createTime = in.readLong();
        covers = in.createTypedArrayList(CoversBean.CREATOR);
        price = (Double) in.readValue(Double.class.getClassLoader());
        crossedPrice = (Double) in.readValue(Double.class.getClassLoader());
        crossedStatus = in.readInt();
        freeStatus = in.readInt();
        studentsNums = in.readString();
        payType = in.readInt();
        isPay = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(title);
        dest.writeStringList(content);
        dest.writeString(userId);
        dest.writeString(displayId);
        dest.writeParcelable(avatar, flags);
        dest.writeValue(authorInfo);
        dest.writeInt(hasFlow);
        dest.writeLong(createTime);
        dest.writeTypedList(covers);
        dest.writeValue(price);
        dest.writeValue(crossedPrice);
        dest.writeInt(crossedStatus);
        dest.writeInt(freeStatus);
        dest.writeString(studentsNums);
        dest.writeInt(payType);
        dest.writeInt(isPay ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SchoolDetailBean> CREATOR = new Creator<SchoolDetailBean>() {
        @Override
        public SchoolDetailBean createFromParcel(Parcel in) {
            return new SchoolDetailBean(in);
        }

        @Override
        public SchoolDetailBean[] newArray(int size) {
            return new SchoolDetailBean[size];
        }
    };

    public String getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayId() {
        return displayId;
    }

    public CoverBean getAvatar() {
        return avatar;
    }

    public UniversityAuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    public int getHasFlow() {
        return hasFlow;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Double getPrice() {
        return price;
    }

    public Double getCrossedPrice() {
        return crossedPrice;
    }

    public int getCrossedStatus() {
        return crossedStatus;
    }

    public int getFreeStatus() {
        return freeStatus;
    }

    public String getStudentsNums() {
        return studentsNums;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isPay() {
        return isPay;
    }

    /** What the album page shows at its top: a video, pictures, and an audio introduction. */
    public static class PublicityContent {
        public VideoBean video;
        public List<String> image;
        public Audio audio;
    }

    /** The audio introduction: its address and its length in milliseconds, as text. */
    public static class Audio {
        public String audio;
        public String duration;
    }
}
