/*
 * Holds the app's shared constant tables and one block of mutable session state. SessionState
 * keeps process-wide static values that its setters can overwrite. Its getters fill in a default
 * on first read, so they return one instead of a null or empty value for the scale URL, chat URL,
 * login options and search tabs. The other nested classes are plain lookup tables of event codes,
 * card types, search types, container ids, page keys and report ids. Several tables reuse the same
 * numbers, so a value only has meaning together with the table it is read against.
 */
package app.config;

import android.text.TextUtils;

import com.ixrorel.basic.log.Log;
import com.zendemex.base.bean.RemoteEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConstants {

    /** The row type of the common normal lists (CommonNormalAdapter): 1 shows consultation sheets. */
    public static int itemType = 0;

    /**
     * Every field here is static and unsynchronized, so it is shared by the whole process and
     * nothing orders concurrent access. The lazy getters check and then assign, so two threads
     * reading at the same moment may each build a default.
     */
    public static class SessionState{

        /**
         * These two are plain holders with no fallback logic. They read 0 until setTabType or
         * setHomeSearchType is called.
         */
        public static int tabType = 0;
        public static int homeSearchType = 0;
        /**
         * These stay null until set. getScaleUrl and getChatServerUrl substitute the constants
         * below when the fields are null or empty.
         */
        public static String scaleUrl;
        public static String chatServerUrl;
        /**
         * This is null until setHomeSearchTabs runs or the first getHomeSearchTabs call builds the
         * six default tabs.
         */
        public static List<RemoteEntity.HomeSearchTab> homeSearchTabs;
        /**
         * These three page URLs are not final, so any code can reassign them at runtime, and no
         * getter guards them.
         */
        public static String PRIVACY_URL = "http://m.mindcare.example/about/me_secret.html";
        public static String PROTOCOL_URL = "http://m.mindcare.example/about/me_protocol.html";
        public static String CONSULT_AGREEMENT_URL = "http://test.m.mindcare.example/about/consult_agreement.html";
        /**
         * The field is public, so code can write null here directly. getAuthLogin then rebuilds
         * the default on the next read.
         */
        public static RemoteEntity.AuthLogin authLogin;

        /**
         * The bracketed markers style, scaleId, orderId and page are placeholders. Nothing in this
         * class substitutes them, so getScaleUrl returns them unfilled unless a stored URL has
         * replaced the template.
         */
        public static final String SCALE_URL_TEMPLATE = "https://m.mindcare.example/scale/[style].html?scaleId=[scaleId]&orderId=[orderId]&page=[page]";
        public static final String CHAT_URL_DEFAULT = "wss://chat.mindcare.example";

        public static void setTabType(int tabType) {
            SessionState.tabType = tabType;
        }

        public static void setHomeSearchType(int homeSearchType) {
            SessionState.homeSearchType = homeSearchType;
        }

        public static int getTabType() {
            return tabType;
        }

        /**
         * When nothing has been stored, this builds the default, with qq, wechat and dypns all set
         * to 1, so a single-threaded caller never gets null.
         */
        public static RemoteEntity.AuthLogin getAuthLogin() {
            if (authLogin == null) {
                createDefaultAuthLogin();
            }
            return authLogin;
        }

        public static int getHomeSearchType() {
            return homeSearchType;
        }

        public static String getScaleUrl() {
            // TextUtils.isEmpty treats null and "" alike. An empty string passed to setScaleUrl is
            // therefore replaced by the template on the next read, and the field is overwritten
            // with it.
            if (TextUtils.isEmpty(scaleUrl)) {
                scaleUrl = SCALE_URL_TEMPLATE;
            }
            return scaleUrl;
        }

        public static String getChatServerUrl() {
            // This uses the same fallback as getScaleUrl: null or empty resolves to
            // CHAT_URL_DEFAULT, which is then stored in the field.
            if (TextUtils.isEmpty(chatServerUrl)) {
                chatServerUrl = CHAT_URL_DEFAULT;
            }
            return chatServerUrl;
        }

        public static List<RemoteEntity.HomeSearchTab> getHomeSearchTabs() {

            // A null or empty list triggers createTabs, which replaces the field. A non-empty list
            // is returned as the same object, so a caller that changes it changes the session
            // state too.
            if (homeSearchTabs == null || homeSearchTabs.size() == 0) {
                createTabs();
            }
            return homeSearchTabs;
        }

        public static void setScaleUrl(String scaleUrl) {
            // The value is stored unchecked. Null or empty is accepted here and only resolved to
            // the template when it is read.
            SessionState.scaleUrl = scaleUrl;
        }

        public static void setChatServerUrl(String chatServerUrl) {
            SessionState.chatServerUrl = chatServerUrl;
        }

        public static void setAuthLogin(RemoteEntity.AuthLogin authLogin) {
            // A null argument is ignored rather than clearing the field, so once options are set
            // they can only be replaced by another object.
            if (authLogin != null) {
                SessionState.authLogin = authLogin;
            }
        }

        /**
         * This rebuilds the list unconditionally and discards any tabs stored by
         * setHomeSearchTabs. The resulting order is types 1, 3, 4, 5, 6 and then 2, so
         * SEARCH_TYPE_2 comes last even though its value is second.
         */
        public static void createTabs() {
            Log.d("mylog", "createTabs");
            // The capacity of 6 matches the six tabs added below.
            homeSearchTabs = new ArrayList<>(6);
            RemoteEntity.HomeSearchTab tab1 = new RemoteEntity.HomeSearchTab();
            tab1.setHomeSearchType(AppConstants.SearchTypes.SEARCH_TYPE_1);
            tab1.setTitle("综合");

            RemoteEntity.HomeSearchTab tab2 = new RemoteEntity.HomeSearchTab();
            tab2.setHomeSearchType(AppConstants.SearchTypes.SEARCH_TYPE_3);
            tab2.setTitle("咨询");

            RemoteEntity.HomeSearchTab tab3 = new RemoteEntity.HomeSearchTab();
            tab3.setHomeSearchType(AppConstants.SearchTypes.SEARCH_TYPE_4);
            tab3.setTitle("测试");

            RemoteEntity.HomeSearchTab tab4 = new RemoteEntity.HomeSearchTab();
            tab4.setHomeSearchType(AppConstants.SearchTypes.SEARCH_TYPE_5);
            tab4.setTitle("倾述");

            RemoteEntity.HomeSearchTab tab5 = new RemoteEntity.HomeSearchTab();
            tab5.setHomeSearchType(AppConstants.SearchTypes.SEARCH_TYPE_6);
            tab5.setTitle("课程");

            RemoteEntity.HomeSearchTab tab6 = new RemoteEntity.HomeSearchTab();
            tab6.setHomeSearchType(AppConstants.SearchTypes.SEARCH_TYPE_2);
            tab6.setTitle("文章");

            // The order of these add calls fixes the tab order. Reorder these lines, not the tab
            // creation above, to change it.
            homeSearchTabs.add(tab1);
            homeSearchTabs.add(tab2);
            homeSearchTabs.add(tab3);
            homeSearchTabs.add(tab4);
            homeSearchTabs.add(tab5);
            homeSearchTabs.add(tab6);
        }

        /**
         * This sets all three login-option flags to 1. Any other AuthLogin fields keep whatever
         * its constructor gives them.
         */
        public static void createDefaultAuthLogin() {
            authLogin = new RemoteEntity.AuthLogin();
            authLogin.qq = 1;
            authLogin.wechat = 1;
            authLogin.dypns = 1;
        }

        public static void setHomeSearchTabs(List<RemoteEntity.HomeSearchTab> homeSearchTabs) {
            // Null or empty lists are ignored, so the previous tabs remain. A non-empty list is
            // stored by reference, so later changes to it show up in getHomeSearchTabs.
            if (homeSearchTabs != null && homeSearchTabs.size() > 0) {
                SessionState.homeSearchTabs = homeSearchTabs;
            }
        }
    }

    /**
     * 上报参数id
     */
    public static class ReportIds{

        /**
         * A shared, unsynchronized map keyed by report id, each value being a further
         * name-to-value map. It starts empty, and nothing in this class fills it.
         */
        public static Map<String, Map<String,String>> reportMap = new HashMap<>();
        /**
         * These are the same strings as ContainerIds.CONTAINER_20100 to CONTAINER_20102, but these
         * fields are not final and can be reassigned.
         */
        public static String ID_20100 = "20100";
        public static String ID_20101 = "20101";
        public static String ID_20102 = "20102";

    }

    /**
     * 事件编码
     */
    public static class EventCodes{

        /**
         * Unlike the CARD_TYPE_ constants, these codes are not final. They are not compile-time
         * constants, so they cannot be used as switch case labels, and any code can reassign them.
         */
        public static int CODE_126 = 126;//call-start

        public static int CODE_127 = 127;//ack-accept

        public static int CODE_128 = 128;//认证数据便签push

        public static int CODE_129 = 129;//探针开始请求

        public static int CODE_130 = 130;//拉流地址请求成功

        public static int CODE_131 = 131;//收到首个推流的关键帧

        public static int CODE_132 = 132;//开始播放视频的ack

        public static int CODE_133 = 133;//第一次渲染结束（听筒冒出来那一秒）

        public static int CODE_134 = 134;//收到开始推流的命令

        public static int CODE_135 = 135;//上传摄像头采集成功

        public static int CODE_136 = 136;//上传麦克风采集成功

        public static int CODE_137 = 137;//推流开始上传

        public static int CODE_138 = 138;//开始推流的ack

        public static int CODE_139 = 139;//视频流被其它端占用的push/ack

        public static int CODE_140 = 140;//视频流其它端服务被停止的push/ack

        public static int CODE_141 = 141;//向服务端发送要挂断的消息

        public static int CODE_142 = 142;//服务端确认挂断的ack消息

        public static int CODE_143 = 143;//客户端确认挂断的ack消息

        public static int CODE_144 = 144;

        public static int CODE_145 = 145;

        public static int CODE_146 = 146;

        public static int CODE_147 = 147;

        public static int CODE_148 = 148;

        public static int CODE_999 = 999;//正常退出房间

        public static int CODE_1000 = 1000;//正常退出房间(医生端)

        /** Card types the list screens pick out by name: a page's head card, its tabs card, and a group's title row. */
        public static final int CARD_TYPE_HEAD = 106;
        /**
         * CARD_TYPE_HEAD, CARD_TYPE_TAB and CARD_TYPE_GROUP_TITLE have the same values as
         * CODE_106, CODE_125 and CODE_1000. A number alone cannot tell a card type from an event
         * code; the source of the number decides which table applies.
         */
        public static final int CARD_TYPE_TAB = 125;
        public static final int CARD_TYPE_GROUP_TITLE = 1000;

        /**
         * From here the codes drop back to 3 and 4 and then run 101 to 125 in order, skipping 116.
         * Search by value, not by position, before adding a new code.
         */
        public static int CODE_3 = 3;//position-play

        public static int CODE_4 = 4;//position-pause

        public static int CODE_101 = 101;//position-stop

        public static int CODE_102 = 102;//close-stream

        public static int CODE_103 = 103;//position-receive-start

        public static int CODE_104 = 104;//server-start

        public static int CODE_105 = 105;//position-ice-start

        public static int CODE_106 = 106;//position-ice-angle

        public static int CODE_107 = 107;//reconnect

        public static int CODE_108 = 108;//user-no-response

        public static int CODE_109 = 109;//user-no-call

        public static int CODE_110 = 110;//user-cancel

        public static int CODE_111 = 111;//switch-to-other

        public static int CODE_112 = 112;//call-end

        public static int CODE_113 = 113;//client-print(web)

        public static int CODE_114 = 114;//client-print(解码)

        public static int CODE_115 = 115;//client-print(关闭房间)

        public static int CODE_117 = 117;//consultation-cancel

        public static int CODE_118 = 118;//consultation-receive-start

        public static int CODE_119 = 119;//consultation-doctor-no-response.

        public static int CODE_120 = 120;//渲染停止的ack

        public static int CODE_121 = 121;//上传摄像头停止的ack

        public static int CODE_122 = 122;//上传麦克风停止的ack

        public static int CODE_123 = 123;//发送停止流的命令的ack

        public static int CODE_124 = 124;//探针成功的ack

        public static int CODE_125 = 125;//call-start-ack
        /**
         * Card types of the common lists (ICommonAdapter): subtitle, consultation list, talk list
         * and the course tabs.
         */
        public static int CODE_SUBTITLE = 119;
        /**
         * CODE_SUBTITLE, CODE_CONSULT_LIST and CODE_CHAT_TALK_LIST hold 119, 120 and 121, the same
         * values as CODE_119, CODE_120 and CODE_121 above.
         */
        public static int CODE_CONSULT_LIST = 120;
        public static int CODE_CHAT_TALK_LIST = 121;
        /**
         * No event code in this class uses 116, unlike the three card types just above it.
         */
        public static int CODE_COURSE_TAB = 116;
    }

    /**
     * 搜索类型
     */
    public static class SearchTypes{

        /**
         * 搜索所有类型
         */
        public static final int SEARCH_TYPE_1 = 1;

        /**
         * 搜索所有文章
         */
        public static final int SEARCH_TYPE_2 = 2;

        /**
         * 搜索所有医生
         */
        public static final int SEARCH_TYPE_3 = 3;

        /**
         * 搜索所有测试
         */
        public static final int SEARCH_TYPE_4 = 4;

        /**
         * 搜索所有倾述
         */
        public static final int SEARCH_TYPE_5 = 5;

        /**
         * 搜索所有课程
         */
        public static final int SEARCH_TYPE_6 = 6;

    }

    /**
     * CONTAINER_ID_KEY is a key name, and the rest are values stored as strings of digits rather
     * than ints. Compare them as strings.
     */
    public static class ContainerIds{

        /**
         * 容器id key
         */
        public static final String CONTAINER_ID_KEY = "containerId";

        /**
         * 提问备注容器id
         */
        public static final String CONTAINER_50000 = "50000";

        /**
         * 选择内容容器
         */
        public static final String CONTAINER_20100 = "20100";

        /**
         * 选择刺激物容器
         */
        public static final String CONTAINER_20101 = "20101";

        /**
         * 选择伴随反应容器
         */
        public static final String CONTAINER_20102 = "20102";

        /**
         * 时间容器
         */
        public static final String CONTAINER_20103 = "20103";

        /**
         * 请求次数容器
         */
        public static final String CONTAINER_20104 = "20104";

        /**
         *  发热容器
         */
        public static final String CONTAINER_20105 = "20105";

        /**
         * 备注容器
         */
        public static final String CONTAINER_20106 = "20106";

        /**
         * 调起媒体库容器
         */
        public static final String CONTAINER_20107 = "20107";

        /**
         * 图片容器
         */
        public static final String CONTAINER_20108 = "20108";

        /**
         * 单个图片
         */
        public static final String CONTAINER_20109 = "20109";

        /**
         * 加号容器
         */
        public static final String CONTAINER_20110 = "20110";

        /**
         * 删除图片
         */
        public static final String CONTAINER_20111 = "20111";

        /**
         * 删除图片确定按钮
         */
        public static final String CONTAINER_20112 = "20112";

        /**
         * 跳转征象页按钮
         */
        public static final String CONTAINER_20999 = "20999";

    }

    /**
     * Unlike the int PAGE_TYPE_ constants in PageTypes, these page types are strings, so values
     * from the two classes cannot be compared directly.
     */
    public static class PageParams{

        /**
         * This is the key under which one of the two string page types below is stored.
         */
        public static final String PAGE_TYPE_KEY = "pageType";

        /**
         * 就诊人主页面
         */
        public static final String PAGE_TYPE_1001 = "1001";

        /**
         * 队列状态页面
         */
        public static final String PAGE_TYPE_1002 = "1002";

    }

    /**
     * 开放页面类型
     */
    public static class PageTypes{

        /**
         * 跳转到健康查询页面
         */
        public static final int PAGE_TYPE_1 = 1;

        /**
         * 跳转个人中心页面
         */
        public static final int PAGE_TYPE_2 = 2;

        /**
         * 跳转关于我们页面
         */
        public static final int PAGE_TYPE_3 = 3;

        /**
         * 跳转选择城市页面
         */
        public static final int PAGE_TYPE_4 = 4;

        /**
         * 跳转选择标签页面
         */
        public static final int PAGE_TYPE_5 = 5;

        /**
         * 跳转搜索页面
         */
        public static final int PAGE_TYPE_6 = 6;

        /**
         * 跳转到会话页面
         */
        public static final int PAGE_TYPE_7 = 7;

        /**
         * 跳转到标签页
         */
        public static final int PAGE_TYPE_8 = 8;

        /**
         * 跳转到用户详情页
         */
        public static final int PAGE_TYPE_9 = 9;

        /**
         * 跳转到支付页
         */
        public static final int PAGE_TYPE_10 = 10;
    }

}
