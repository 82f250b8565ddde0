/*
 * Describes one display card, generic in the type T of data the card shows. A card may hold its
 * data in singleItem or item, and it may nest further cards of the same T in cardGroup, so a group
 * card forms a tree. Buttons, extra layout settings and chat answer or reply text hang off it as
 * small nested holder classes. Every method is a plain getter or setter, except that isPlay and
 * setPlay work on the isPlay field rather than on play.
 */
package com.zendemex.base.bean;

import java.io.Serializable;
import java.util.List;

public class CommonCardBean<T> {

    /**
     * Sizes and type codes are plain ints with no validation, so an unset value reads as zero.
     */
    public int         cardType;
    public int         width;
    public int         height;
    public int         selectType;
    //卡片对应数据
    public T           singleItem;
    //卡片卡片的数据组合
    public List<CommonCardBean<T>> cardGroup;
    //其他对象
    public OtherProperty otherProperty;
    //轮播类型
    public String slideType;
    //卡片-对话联合选项
    public int showPos;
    public String btnText;
    public int albumNum;//专辑包含单集
    public String scheme;//共用scheme
    public ButtonBean button;//共用Btn
    public String title;


    /**
     * interlocution and isAdaption are plain ints, and this class gives their values no meaning,
     * so callers decide which numbers count as on.
     */
    public int interlocution;//是否对话联合
    public int isAdaption;//卡片自适应
    /** A music card: whether its track is playing (the chat's music cards set it). */
    public boolean play;

    /**
     * Separate from the play field above: isPlay() and setPlay() read and write only this field,
     * while play has no accessor here and is reached only by direct field access.
     */
    public boolean isPlay = false;//是否播放 用于有音频属性的数据

    public String getSlideType() {
        return slideType;
    }

    public void setSlideType(String slideType) {
        this.slideType = slideType;
    }

    public ButtonBean getButton() {
        return button;
    }

    public void setButton(ButtonBean button) {
        this.button = button;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public OtherProperty getOtherProperty() {
        return otherProperty;
    }

    public void setOtherProperty(OtherProperty otherProperty) {
        this.otherProperty = otherProperty;
    }

    public int getAlbumNum() {
        return albumNum;
    }

    public void setAlbumNum(int albumNum) {
        this.albumNum = albumNum;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public int getShowPos() {
        return showPos;
    }

    public void setShowPos(int showPos) {
        this.showPos = showPos;
    }

    public int getInterlocution() {
        return interlocution;
    }

    public void setInterlocution(int interlocution) {
        this.interlocution = interlocution;
    }

    public int getIsAdaption() {
        return isAdaption;
    }

    public void setIsAdaption(int isAdaption) {
        this.isAdaption = isAdaption;
    }

    /**
     * A second slot of type T next to singleItem; the two are independent, and setting one does
     * not touch the other.
     */
    public T  item;

    public RobotChatAnswer answer;

    public RobotChatMessage backInfo;



    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public T getSingleItem() {
        return singleItem;
    }

    public void setSingleItem(T singleItem) {
        this.singleItem = singleItem;
    }

    /**
     * Child cards share this card's type parameter T, so a group can only hold cards of the same
     * data type; the list is null until it is set.
     */
    public List<CommonCardBean<T>> getCardGroup() {
        return cardGroup;
    }

    public void setCardGroup(List<CommonCardBean<T>> cardGroup) {
        this.cardGroup = cardGroup;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public RobotChatAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(RobotChatAnswer answer) {
        this.answer = answer;
    }

    public RobotChatMessage getBackInfo() {
        return backInfo;
    }

    public void setBackInfo(RobotChatMessage backInfo) {
        this.backInfo = backInfo;
    }

    //按钮对象
    public static class ButtonBean implements Serializable {
        /**
         * ButtonBean implements Serializable while the enclosing card does not, so a button can be
         * serialized on its own.
         */
        public String title;
        public String cover;
        public String scheme;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }

    //其他对象详细
    public static class ButtonVo{
        /**
         * btnSize is a standalone count; nothing in this class ties it to how many buttons
         * actually exist.
         */
        public int btnSize;//按钮数量
        public int showPos;
        public String scheme;
        public String title;

        public int getBtnSize() {
            return btnSize;
        }

        public void setBtnSize(int btnSize) {
            this.btnSize = btnSize;
        }

        public int getShowPos() {
            return showPos;
        }

        public void setShowPos(int showPos) {
            this.showPos = showPos;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
    //其余附加信息
    public static class OtherProperty{
        public int columnNum;//限制显示列数
        public String replyRecommend;//搜索推荐词
        public String toPage;//跳转头部搜索
        /**
         * Nested objects are not created by default, so this is null until it is set.
         */
        public ButtonVo buttonVo;
        /**
         * showPos exists as three separate fields, on the card, on OtherProperty and on ButtonVo;
         * this code never copies one to another.
         */
        public int showPos;
        public int titleSize;//卡片标题大小

        public int getColumnNum() {
            return columnNum;
        }

        public void setColumnNum(int columnNum) {
            this.columnNum = columnNum;
        }

        public String getReplyRecommend() {
            return replyRecommend;
        }

        public void setReplyRecommend(String replyRecommend) {
            this.replyRecommend = replyRecommend;
        }

        public ButtonVo getButtonVo() {
            return buttonVo;
        }

        public void setButtonVo(ButtonVo buttonVo) {
            this.buttonVo = buttonVo;
        }

        public String getToPage() {
            return toPage;
        }

        public void setToPage(String toPage) {
            this.toPage = toPage;
        }

        public int getShowPos() {
            return showPos;
        }

        public void setShowPos(int showPos) {
            this.showPos = showPos;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public void setTitleSize(int titleSize) {
            this.titleSize = titleSize;
        }
    }

    /**
     * Holds a reply text (backMessage) and a title; the card stores it as backInfo.
     */
    public static class RobotChatMessage  {
        public String backMessage;
        public String title;

        public String getBackMessage() {
            return backMessage;
        }

        public void setBackMessage(String backMessage) {
            this.backMessage = backMessage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Holds an answer title and tag; the card stores it as answer.
     */
    public static class RobotChatAnswer {
        public String title;
        public String tag;
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * The parameter is named play, so the unqualified isPlay on the left refers to the field.
     */
    public void setPlay(boolean play) {
        isPlay = play;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
