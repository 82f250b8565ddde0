/*
 * Carries the body and extras of a chat message. These include plain text, file or voice details
 * and card lists, a nested ExtBean with doctor, service and order details, and a nested DataBean
 * with room and auto-reply details. Gson fills it from JSON by field name, since no field carries
 * @SerializedName, while the Parcelable code moves a subset of fields between components. Each
 * Parcelable here pairs a writeToParcel with a Parcel constructor that must consume values in
 * exactly the same order and types. Nesting runs from MessageExtBean to ExtBean to
 * ServiceInfoBean, and from MessageExtBean to DataBean to a list of ReplayBean.
 */
package com.zendemex.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendemex.base.bean.CommonCardBean;
import com.zendemex.health.bean.RobotChatBean;

import java.util.List;

public class MessageExtBean implements Parcelable {
    /**
     * SYSTEM_MSG, INSTRUCT, AUTOREPLY and the CONTENT_TYPE_ values are all distinct, so any of
     * them can share one switch without a duplicate label.
     */
    public static final int SYSTEM_MSG = 13;
    public static final int INSTRUCT = 20;

    public static final int CONTENT_TYPE_TEXT = 0;
    public static final int CONTENT_TYPE_IMAGE = 1;
    public static final int CONTENT_TYPE_VOICE = 2;
    public static final int CONTENT_TYPE_ROBOT_MESSAGE = 3;
    public static final int CONTENT_TYPE_CARD = 7;
    public static final int CONTENT_TYPE_TIME = 1001;
    public static final int CONTENT_TYPE_WITHDRAW = 1002;
    public static final int CONTENT_TYPE_DIVIDER = 10001;
    public static final int CONTENT_TYPE_ROBOT = 33;
    public static final int AUTOREPLY = 32;

    public String content;
    public ExtBean ext;
    /**
     * cardList, aiCardList, cardMessage and chatbotMood are filled only from JSON. writeToParcel
     * skips them, so a copy passed through a Parcel has them null.
     */
    public List<CommonCardBean<List<RobotChatBean>>> cardList;
    public List<CommonCardBean<Object>> aiCardList;
    /** The card a chat message carries (text, hint, prescription ... by its cardType). */
    public CommonCardBean<Object> cardMessage;
    /**
     * fileurl, duration, localPath, cover and size are all strings, so a numeric duration in the
     * JSON is read as its text, unlike the long in AudioBean.
     */
    public String fileurl;
    public String duration;
    public String localPath;
    public String cover;
    public String size;
    public String operation;
    public String scheme;
    public String summary;
    public String recommendId;
    public String theme;
    /**
     * interlocution and buttonClick are primitives, so when their keys are absent Gson leaves 0
     * and the true initializer in place, thanks to the no-arg constructor.
     */
    public int interlocution;
    public boolean buttonClick = true;
    public String chatbotMood;
    /**
     * Nested room and auto-reply data, parcelled last.
     */
    public DataBean data;

    /**
     * Doctor, service and order details attached to a message. Its parcel order follows the field
     * declarations below, except that orderId is written ahead of scaleId, price and orderText,
     * and the reader mirrors that.
     */
    public static class ExtBean implements Parcelable {

        /**
         * Sets only the three source_doctor_ fields; style, price and the rest keep their zero or
         * null defaults.
         */
        public ExtBean(String source_doctor_id, String source_doctor_name, String source_doctor_type) {
            this.source_doctor_id = source_doctor_id;
            this.source_doctor_name = source_doctor_name;
            this.source_doctor_type = source_doctor_type;
        }

        public String getSource_doctor_id() {
            return source_doctor_id;
        }

        public int getStyle() {
            return style;
        }

        public String getSource_doctor_name() {
            return source_doctor_name;
        }

