package com.zendemex.health.listener;

/**
 * 无内容点击事件
 */
public interface OnNoContentClickListener {
    /**
     * position picks one of the action codes listed below.
     */
    void onClick(int position);

    //0 热点更多创建话题，1创建爱好小组 2 创建任务 3 上热门 4小组详情加入小组点击 5直播间主动加入 6 添加照片 7添加标签，8荣誉墙点击添加 9直播间列表点击创建 10 个人信息修改名字 11邀请好友

}
