/*
 * Defines the int codes for app-wide events. The constants all fall between 10000 and 10027 and no
 * two share a value, so any two of them compare unequal.
 */
package com.zendemex.health.bean;

public class EventBusTypes {

    /**
     * The constants are not in numeric order (10001 comes before 10000). Only the value matters,
     * and a new code must not reuse an existing one.
     */
    public static final int refreshOutGroup = 10001;//退群
    public static final int refreshApplyList = 10000;//申请成功
    public static final int refreshPbSate = 10005;//未读数刷新
    public static final int refreshEssence = 10002;//精华帖刷新
    public static final int refreshHidePb = 10006;//隐藏小红点
    public static final int refreshSetting = 10007;//设置的改变
    public static final int musicalTone = 10008;//乐音馆音乐支付
    public static final int refreshMoodList = 10009;//刷新心情列表
    public static final int pay_result = 10010;//支付结果
    public static final int click_msg = 10011;//点击消息提醒
    public static final int delete_order = 10012;//删除订单
    public static final int deleteMood = 10013;//刷新首页成长档案
    public static final int evaluation_success = 10014;//评价成功
    public static final int chat_change = 10015;//私聊聊天变化
    public static final int closeConnect = 10016;//关闭Connect信息
    public static final int finishService = 10017;//关闭咨询聊天界面
    /**
     * Of this pair, startMp3 has the higher code, 10019, while closeMp3 is 10018.
     */
    public static final int startMp3 = 10019;//开启音乐
    public static final int closeMp3 = 10018;//关闭音乐
    public static final int refreshLoopPlayType = 10020;//刷新音乐播放类型
    public static final int musicLike = 10021;//音乐播放喜欢
    public static final int close_music = 10022;//关闭音乐
    public static final int pay_commit_order = 10023;//从私聊界面进入支付界面
    public static final int consult_update_service = 10024;//从私聊界面服务信息变更
    public static final int consult_update_order = 10025;//从私聊界面订单信息变更
    public static final int update_my_resume = 10026;//更新之后完善个人信息跳回到我的页面的事件
    public static final int commit_my_resume = 10027;//提交之后完善个人信息跳回到我的页面的事件
}
