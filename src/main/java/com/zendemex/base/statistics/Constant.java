/*
 * Holds app-wide constants: event and playback result codes, page tags, API hosts and schemes,
 * payment, order and message type codes, tab indexes and reminder labels. It extends Constants, so
 * callers also reach the inherited values through this class. Several fields are not final and act
 * as process-wide mutable state.
 */
package com.zendemex.base.statistics;

import com.ixrorel.module.share.Constants;

public class Constant extends Constants {
    /**
     * 事件结果
     */
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_ERROR = 1;
    /****
     * 播放结果
     */
    public static final int PLAY_MAIN = 0;
    /**
     * Playback modes are not in value order: audio list is 1, video list 2 and single audio 3.
     * They reuse 0 and 1 with the pay codes, so an int alone does not tell which group it belongs
     * to.
     */
    public static final int PLAY_VIDEO_LIST = 2;
    public static final int PLAY_AUDIO_SINGLE = 3;
    public static final int PLAY_AUDIO_LIST = 1;

    public static final String INFORMLIST = "informlist";///资讯
    public static final String MOODFRG = "moodfrg";/// 情绪记录
    public static final String PSYCHOLOGICALFG = "psychologicalfg";/// 心理服务
    public static final String PSYCHOLOGICAL_LIST = "psychological_list";/// 心理精品课列表
    public static final String CIRCLEFRG = "circlefrg";/// 心理圈
    public static final String PSYTEST = "psytest";/// 心理测试
    public static final String LISTENERFG = "listenerfg";/// 倾听者
    public static final String CONSULTFG = "consultfg";/// 问答
    public static final String HOST = "api.app.example";
    public static final String debugHOST = "test.api.app.example";
    public static final String wishdomindHOST = "api.partner.example";
    public static final String SCHEME = "https://";
    public static final String debugSCHEME = "http://";
    public static final String WX_BASE_URL = "https://api.weixin.qq.com/sns";
    public static final String WEBHTML = "web";


    public static final String COMMFRGACTIVITY_KEY = "commonfrg_type";

    /**
     * 支付类型
     */
    public static final String PAY_TYPE_KEY = "type_key";
    /**
     * Not final, so any code may reassign the current payment type, and every reader in the
     * process sees the change.
     */
    public static String PAY_TYPE = "1";

    /****
     * 支付参数
     */
    public static final String PAY_TYPE_WX = "wxpay";
    public static final String PAY_TYPE_ZFB = "alipay";
    public static final String PAY_TYPE_MONEY = "wallet";

    public static final String PAY_START_KEY = "pay_start";

    public static final String INDEX_PAGE = "index_page";

    /**
     * Main tab indexes run consecutively from 0 to 4.
     */
    public static final int MAIN_FIRST = 0;
    public static final int MAIN_SECOND = 1;
    public static final int MAIN_CONSULTATION = 2;
    public static final int MAIN_MSG = 3;
    public static final int MAIN_ME = 4;
    public static final String CONSULT = "consult";/// 就医
    public static final String MSG = "msg";/// 消息
    public static final String MAIN_PAGE = "homepage";/// 首页
    public static final String MINE = "mine";/// 我的

    /**
     * This is an inner class, not a static one. Its members are compile-time constants, so
     * Constant.Action.CREATE needs no instance.
     */
    public class Action {
        public static final String CREATE = "create";
        public static final String DELETE = "delete";
    }

    /*订单参数*/
    public static String DOCTOR_ID = "";
    public static final String ORDER_ID_KEY = "orderid";
    /**
     * DOCTOR_ID and ORDER_ID are mutable shared fields, so every reader sees whatever value was
     * assigned last.
     */
    public static String ORDER_ID = "";
    /**
     * PRIVATE_IM and CON_DOUCTOR both hold 0, so they cannot be told apart by value. All three of
     * these fields are non-final.
     */
    public static int PRIVATE_IM = 0;//私信列表进入
    public static int CON_DOUCTOR = 0;//关注列表或搜索结果进入就诊帖子的作者
    public static int POUR_DOUCTOR = 1;//随机话题就诊帖子作者
    /**
     * Audio state codes run from 1 to 4, and 0 is not used by this group.
     */
    public static final int ADU_COMPLETE = 1;
    public static final int ADU_CHANGE = 2;
    public static final int ADU_PAUSE = 3;
    public static final int ADU_RESUME = 4;
    /***
     * 全局状态
     */
    /*表明是否进入了主页面*/
    public static final int EVENT_APP_STATUS = 10000;
    //// 支付成功
    public static final int EVENT_PAY_SUCCESS = 10066185;

    ///推荐语轮播方式
    public static final int LOOP_ONE = 0;
    public static final int LOOP_SHUNXU = 1;
    public static final int LOOP_SUIJI = 2;

    /*消息类型*/
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_IMGS = 2;
    public static final int MSG_TYPE_AUDIO = 3;
    public static final int MSG_TYPE_VIDEO = 4;
    public static final int MSG_TYPE_TEXT_IMGS = 5;
    public static final int MSG_TYPE_TEXT_AUDIO = 6;
    public static final int MSG_TYPE_TEXT_VIDEO = 7;

    /*订单类型*/
    public static final String APPID = "20000";
    /**
     * Order type codes are strings and, unlike APPID, not final: school 1, psychological 2,
     * consult 3 and chat talk 4.
     */
    public static String TYPE_PSYCHOLOGICAL = "2";
    public static String TYPE_CONSULT = "3";
    public static String TYPE_CHATTALK = "4";
    public static String TYPE_SCHOOL = "1";

    //订单状态
    public static int OT_GO_ROOM = 1;    //进入房间
    public static int OT_GO__MAKE_CASE = 2;    //制定方案
    public static int OT_GO_DETAIL = 3;    //去看评价和详细信息
    public static int OT_GO_CASE = 4;    //去看方案

    // 指导语
    public static int MOOD_BIG_Y = 1;
    public static int MOOD_BIG_W = 2;
    public static int MOOD_REASON_N = 3;
    public static int MOOD_REASON_Y = 4;

    /*预约课程开始提醒*/
    public static String PT_30min = "30分钟后";
    public static String PT_15min = "15分钟后";
    public static String PT_2h = "2小时后";
    public static String PT_1h = "1小时后";
}
