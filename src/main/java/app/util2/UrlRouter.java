/*
 * Turns in-app scheme links and web URLs into screen launches. parseUrl rewrites the custom scheme
 * prefixes into an http URL so java.net.URL can parse it, and the URL path alone, never the host,
 * picks the branch in openScheme or one of its narrower entry points. Most branches collect chosen
 * query values through parseQuery and hand them, with the top activity's class name as simpleName,
 * to ActivityRouter. The router's target is looked up by path in the static ROUTE_TABLE that
 * registerRoutes fills, so registerRoutes has to run before those branches. Other branches start
 * activities directly, post EventBus events, check the login state, fill a scale page template, or
 * choose a screen by containerId through openPageByType. Paths with no branch fall through to
 * WebActivity showing the parsed URL.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.bean.MainAcStateEvent;
import com.zendemex.health.bean.event.LoginStateEvent;
import com.zendemex.health.ui.MainActivity;
import com.zendemex.health.ui.WebActivity;
import com.zendemex.health.ui.login.HealthLoginActivity;
import com.zendemex.health.ui.login.LoginInterceptor;
import com.zendemex.health.ui.more.CommonFragmentActivity;
import com.zendemex.im.entity.ChatCommentBean;
import com.zendemex.im.ui.ChatActivity;
import com.zendemex.ws.ui.DrMainActivity;

import app.config.AppConstants;
import app.health.util.HealthLog;
import app.health.util.StringUtils;
import app.health.router.ActivityRouter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no per-instance state: every field it reads is static, so the lazily built instance, the
 * eager sharedInstance and any other UrlRouter all route the same way.
 */
public class UrlRouter {

    /**
     * Set on the first getInstance call; it is a different object from sharedInstance.
     */
    public static UrlRouter instance;
    // URL Path
    public static final String HOME = "/home";

    /**
     * HOME and the five paths TEST, GROUP, CONSULT, MY and MSG are the tab paths that openScheme
     * hands to openMainTab, where each maps to a fixed tab index.
     */
    public static final String TEST = "/test";
    public static final String GROUP = "/group";
    public static final String CONSULT = "/consult";
    public static final String MY = "/my";
    public static final String MSG = "/msg";
    public static final String NEWS = "/news";
    public static final String MOOD_DIARY = "/mood_diary";
    public static final String MUSIC_INDEX = "/music/index";//音乐馆
    public static final String MUSIC_MLIST = "/music/mlist";//我的音乐
    public static final String MUSIC_MY_MLIST = "/music/my/mlist";//我的音乐

    public static final String SCORE_COMMENT_RECEIVER_LIST_CARD = "/interaction/score/getScoreCommentReceiverListCard";

    public static final String CUSTOM_CONSULT_ORDER = "/custom/consult/order";

    public static final String MY_CONSULT_LIST = "/my/consult/list";//我的咨询列表
    public static final String MY_CONSULT_HOME = "/my/consult/home";//我的咨询首页

    public static final String MY_COUPON = "/my/coupon";//我的卡券

    public static final String BILL_LIST = "/bill/list";//账单首页

    public static final String ACCOUNT_DETAIL = "/account/detail";

    public static final String COUPON_CHILD_LIST = "/coupon/childlist";//子卡券列表

    public static final String MUSIC_DETAIL = "/music/detail";

    public static final String MUSIC_LIST = "/music/list";//音乐

    public static final String STUDY_COURSE = "/study/course";//我的学堂

    public static final String COURSE_LIST = "/course/list";
    public static final String COURSE_HOME = "/course/home";

    public static final String ALBUM_INFO = "/album/info";//专题

    public static final String CONSULT_VIDEO_HOME = "/consult/video/home";//咨询视频
    public static final String CONSULT_VIDEO_LIST = "/consult/video/list";//咨询视频

    public static final String MY_CONSULT_DETAIL = "/my/consult/detail";//我的详情

    public static final String MY_LONG_CONSULT_DETAIL = "/my/long/consult/detail";//我的详情

    public static final String ALBUM_DETAIL = "/album/detail";//子专题详情

    public static final String CUSTOM_CONSULTANT_HOME = "/custom/consultant/home";//咨询师首页
    public static final String CUSTOM_CONSULTANT_LIST = "/custom/consultant/list";//咨询师列表

    public static final String CUSTOM_CONSULT_PAY_ORDER = "/custom/consult/pay/order";//咨询确认购买

    public static final String MY_LISTEN = "/my/listen";//倾诉

    public static final String SCALE_LIST = "/scale/scale_list";//检测列表


    public static final String LISTEN_ORDER_BACK = "/listen/order_back";//订单退款


    public static final String SCORE_TO_SCORE = "/score/to_score";

    public static final String COMMON_LIST = "/common/list";//通用列表接口

    public static final String SCALE_INDEX = "/scale/index";//检测

    //咨询师订单
    public static final String CONSULT_ORDER_INTO_ROOM = "/consult/order_into_room";
    public static final String DELETE_ORDER = "/delete/order";

    public static final String ORDER_PERFECT_INFO = "/order/perfect_info";
    public static final String ORDER_LISTEN_DETAIL = "/order/listen_detail";
    public static final String ORDER_CONSULT_DETAIL = "/order/consult_detail";
    public static final String ORDER_REFUND = "/order/refund";//退款申请
    public static final String MY_CONSULT = "/my/consult";
    public static final String DOCTOR_CONSULT_RESERVE = "/doctor/consult_reserve";
    public static final String DOCTOR_LISTEN_RESERVE = "/doctor/listen_reserve";
    public static final String IM_TO_CUSTOM = "/im/toCustom";