        public String getSource_doctor_type() {
            return source_doctor_type;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getLabel() {
            return label;
        }

        public List<String> getAreas() {
            return areas;
        }

        public ServiceInfoBean getServiceInfo() {
            return serviceInfo;
        }

        public String getScaleId() {
            return scaleId;
        }

        public double getPrice() {
            return price;
        }

        public String getOrderText() {
            return orderText;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTime() {
            return time;
        }

        public void setSource_doctor_id(String source_doctor_id) {
            this.source_doctor_id = source_doctor_id;
        }

        public void setSource_doctor_name(String source_doctor_name) {
            this.source_doctor_name = source_doctor_name;
        }

        public void setSource_doctor_type(String source_doctor_type) {
            this.source_doctor_type = source_doctor_type;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setAreas(List<String> areas) {
            this.areas = areas;
        }

        public void setServiceInfo(ServiceInfoBean serviceInfo) {
            this.serviceInfo = serviceInfo;
        }

        public void setScaleId(String scaleId) {
            this.scaleId = scaleId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setOrderText(String orderText) {
            this.orderText = orderText;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String source_doctor_id;
        public String source_doctor_name;
        public String source_doctor_type;
        public int style;
        public String doctorName;
        public String label;
        public List<String> areas;
        public ServiceInfoBean serviceInfo;
        public String scaleId;
        public double price;
        public String orderText;
        public String orderId;
        public String time;

        public ExtBean() {
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.source_doctor_id);
            dest.writeString(this.source_doctor_name);
            dest.writeString(this.source_doctor_type);
            dest.writeInt(this.style);
            dest.writeString(this.doctorName);
            dest.writeString(this.label);
            // writeStringList and createStringArrayList keep a null areas as null and an empty
            // list as empty.
            dest.writeStringList(this.areas);
            // serviceInfo goes through ServiceInfoBean's own writeToParcel, so changing that
            // class's layout changes this parcel as well.
            dest.writeParcelable(this.serviceInfo, flags);
            dest.writeString(this.orderId);
            dest.writeString(this.scaleId);
            dest.writeDouble(this.price);
            dest.writeString(this.orderText);
            dest.writeString(this.time);
        }

        /**
         * Must read the thirteen values in the writeToParcel order; for example, orderId is the
         * ninth read, right after serviceInfo, even though it is declared after orderText.
         */
        public ExtBean(Parcel in) {
            this.source_doctor_id = in.readString();
            this.source_doctor_name = in.readString();
            this.source_doctor_type = in.readString();
            this.style = in.readInt();
            this.doctorName = in.readString();
            this.label = in.readString();
            this.areas = in.createStringArrayList();
            this.serviceInfo = in.readParcelable(ServiceInfoBean.class.getClassLoader());
            this.orderId = in.readString();
            this.scaleId = in.readString();
            this.price = in.readDouble();
            this.orderText = in.readString();
            this.time = in.readString();
        }

        /**
         * Used when MessageExtBean reads ext through readParcelable with ExtBean's class loader.
         */
        public static final Parcelable.Creator<ExtBean> CREATOR = new Parcelable.Creator<ExtBean>() {
            @Override
            public ExtBean createFromParcel(Parcel source) {
                return new ExtBean(source);
            }

            @Override
            public ExtBean[] newArray(int size) {
                return new ExtBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Service length and price. duration is a boxed Long, so it can be null, for instance when the
     * JSON omits it, while price is a primitive double that defaults to 0.0.
     */
    public static class ServiceInfoBean implements Parcelable {
        public Long duration;
        public double price;

        public Long getDuration() {
            return duration;
        }

        public double getPrice() {
            return price;
        }

        public void setDuration(Long duration) {
            this.duration = duration;
        }

        /**
         * Takes an int and widens it to double, so setPrice(150) stores 150.0; a fractional price
         * can reach the field through the public field, Gson or the Parcel.
         */
        public void setPrice(int price) {
            this.price = price;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue records a type tag before the value, so a null duration round-trips as
            // null and a Long 90000 comes back as Long 90000.
            dest.writeValue(this.duration);
            dest.writeDouble(this.price);
        }

        public ServiceInfoBean(Parcel in) {
            // The cast holds because writeValue stored either a Long or null at this position.
            this.duration = (Long) in.readValue(Long.class.getClassLoader());
            this.price = in.readDouble();
        }

        /**
         * Reached from ExtBean's reader through readParcelable with ServiceInfoBean's class
         * loader.
         */
        public static final Creator<ServiceInfoBean> CREATOR = new Creator<ServiceInfoBean>() {
            @Override
            public ServiceInfoBean createFromParcel(Parcel source) {
                return new ServiceInfoBean(source);
            }

            @Override
            public ServiceInfoBean[] newArray(int size) {
                return new ServiceInfoBean[size];
            }
        };
    }

    public int getInterlocution() {
        return interlocution;
    }

    public String getSummary() {
        return summary;
    }

    public String getScheme() {
        return scheme;
    }

    public String getOperation() {
        return operation;
    }

    public String getCover() {
        return cover;
    }

    public List<CommonCardBean<List<RobotChatBean>>> getCardList() {
        return cardList;
    }

    public String getSize() {
        return size;
    }

    public String getTheme() {
        return theme;
    }

    public String getFileurl() {
        return fileurl;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isButtonClick() {
        return buttonClick;
    }

    public String getChatbotMood() { return chatbotMood; }

    /**
     * getDuratio and getDuration return the same duration field, and setDuratio and setDuration
     * both write it.
     */
    public String getDuratio() {
        return duration;
    }

    public String getDuration() {
        return duration;
    }

    public DataBean getData() { return data; }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setInterlocution(int interlocution) {
        this.interlocution = interlocution;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public void setButtonClick(boolean buttonClick) {
        this.buttonClick = buttonClick;
    }

    public void setChatbotMood(String chatbotMood) { this.chatbotMood = chatbotMood; }

    public void setDuratio(String duration) {
        this.duration = duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCardList(List<CommonCardBean<List<RobotChatBean>>> cardList) {
        this.cardList = cardList;
    }

    public void setAiCardList(List<CommonCardBean<Object>> aiCardList) {
        this.aiCardList = aiCardList;
    }

    /**
     * Android finds this static CREATOR by name to rebuild a MessageExtBean, delegating to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MessageExtBean> CREATOR = new Parcelable.Creator<MessageExtBean>() {
        @Override
        public MessageExtBean createFromParcel(Parcel source) {
            return new MessageExtBean(source);
        }

        @Override
        public MessageExtBean[] newArray(int size) {
            return new MessageExtBean[size];
        }
    };

    public String getContent() {
        return content;
    }

    public List<CommonCardBean<Object>> getAiCardList() {
        return aiCardList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ExtBean getExt() {
        return ext;
    }

    public void setData(DataBean data) { this.data = data; }

    public void setExt(ExtBean ext) {
        this.ext = ext;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fifteen values in a fixed order; the Parcel constructor reads them back one for one, so
        // a field added here must be read at the same position there.
        dest.writeString(this.content);
        dest.writeParcelable(this.ext, flags);
        dest.writeString(this.fileurl);
        dest.writeString(this.duration);
        dest.writeString(this.localPath);
        dest.writeString(this.cover);
        dest.writeString(this.size);
        dest.writeString(this.operation);
        dest.writeString(this.scheme);
        dest.writeString(this.summary);
        dest.writeString(this.recommendId);
        dest.writeString(this.theme);
        dest.writeInt(this.interlocution);
        // The default-true buttonClick is written as 1 and read back as true, since the reader
        // tests the byte against 0.
        dest.writeByte(this.buttonClick ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.data, flags);
    }

    public MessageExtBean() {
    }

    public MessageExtBean(Parcel in) {
        this.content = in.readString();
        // Each nested type is read with its own class loader so readParcelable can locate its
        // CREATOR; a null ext or data written with writeParcelable reads back as null.
        this.ext = in.readParcelable(ExtBean.class.getClassLoader());
        this.fileurl = in.readString();
        this.duration = in.readString();
        this.localPath = in.readString();
        this.cover = in.readString();
        this.size = in.readString();
        this.operation = in.readString();
        this.scheme = in.readString();
        this.summary = in.readString();
        this.recommendId = in.readString();
        this.theme = in.readString();
        this.interlocution = in.readInt();
        this.buttonClick = in.readByte() != 0;
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Room, token and auto-reply details. Its parcel order is roomId, token, uid, contentId,
     * autoReply, autoReplyId, messageId, so messageId travels last even though it is declared
     * before contentId.
     */
    public static class DataBean implements Parcelable {

        public String roomId;
        public String token;
        public String uid;
        public String messageId;
        public String contentId;
        public List<ReplayBean> autoReply;
        public String autoReplyId;

        public String getRoomId() { return roomId; }

        public String getToken() { return token; }

        public String getUid() { return uid; }

        public String getContentId() { return contentId; }

        public String getAutoReplyId() { return autoReplyId; }

        public List<ReplayBean> getAutoReply() { return autoReply; }

        public String getMessageId() { return messageId; }

        public void setRoomId(String roomId) { this.roomId = roomId; }

        public void setToken(String token) { this.token = token; }

        public void setUid(String uid) { this.uid = uid; }

        public void setContentId(String contentId) { this.contentId = contentId; }

        public void setAutoReply(List<ReplayBean> autoReply) { this.autoReply = autoReply; }

        public void setAutoReplyId(String autoReplyId) { this.autoReplyId = autoReplyId; }

        public void setMessageId(String messageId) { this.messageId = messageId; }

        /**
         * One auto-reply entry, an id with its text, parcelled as those two strings in that order.
         */
        public static class ReplayBean implements Parcelable{

            public String autoReplyId;
            public String content;

            public ReplayBean() {
            }

            public ReplayBean(Parcel in) {
                autoReplyId = in.readString();
                content = in.readString();
            }

            /**
             * DataBean's reader passes this factory straight to createTypedArrayList to rebuild
             * each entry.
             */
            public static final Creator<ReplayBean> CREATOR = new Creator<ReplayBean>() {
                @Override
                public ReplayBean createFromParcel(Parcel in) {
                    return new ReplayBean(in);
                }

                @Override
                public ReplayBean[] newArray(int size) {
                    return new ReplayBean[size];
                }
            };

            public String getAutoReplyId() { return autoReplyId; }

            public String getContent() {
                return content;
            }

            public void setAutoReplyId(String autoReplyId) { this.autoReplyId = autoReplyId; }

            public void setContent(String content) {
                this.content = content;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same two-string order as the ReplayBean(Parcel) constructor.
                dest.writeString(autoReplyId);
                dest.writeString(content);
            }
        }

        /**
         * Static accessor that returns the same CREATOR field declared further down.
         */
        public static Creator<DataBean> getCREATOR() { return CREATOR; }

        public DataBean() {
        }

        /**
         * Sets roomId only; every other field stays null.
         */
        public DataBean(String roomId) {
            this.roomId = roomId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(roomId);
            dest.writeString(token);
            dest.writeString(uid);
            dest.writeString(contentId);
            // writeTypedList writes the list size and then each ReplayBean through its own
            // writeToParcel; createTypedArrayList in the reader rebuilds the list with
            // ReplayBean.CREATOR, and a null list comes back null.
            dest.writeTypedList(autoReply);
            dest.writeString(autoReplyId);
            dest.writeString(messageId);
        }

        /**
         * Mirrors writeToParcel step for step; reading messageId before contentId, as they are
         * declared, would swap the two strings.
         */
        public DataBean(Parcel in) {
            roomId = in.readString();
            token = in.readString();
            uid = in.readString();
            contentId = in.readString();
            autoReply = in.createTypedArrayList(ReplayBean.CREATOR);
            autoReplyId = in.readString();
            messageId = in.readString();
        }

        /**
         * Android looks up this CREATOR by name for DataBean; MessageExtBean's reader reaches it
         * through readParcelable with DataBean's class loader.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
