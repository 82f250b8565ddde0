package com.zendemex.health.listener;

/**
 * 底部抽屉点击事件
 */
public interface OnClickBack {

    /**
     * 0,编辑资料
     * 1.头像
     * 2.用户名称
     * 3.编辑图片
     * 4.编辑语音
     * 5.语音时长
     * 6.话题
     * 7.选择标签
     * 8.赠送礼物
     * 9.礼物列表
     * 10.礼物赠送
     * @param position
     */
    void itemClick(int position);

    //新版编辑资料弹框( 9.生日弹框 10.兴趣爱好 11.趣玩旅行 12.职业标签 13.活动名牌)

}