    public static final String GROUP_INFO = "/group/info";
    public static final String GROUP_DETAIL = "/group/detail";
    public static final String SCALE_DETAIL = "/scale/scale_detail";


    public static final String SCHEME_DOCTOR_CONSULT_INDEX = "/doctor/consult_index";//咨询师

    public static final String DOCTOR_LISTEN_INDEX = "/doctor/listen_index";

    public static final String DOCTOR_HOME = "/doctor/home";
    public static final String DOCTOR_CONSULT_DETAIL = "/doctor/consult_detail";
    public static final String USER_DETAIL = "/user/user_detail";
    public static final String DOCTOR_LISTEN_DETAIL = "/doctor/listen_detail";
    public static final String DOCTOR_CONSULT_FILTER = "/doctor/consult_filter";
    public static final String DOCTOR_LISTEN_FILTER = "/doctor/listen_filter";
    public static final String ROOM_INTO = "/room/into";

    //确认支付
    public static final String PAY_ORDER = "/pay/order";


    public static final String LOGIN = "/login";//用户登录
    public static final String LOGIN_HEALTH = "/login/health";//心理健康用户登录

    /**
     * A link whose path is exactly this value logs out a logged-in user in openScheme; nothing
     * else is read from the URL.
     */
    public static final String LOGOUT = "/__logout__";

    public static final String RECORD_TO_SAVE = "/record/to_save";//档案首页

    public static final String FIND_DOCTOR_LIST = "/patient/findDoctor/list";//找医生
    public static final String INQUIRY_SUBMIT = "/inquiry/submit";//问诊单提交
    public static final String DOCTOR_REGISTER_MESSAGE = "/doctor/register/patient/message";//挂号填写信息
    public static final String MESSAGE_SYSTEM = "/message/system";//消息系统


    public static final String NEWS_DETAIL = "/news/detail";
    public static final String NEWS_DETAIL_VIDEO = "/news/detail_video";
    public static final String NEWS_DETAIL_LIVES = "/news/detail_lives";

    /**
     * Created when the class loads and returned by getDefault.
     */
    public static final UrlRouter sharedInstance = new UrlRouter();
    //URL路由表
    public static final ConcurrentHashMap<String, String> ROUTE_TABLE = new ConcurrentHashMap<>();

    /**
     * Double-checked lazy creation under the class lock; the second null check stops two threads
     * that both saw null from each building an instance.
     */
    public static UrlRouter getInstance() {
        if (instance == null) {
            synchronized (UrlRouter.class) {
                if (instance == null) {
                    instance = new UrlRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the eager instance, which is not the object getInstance hands out; with no instance
     * state this only matters for identity checks.
     */
    public static UrlRouter getDefault() {
        return sharedInstance;
    }

    /**
     * 将Scheme URL分析成URL对象
     *
     * @param urlString
     */
    public URL parseUrl(String urlString) {
        // A null input returns null, as does any string java.net.URL rejects after the rewrite,
        // since the exception is printed and not thrown; the three entry points stop on null.
        if (urlString == null) {
            return null;
        }
        urlString = urlString.replace("zdhealth:/", "http://scheme-host.example");
        urlString = urlString.replace("somou:/", "http://scheme-host.example");
        urlString = urlString.replace("exampleapp:/", "http://scheme-host.example");

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Only reached from openScheme with one of the six tab paths; any other value would leave
     * intent null. Each case posts a MainAcStateEvent and puts the extra point with the same index
     * in both: HOME 0, GROUP 1, CONSULT 2, MSG 3, MY 4, TEST 5.
     */
    private void openMainTab(Context context, String path) {
        Intent intent = null;
        switch (path) {
            case HOME:
                intent = new Intent(context, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(0));
                intent.putExtra("point", 0);
                break;
            case TEST:
                intent = new Intent(context, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(5));
                intent.putExtra("point", 5);
                break;
            case GROUP:
                intent = new Intent(context, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(1));
                intent.putExtra("point", 1);
                break;
            case CONSULT:
                intent = new Intent(context, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(2));
                intent.putExtra("point", 2);
                break;
            case MSG:
                // A roletype of 1 or 2 sends the message tab to DrMainActivity instead of
                // MainActivity; the default 0 keeps MainActivity, and the event and extra carry
                // index 3 either way.
                int type = UserDefaults.getInstance().getValue("roletype", 0);
                if (type == 1 || type == 2) {
                    intent = new Intent(context, DrMainActivity.class);
                } else {
                    intent = new Intent(context, MainActivity.class);
                }
                EventBus.getDefault().post(new MainAcStateEvent(3));
                intent.putExtra("point", 3);
                break;
            case MY:
                intent = new Intent(context, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(4));
                intent.putExtra("point", 4);
                break;

        }
        context.startActivity(intent);
    }

    /**
     * Fills the static path-to-screen-name table that openWithParams, openWithOrigin,
     * openWithParamsForResult and several direct ActivityRouter calls look up; until it runs,
     * those lookups yield null. Running it again just overwrites the same keys. Several paths
     * share a target, for example NEWS, MOOD_DIARY and SCALE_INDEX all map to commonFragmentName.
     * Some paths handled in openScheme, such as COURSE_HOME or SCALE_DETAIL, have no entry because
     * their branches pick the screen themselves.
     */
    public void registerRoutes() {
        ROUTE_TABLE.put(RECORD_TO_SAVE, ActivityNames.counselorCheckInName);
        ROUTE_TABLE.put(LISTEN_ORDER_BACK, ActivityNames.backMoneyName);
        ROUTE_TABLE.put(DOCTOR_HOME, ActivityNames.drMainName);
        //********************根据主界面状态经行跳转**************
        ROUTE_TABLE.put(HOME, ActivityNames.mainName);
        // These tab entries are records only: openScheme sends the tab paths to openMainTab, which
        // never reads ROUTE_TABLE.
        ROUTE_TABLE.put(TEST, ActivityNames.mainName);
        ROUTE_TABLE.put(GROUP, ActivityNames.mainName);
        ROUTE_TABLE.put(CONSULT, ActivityNames.mainName);
        ROUTE_TABLE.put(MSG, ActivityNames.mainName);
        ROUTE_TABLE.put(MY, ActivityNames.mainName);
        //****************************************************
        ROUTE_TABLE.put(DOCTOR_CONSULT_DETAIL, ActivityNames.consultantHomeName);
        ROUTE_TABLE.put(DOCTOR_LISTEN_DETAIL, ActivityNames.chatTalkHomeName);
        ROUTE_TABLE.put(DOCTOR_CONSULT_FILTER, ActivityNames.consultationDetailName);
        ROUTE_TABLE.put(DOCTOR_LISTEN_FILTER, ActivityNames.chattalkDetailName);

        ROUTE_TABLE.put(USER_DETAIL, ActivityNames.adultName);
        ROUTE_TABLE.put(SCORE_TO_SCORE, ActivityNames.evaluationName);  //评价
        ROUTE_TABLE.put(SCALE_INDEX, ActivityNames.commonFragmentName);//检测主页
        ROUTE_TABLE.put(STUDY_COURSE, ActivityNames.mySchoolName);
        ROUTE_TABLE.put(PAY_ORDER, ActivityNames.payName);
        ROUTE_TABLE.put(MUSIC_DETAIL, ActivityNames.musicPlayName);
        ROUTE_TABLE.put(MUSIC_LIST, ActivityNames.musicFragName);
        ROUTE_TABLE.put(GROUP_DETAIL, ActivityNames.groupNewsDetailsName);
        ROUTE_TABLE.put(GROUP_INFO, ActivityNames.hobbyDetailName);

        ROUTE_TABLE.put(NEWS, ActivityNames.commonFragmentName);//资讯

        ROUTE_TABLE.put(MOOD_DIARY, ActivityNames.commonFragmentName);

        ROUTE_TABLE.put(ALBUM_INFO, ActivityNames.newSchoolHomeName);

        ROUTE_TABLE.put(ALBUM_DETAIL, ActivityNames.newSchoolSubjectName);

        ROUTE_TABLE.put(NEWS_DETAIL, ActivityNames.universityDetailName);
        ROUTE_TABLE.put(NEWS_DETAIL_VIDEO, ActivityNames.universityDetailName);
        ROUTE_TABLE.put(NEWS_DETAIL_LIVES, ActivityNames.universityDetailName);


        ROUTE_TABLE.put(LOGIN_HEALTH, ActivityNames.healthLoginName);
        ROUTE_TABLE.put(CONSULT_ORDER_INTO_ROOM, ActivityNames.consultWaitName);
        ROUTE_TABLE.put(ORDER_PERFECT_INFO, ActivityNames.mackConsultantName);
        ROUTE_TABLE.put(ORDER_LISTEN_DETAIL, ActivityNames.drOrderDetailName);
        ROUTE_TABLE.put(ORDER_CONSULT_DETAIL, ActivityNames.newDrOrderDetailName);

        ROUTE_TABLE.put(MY_CONSULT, ActivityNames.consultOrPourOrderName);
        ROUTE_TABLE.put(MY_LISTEN, ActivityNames.consultOrPourOrderName);

        ROUTE_TABLE.put(DOCTOR_CONSULT_RESERVE, ActivityNames.reserveTimeName);//咨询预约

        ROUTE_TABLE.put(DOCTOR_LISTEN_RESERVE, ActivityNames.reserveChatTalkPayName);

        ROUTE_TABLE.put(IM_TO_CUSTOM, ActivityNames.chatName);
        ROUTE_TABLE.put(SCALE_LIST, ActivityNames.psychologicalTestListName);
        ROUTE_TABLE.put(MY_CONSULT_DETAIL, ActivityNames.myConsultDetailName);
        ROUTE_TABLE.put(MY_LONG_CONSULT_DETAIL, ActivityNames.myLongConsultDetailName);

        ROUTE_TABLE.put(CUSTOM_CONSULT_PAY_ORDER, ActivityNames.consultPayName);
        ROUTE_TABLE.put(MY_COUPON, ActivityNames.myCouponListName);
        ROUTE_TABLE.put(BILL_LIST, ActivityNames.billListName);
        ROUTE_TABLE.put(ACCOUNT_DETAIL, ActivityNames.billDetailName);
        ROUTE_TABLE.put(FIND_DOCTOR_LIST, ActivityNames.findDoctorListName);
        ROUTE_TABLE.put(INQUIRY_SUBMIT, ActivityNames.inquirySubmitName);
        ROUTE_TABLE.put(DOCTOR_REGISTER_MESSAGE, ActivityNames.patientWriteConfirmMessageName);
        ROUTE_TABLE.put(ORDER_REFUND, ActivityNames.orderRefundName);
        ROUTE_TABLE.put(MESSAGE_SYSTEM, ActivityNames.messageSystemName);

    }

    /**
     * 打开医生首页
     */
    private void openDoctorHome(Context context, String path) {
        // Only DOCTOR_HOME is expected here. It starts DrMainActivity directly instead of going
        // through ROUTE_TABLE, even though drMainName is registered for the same path.
        Intent intent = null;
        switch (path) {
            case DOCTOR_HOME:
                intent = new Intent(context, DrMainActivity.class);
                break;
        }
        context.startActivity(intent);
    }


    /**
     * 从Activity打开URL。openScheme的子集。
     */
    public void openSchemeFromActivity(Activity activity, String urlString, int requestCode, Object... args) {
        // USER_DETAIL, DOCTOR_LISTEN_DETAIL, ALBUM_INFO and ALBUM_DETAIL open for a result under
        // requestCode. DOCTOR_CONSULT_DETAIL goes through openWithOrigin, which takes no request
        // code. Any other path falls back to openScheme with args, so requestCode is dropped
        // there.
        if (urlString == null) {
            return;
        }

        URL url = UrlRouter.this.parseUrl(urlString);
        if (url == null) {
            return;
        }
        switch (url.getPath()) {
            case USER_DETAIL:
                // Both keys come from the query; in a non-empty query, a key that is missing is
                // passed as null.
                openWithParamsForResult(activity, url, requestCode, "userId", "position");
                break;
            case DOCTOR_LISTEN_DETAIL:
                openWithParamsForResult(activity, url, requestCode, "doctorId", "position");
                break;
            case DOCTOR_CONSULT_DETAIL:
                openWithOrigin(activity, url, urlString);
                break;
            case ALBUM_INFO:
                openWithParamsForResult(activity, url, requestCode, "albumId");
                break;
            case ALBUM_DETAIL:
                openWithParamsForResult(activity, url, requestCode, "contentId");
                break;
            default:
                openScheme(activity, urlString, args);
        }
    }

    /**
     * 打开URL <Context>
     */
    public void openScheme(Context context, String urlString, Object... args) {
        // Picks a branch by URL path only, so the same path under a custom scheme or a plain http
        // host takes the same branch. args are optional extras read only by DOCTOR_CONSULT_FILTER
        // (a String) and ROOM_INTO (a user bean plus an optional second element); openUrl passes a
        // null array and openUrlWithArg passes two elements. The link is logged before the null
        // check, so a null string is logged too.
        HealthLog.error("somao--", "  schemeurl  " + urlString);

        if (urlString == null) {
            return;
        }
        URL url = parseUrl(urlString);
        if (url == null) {
            return;
        }

        switch (url.getPath()) {

            case HOME:
            case MSG:
            case MY:
            case GROUP:
            case CONSULT:
            case TEST:
                openMainTab(context, url.getPath());
                break;
            case DOCTOR_HOME:
                openDoctorHome(context, url.getPath());
                break;
            case DOCTOR_CONSULT_FILTER:
                // An extra takes priority over the query: a String first argument becomes name;
                // otherwise title, key and value are copied from the query. openUrlWithArg
                // supplies an Integer first, so its calls take the query route.
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    String symStr = (String) args[0];
                    ActivityRouter.create().put("name", symStr).navigate(ROUTE_TABLE.get(DOCTOR_CONSULT_FILTER), false, context);
                } else {
                    openWithParams(context, url, "title", "key", "value");
                }
                break;
            case DOCTOR_CONSULT_DETAIL:
                openWithOrigin(context, url, urlString);
                break;
            // DOCTOR_LISTEN_RESERVE shares this branch, so both screens receive only doctorId from
            // the query.
            case DOCTOR_LISTEN_DETAIL:
            case DOCTOR_LISTEN_RESERVE:
                openWithParams(context, url, "doctorId");
                break;
            case MUSIC_DETAIL:
                openWithParams(context, url, "musicId", "backStop", "tagId", "appBusinessId");
                break;
            case MUSIC_LIST:
                openWithParams(context, url, "type");
                break;
            case GROUP_DETAIL:
                openWithParams(context, url, "momentId");
                break;
            case GROUP_INFO:
                openWithParams(context, url, "groupId");
                break;
            // These three list paths, like SCALE_INDEX and MOOD_DIARY, open CommonFragmentActivity
            // with a fixed fragment tag and ignore the query.
            case SCHEME_DOCTOR_CONSULT_INDEX:
                CommonFragmentActivity.start(context, "consultfg");
                break;
            case DOCTOR_LISTEN_INDEX:
                CommonFragmentActivity.start(context, "listenerfg");
                break;
            case NEWS:
                CommonFragmentActivity.start(context, "informlist");
                break;
            case MOOD_DIARY:
                // A logged-out user is sent to the login interceptor with the whole link instead
                // of the diary screen.
                if (!CurrentData.getDataStore().isLoggedIn()) {
                    //注册登录界面
                    new LoginInterceptor(context, 0, urlString);
                } else {
                    CommonFragmentActivity.start(context, "moodfrg");
                }
                break;

            // Opens the interceptor whatever the login state, unlike MOOD_DIARY and IM_TO_CUSTOM,
            // which only do so when logged out.
            case LOGIN:
                //注册登录界面
                new LoginInterceptor(context, 0, urlString);
                break;
            case LOGIN_HEALTH:
                // Starts the health login screen directly with the full link, bypassing
                // LoginInterceptor.
                HealthLoginActivity.Companion.start(context, 0, urlString);
                break;
            case ALBUM_INFO:
                openWithParams(context, url, "albumId");
                break;
            case ALBUM_DETAIL:
                openWithParams(context, url, "contentId");
                break;
            case NEWS_DETAIL:
                openNewsDetail(context, url, 2);
                break;
            case NEWS_DETAIL_LIVES:
                openNewsDetail(context, url, 1);
                break;
            case NEWS_DETAIL_VIDEO:
                openNewsDetail(context, url, 0);
                break;
            case LOGOUT:
                // Does nothing when already logged out, so a LoginStateEvent is posted only when a
                // session actually ends.
                if (CurrentData.getDataStore().isLoggedIn()) {
                    HealthLog.error("userEvent", "Scheme退出登录");
                    CurrentData.getDataStore().logout();
                    //退出登录触发登录状态改变事件
                    EventBus.getDefault().post(new LoginStateEvent(1));
                }
                break;
            case CONSULT_ORDER_INTO_ROOM:
                //咨询订单
                Map<String, String> map = parseQuery(url);
                // orderId is passed as found; with no orderId, or no query at all, the value is
                // null.
                String orderId = map.get("orderId");

                ActivityRouter.create().put("orderId", orderId).navigate(ROUTE_TABLE.get(CONSULT_ORDER_INTO_ROOM), false, context);
                break;
            case ORDER_PERFECT_INFO:
                //完善信息
                Map<String, String> map1 = parseQuery(url);
                String orderId1 = map1.get("orderId");
                ActivityRouter.create().put("title", "完善信息").put("orderId", orderId1).navigate(ROUTE_TABLE.get(ORDER_PERFECT_INFO), false, context);
                break;
            // MY_CONSULT and MY_LISTEN open the same screen and differ only in the start value: 1
            // for consult, 2 for listen.
            case MY_CONSULT:
                Map<String, String> map2 = parseQuery(url);
                String orderId2 = map2.get("orderId");
                ActivityRouter.create().put("start", "1").put("orderId", orderId2).navigate(ROUTE_TABLE.get(MY_CONSULT), false, context);
                break;
            case MY_LISTEN:
                Map<String, String> map3 = parseQuery(url);
                String orderId3 = map3.get("orderId");
                ActivityRouter.create().put("start", "2").put("orderId", orderId3).navigate(ROUTE_TABLE.get(MY_LISTEN), false, context);
                break;
            case ORDER_LISTEN_DETAIL:
                // Forces any existing start value to 2 before reading it: ?orderId=9&start=1
                // becomes ?orderId=9&start=2. The regex only rewrites a start parameter that is
                // present, so a link without one still passes start as null. The rewritten string
                // is parsed again; its path is the same.
                openWithParams(context, parseUrl(urlString.replaceAll("([?&])start=[^&]*", "$1start=2")), "orderId", "start");
                break;
            case ORDER_CONSULT_DETAIL://咨询订单
                // Same rewrite as the listen branch, with start forced to 1.
                openWithParams(context, parseUrl(urlString.replaceAll("([?&])start=[^&]*", "$1start=1")), "orderId", "start");
                break;
            case DOCTOR_CONSULT_RESERVE:
                openWithParams(context, url, "doctorId", "serviceType");
                break;
            case COURSE_HOME:
            case COURSE_LIST:
                // Type 2 lets openPageByType choose the course list or course home screen from
                // containerId; the path only selects the family, so COURSE_HOME and COURSE_LIST
                // behave alike.
                openPageByType(context, url, urlString, 2);
                break;
            case IM_TO_CUSTOM:
                if (!CurrentData.getDataStore().isLoggedIn()) {
                    new LoginInterceptor(context, 0, urlString);
                } else {
                    // start goes in as an int here, while the MY_CONSULT and MY_LISTEN branches
                    // put it as a String.
                    ActivityRouter.create().put("start", 1).navigate(ROUTE_TABLE.get(IM_TO_CUSTOM), false, context);
                }
                break;
            case ROOM_INTO: {
                // Without extras nothing opens. The first extra is cast to
                // ChatCommentBean.UserBean. Exactly two extras select the ChatActivity.start
                // overload with the extra true flag, and the second extra's value is never read.
                if (args == null || args.length == 0) {
                    break;
                }
                ChatCommentBean.UserBean bean = (ChatCommentBean.UserBean) args[0];
                if (args.length == 2) {
                    ChatActivity.start(context, 0, bean.getUser_id(), bean, true);
                } else {
                    ChatActivity.start(context, 0, bean.getUser_id(), bean);
                }
                break;
            }
            case CUSTOM_CONSULT_ORDER:
                openPageByType(context, url, urlString, 6);
                break;
            case SCORE_COMMENT_RECEIVER_LIST_CARD:
                openPageByType(context, url, urlString, 5);
                break;
            case CUSTOM_CONSULTANT_HOME:
                openPageByType(context, url, urlString, 8);
                break;

            case CONSULT_VIDEO_LIST:
            case CONSULT_VIDEO_HOME:
                openPageByType(context, url, urlString, 9);
                break;
            case COMMON_LIST:
                openPageByType(context, url, urlString, 3);
                break;
            case MUSIC_INDEX:
            case MUSIC_MLIST:
            case MUSIC_MY_MLIST:
                openPageByType(context, url, urlString, 1);
                break;
            case USER_DETAIL:
                openWithParams(context, url, "userId");
                break;
            case COUPON_CHILD_LIST:
                openPageByType(context, url, urlString, 4);
                break;
            case LISTEN_ORDER_BACK:
                // A link with this path is consumed here without opening any screen.
                break;
            case DOCTOR_LISTEN_FILTER:
                openWithParams(context, url, "title", "key", "value");
                break;
            case SCORE_TO_SCORE:
                openWithParams(context, url, "orderId", "doctorId", "type");

                break;
            case RECORD_TO_SAVE:
                // No query keys are copied; the screen receives only simpleName.
                openWithParams(context, url);

                break;
            case BILL_LIST:
                openPageByType(context, url, urlString, 10);
                break;
            case ACCOUNT_DETAIL:
                openWithParams(context, url, "detailId");
                break;
            case MESSAGE_SYSTEM:
            case STUDY_COURSE:
                openWithParams(context, url);
                break;
            case MY_COUPON:
                // The empty-string key copies map.get(""), normally null, and only when the query
                // is non-empty; in practice the screen gets simpleName alone.
                openWithParams(context, url,"");
                break;
            // These three paths pass the whole link through openWithOrigin, as
            // CUSTOM_CONSULT_PAY_ORDER does below.
            case MY_CONSULT_DETAIL:
            case MY_LONG_CONSULT_DETAIL:
            case FIND_DOCTOR_LIST:
                openWithOrigin(context, url, urlString);
                break;
            // Unlike openWithOrigin, the link is passed under originScheme rather than originUrl
            // and no simpleName is added; the target still comes from the table by this path.
            case INQUIRY_SUBMIT:
            case DOCTOR_REGISTER_MESSAGE:
            case ORDER_REFUND:
                // the screen reads its values from the URL (ArgKeys.ORIGIN_SCHEME)
                ActivityRouter.create().put("originScheme", urlString).navigate(ROUTE_TABLE.get(url.getPath()), false, context);
                break;
            case MY_CONSULT_HOME:
            case MY_CONSULT_LIST:
                openPageByType(context, url, urlString, 7);

                break;
            case CUSTOM_CONSULT_PAY_ORDER:
                openWithOrigin(context, url, urlString);
                break;
            case PAY_ORDER:
                // Every occurrence of source anywhere in the string becomes tag before parsing, so
                // ?orderId=5&source=app is read as tag=app.
                openWithParams(context, parseUrl(urlString.replace("source", "tag")), "orderId", "tag");
                break;
            case SCALE_INDEX:
                CommonFragmentActivity.start(context, "psychologicalfg");
                break;
            case SCALE_DETAIL:
                // No activity is passed, and code 2457 selects the plain-start branch in
                // openWebWithPlaceholders, so the page opens with startActivity rather than for a
                // result.
                openWebWithPlaceholders(null, context, url, 2457);
                break;
            case SCALE_LIST:
                openWithParams(context, url, "categoryId");

                break;
            default:
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", url.toString());
                intent.putExtra("html_title", true);
                context.startActivity(intent);
        }
    }


    /**
     * Fills the scale page template kept in session state with the link's query and opens it in
     * WebActivity. style defaults to common, while orderId and page default to empty text. An
     * empty query leaves the template unfilled, placeholders and all, but it still opens. An empty
     * template opens nothing.
     */
    private void openWebWithPlaceholders(Activity activity, Context context, URL url, int requestCode) {
        String placeholderUrl = AppConstants.SessionState.getScaleUrl();

        if (!TextUtils.isEmpty(placeholderUrl)) {
            Map<String, String> map = parseQuery(url);
            if(!map.isEmpty()) {

                // Replacement is plain text: with template ...?id=[scaleId]&style=[style] and
                // query scaleId=7, the result is ...?id=7&style=common.
                placeholderUrl = placeholderUrl.replace("[scaleId]", map.get("scaleId"));
                if (map.get("style")!=null) {
                    placeholderUrl = placeholderUrl.replace("[style]", map.get("style"));
                }else {
                    placeholderUrl = placeholderUrl.replace("[style]", "common");
                }

                if (map.get("orderId")!=null) {
                    placeholderUrl = placeholderUrl.replace("[orderId]", map.get("orderId"));

                }else {
                    placeholderUrl = placeholderUrl.replace("[orderId]", "");
                }

                if (map.get("page")!=null) {
                    placeholderUrl = placeholderUrl.replace("[page]", map.get("page"));
                }else {
                    placeholderUrl = placeholderUrl.replace("[page]", "");
                }

            }
        }
        if (!TextUtils.isEmpty(placeholderUrl)) {
            // 2457: opened from a Context without expecting a result
            if (requestCode == 2457 && context != null) {
                // simpleName carries the top activity's local class name, read at launch time, in
                // both branches.
                String mSimpleName = ActivityTaskManager.Companion.getInstance().getTopActivity().getLocalClassName();
                HealthLog.error("somao--", "mSimpleName   开始 " + mSimpleName);
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", placeholderUrl);
                intent.putExtra("html_title", true);
                intent.putExtra("simpleName", mSimpleName);
                context.startActivity(intent);

            } else {
                // Reached from openSchemeForResult, which passes a null context, so activity
                // builds the intent and startActivityForResult uses requestCode; this branch needs
                // a non-null activity.
                String mSimpleName = ActivityTaskManager.Companion.getInstance().getTopActivity().getLocalClassName();
                HealthLog.error("somao--", "mSimpleName   开始 " + mSimpleName);
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", placeholderUrl);
                intent.putExtra("html_title", true);
                intent.putExtra("simpleName", mSimpleName);
                activity.startActivityForResult(intent, requestCode);

            }
        }

    }


    /**
     * Opens list-style pages keyed by the query's containerId. type picks a family of screens, and
     * a digit group found inside containerId with contains, not equality, picks the screen.
     * Without containerId nothing opens. pageType defaults to 1001; 1002 does nothing, and any
     * other value matches no case. For example, type 9 with containerId 20111 opens videoListName,
     * while a containerId holding neither 20110 nor 20111 opens nothing.
     */
    public void openPageByType(Context context, URL url, String originUrl, int type) {
        Map<String, String> query = parseQuery(url);
        String containerId = query.get("containerId");
        String pageType = query.get("pageType");
        if (TextUtils.isEmpty(pageType)) {
            pageType = "1001";
        }
        if (TextUtils.isEmpty(containerId)) {
            return;
        }
        // pageType cannot be null here because empty values were replaced with 1001 above.
        switch (Objects.requireNonNull(pageType)) {
            case "1001":
                if (type == 1) {
                    // Only type 1 has a fallback: a containerId with 20100 opens the music home,
                    // and any other opens the common music list.
                    ActivityRouter.create().put("containerId", containerId).put("originUrl",originUrl).navigate(containerId.contains("20100") ? ActivityNames.musicHomeName : ActivityNames.commonMusicListName, false, context);
                }else if (type == 2) {
                    ActivityRouter router = ActivityRouter.create().put("containerId", containerId).put("originUrl",originUrl);
                    if (containerId.contains("20102")) {
                        router.navigate(ActivityNames.courseListName, false, context);
                    } else if (containerId.contains("20103")) {
                        router.navigate(ActivityNames.courseHomeName, false, context);
                    }
                }else if (type == 3) {
                    ActivityRouter router = ActivityRouter.create().put("containerId", containerId).put("originUrl",originUrl);
                    // Type 3 accepts either code. For types 2 to 10, when no expected code
                    // appears, the prepared router is dropped without navigating.
                    if (containerId.contains("20999") || containerId.contains("20101")) {
                        router.navigate(ActivityNames.commonListName, false, context);
                    }
                }else if (type == 4) {
                    ActivityRouter router = ActivityRouter.create().put("containerId", containerId).put("originUrl",originUrl);
                    if (containerId.contains("20104")) {
                        router.navigate(ActivityNames.myCouponChildListName, false, context);
                    }
                }else if (type == 5) {
                    ActivityRouter router = ActivityRouter.create().put("containerId", containerId).put("originUrl",originUrl);
                    if (containerId.contains("20105")) {
                        router.navigate(ActivityNames.evaluationCommonListName, false, context);
                    }
                }else if (type == 6) {
                    ActivityRouter router = ActivityRouter.create().put("containerId", containerId).put("originUrl",originUrl);
                    if (containerId.contains("50000")) {
                        router.navigate(ActivityNames.consultOrderName, false, context);
                    }
                }else if (type == 7) {
                    ActivityRouter router = ActivityRouter.create().put("containerId", containerId).put("originUrl",originUrl);
                    if (containerId.contains("20106")) {
                        router.navigate(ActivityNames.myConsultHomeName, false, context);
                    }
                }else if (type == 8) {
                    ActivityRouter router = ActivityRouter.create().put("containerId", containerId).put("originUrl",originUrl);
                    if (containerId.contains("20108")) {
                        router.navigate(ActivityNames.consultantListName, false, context);
                    }
                }else if (type == 9) {
                    ActivityRouter router = ActivityRouter.create().put("containerId", containerId).put("originUrl",originUrl);
                    if (containerId.contains("20110")) {
                        router.navigate(ActivityNames.videoHomeName, false, context);
                    } else if (containerId.contains("20111")) {
                        router.navigate(ActivityNames.videoListName, false, context);
                    }
                }else if (type == 10) {
                    ActivityRouter router = ActivityRouter.create().put("containerId", containerId).put("originUrl",originUrl);
                    if (containerId.contains("20112")) {
                        router.navigate(ActivityNames.billListName, false, context);
                    }
                }
                break;
            case "1002":
                break;
        }
    }


    /**
     * Copies only the listed keys from the query. A key the query lacks is passed as null, and
     * nothing is copied when the query is empty. simpleName, the top activity's local class name,
     * is always added. The target is the ROUTE_TABLE entry for the URL path, so the path must have
     * been registered.
     */
    public void openWithParams(Context context, URL url, String... args) {

        String mSimpleName = ActivityTaskManager.Companion.getInstance().getTopActivity().getLocalClassName();
        Map<String, String> map = parseQuery(url);
        ActivityRouter router = ActivityRouter.create();

        if (!map.isEmpty()) {
            for (String key : args) {
                router.put(key, map.get(key));
            }
        }
        router.put("simpleName", mSimpleName);
        router.navigate(ROUTE_TABLE.get(url.getPath()), false, context);
    }

    /**
     * Passes the whole link as originUrl instead of single values, leaving the screen to read its
     * own parameters. originUrl is the string as the caller gave it, not the rewritten http form.
     */
    public void openWithOrigin(Context context, URL url, String originUrl) {
        String mSimpleName = ActivityTaskManager.Companion.getInstance().getTopActivity().getLocalClassName();
        ActivityRouter router = ActivityRouter.create();

        router.put("simpleName", mSimpleName);
        router.put("originUrl", originUrl);
        router.navigate(ROUTE_TABLE.get(url.getPath()), false, context);
    }

    /**
     * Returns the raw, undecoded value. It returns an empty string when the key is absent or the
     * URL has no usable query, and also when the key is present with an empty value.
     */
    public String getQueryParam(URL url, String name) {
        Map<String, String> map = parseQuery(url);
        if (!map.isEmpty() && map.containsKey(name)) {
            return map.get(name);
        }
        return "";
    }


    /**
     * Same key copying as openWithParams, but the router's navigate also gets requestCode with the
     * activity as the starting context.
     */
    public void openWithParamsForResult(Activity context, URL url, int requestCode, String... args) {
        String mSimpleName = ActivityTaskManager.Companion.getInstance().getTopActivity().getLocalClassName();
        Map<String, String> map = parseQuery(url);
        ActivityRouter router = ActivityRouter.create();

        if (!map.isEmpty()) {
            for (String key : args) {
                router.put(key, map.get(key));
            }
        }
        router.put("simpleName", mSimpleName);
        router.navigate(ROUTE_TABLE.get(url.getPath()), false, context, requestCode);
    }

    /**
     * A lone null argument reaches openScheme's varargs as a null array, not a one-element array,
     * so branches that read extras see none.
     */
    public void openUrl(Context context, String urlString) {
        if (urlString == null) {
            return;
        }
        openScheme(context, urlString, null);
    }

    /**
     * Sends two extras, the boxed int and a null, so args.length is 2. DOCTOR_CONSULT_FILTER
     * ignores the Integer and reads its query instead.
     */
    public void openUrlWithArg(Context context, String urlString, int arg) {
        if (urlString == null) {
            return;
        }
        openScheme(context, urlString, arg, null);
    }

    /**
     * 从Activity打开URL。openScheme的子集。
     */
    public void openSchemeForResult(Activity ac, String urlString, int requestCode, Object... args) {
        // Only SCALE_DETAIL opens for a result, passing requestCode to openWebWithPlaceholders
        // with a null context. Every other path goes through openUrl, where requestCode and args
        // are dropped. Both the link and its parsed path are logged.
        HealthLog.error("somao--", "  schemeurl  " + urlString);
        if (urlString == null) {
            return;
        }

        URL url = UrlRouter.this.parseUrl(urlString);
        if (url == null) {
            return;
        }
        HealthLog.error("somao--", " uri.getPath  " + url.getPath());

        switch (url.getPath()) {
            case SCALE_DETAIL:
                openWebWithPlaceholders(ac, null, url, requestCode);
                break;
            default:
                openUrl(ac, urlString);
                break;
        }
    }

    /**
     * Expects a key=value string and treats the value as missing when it is the literal text null
     * or empty.
     */
    private boolean isParamValid(String param) {
        if (param == null) {
            return false;
        } else {
            String[] split = param.split("=");
            return !split[1].equals("null") && !split[1].equals("");
        }
    }


    /**
     * startType is the only difference between the three news paths: 2 for NEWS_DETAIL, 1 for
     * NEWS_DETAIL_LIVES, 0 for NEWS_DETAIL_VIDEO. Nothing opens when the query is empty, and a
     * missing contentId is passed as null. The target name is used directly, not looked up in
     * ROUTE_TABLE.
     */
    private void openNewsDetail(Context context, URL url, int startType) {
        Map<String, String> map = parseQuery(url);
        if (!map.isEmpty()) {
            ActivityRouter.create().put("contentId", map.get("contentId")).put("startType", startType).navigate(ActivityNames.universityDetailName, false, context);
        }
    }

    /**
     * Get url's query parameters, pairs separated by &
     *
     * @param url URL
     * @return map of parameters
     */
    public static Map<String, String> parseQuery(URL url) {
        // Splits the raw query into key/value pairs without URL-decoding and returns a new HashMap
        // on each call. A query with no '=' at all, or one StringUtils reports empty, yields an
        // empty map. A repeated key keeps its last value.
        Map<String, String> map = new HashMap<>();

        String query = url.getQuery();
        if (StringUtils.isEmpty(query)) {
            return map;
        }
        try {
            // Each pair splits on its first '=' only, so values may contain '=': a=1&b=x=y&c
            // yields {a=1, b=x=y}, and c is dropped because it has no '=' and its exception is
            // swallowed. A single pair without '&' takes the second branch.
            if (!query.isEmpty() && query.contains("&") && query.contains("=")) {
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    try {
                        String[] keyValuePair = pair.split("=", 2);
                        map.put(keyValuePair[0], keyValuePair[1]);
                    } catch (Exception ignore) {
                    }
                }
            } else if (!query.isEmpty() && query.contains("=")) {
                String[] keyValuePair = query.split("=", 2);
                map.put(keyValuePair[0], keyValuePair[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
}
