/*
 * Turns app link strings into screen launches: getURL rewrites the zdhealth:/ and somou:/ prefixes
 * into an http URL on a fixed host so java.net.URL can parse them, and startScheme switches on the
 * resulting path. Most paths go through startTargetActivity, which copies chosen query parameters
 * into ActivityRouter and starts the class name stored for that path in the static schemeBus map.
 * Other paths build intents directly, open CommonFragmentActivity pages, or check login first. The
 * map is filled when get() first builds the singleton, so every path routed through schemeBus
 * needs an entry in initScheme, and paths with no case fall back to WebActivity.
 */
package com.zendemex.health.utils;

import android.content.Context;
import android.content.Intent;

import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.base.dao.CurrentData;
import app.health.router.ActivityRouter;
import com.zendemex.base.util.Loger;
import com.zendemex.base.util.StartCommFull;
import app.health.util.StringUtils;
import com.zendemex.health.bean.MainAcStateEvent;
import com.zendemex.health.bean.event.LoginStateEvent;
import com.zendemex.health.ui.MainActivity;
import com.zendemex.health.ui.WebActivity;
import com.zendemex.health.ui.login.HealthLoginActivity;
import com.zendemex.health.ui.more.CommonFragmentActivity;
import com.zendemex.im.entity.ChatCommentBean;
import com.zendemex.im.ui.ChatActivity;
import com.zendemex.ws.ui.DrMainActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * desc 自定义处理协议
 */
public class SchemeUtil {

    /**
     * Each constant is compared with URL.getPath() as an exact string, so the leading slash is
     * required, and a trailing slash or an extra segment sends the link to the web-view fallback.
     */
    public static final String HOME = "/home";
    public static final String CIRCLE = "/group";
    public static final String CONSULTATION = "/consult";
    public static final String MESSAGE = "/msg";
    public static final String MINE = "/my";
    public static final String DOCTORCONSULTDETAIL = "/doctor/consult_detail";// 咨询师详情
    public static final String DOCTORLISTENDETAIL = "/doctor/listen_detail";//倾诉师详情
    public static final String RECORD_TO_SAVE = "/record/to_save";//保存个人信息
    public static final String USER_DETAIL = "/user/user_detail";//跳入个人信息
    public static final String LISTEN_ORDER_BACK = "/listen/order_back";//退款
    public static final String CONSULT_FILTER = "/doctor/consult_filter";//电话咨询
    public static final String LISTEN_FILTER = "/doctor/listen_filter";//心理倾听
    public static final String TO_SCORE = "/score/to_score";//评分
    public static final String SCALE_HOME = "/scale/index";//量表评测
    public static final String SCALE_DETAIL = "/scale/scale_detail";//量表详情
    public static final String SCALE_LIST = "/scale/scale_list";//云闲听
    public static final String SCHOOL_HOME = "/college/index";//情众高校
    public static final String ALBUM_HOME = "/album";//专辑列表
    public static final String NEWS_DETAIK_VIDEO = "/news/detail_video"; //新闻详情
    public static final String NEWS_DETAIL = "/news/detail"; //新闻详情
    public static final String NEW_DETAIL_LIVES = "/news/detail_lives";//新闻图文
    public static final String LOGIN = "/login"; //登录
    public static final String GOTO_POUROUT = "/room/into";// 导入房间
    public static final String PERSUBSCRIBE = "/order/perfect_info";//信息完善
    public static final String DRORDER_DETAIL_CONSULT = "/order/consult_detail";//咨询师订单详情
    public static final String DRORDER_DETAIL_LISTENER = "/order/listen_detail";//倾诉师订单详情
    public static final String CONSULT_HOME = "/doctor/consult_index";//咨询师首页
    public static final String LISTEN_HOME = "/doctor/listen_index";//倾诉师首页
    public static final String MUSICDETAIL = "/music/detail"; //心音界详情
    public static final String MUSICLIST = "/music/list";//心音界列表
    public static final String DYNAMICDETAIL = "/group/detail";//群组动态
    public static final String CIRCLEDETAIL = "/group/info";//群组主页
    public static final String ALBUMDETAIL = "/album/info";//专辑详情
    public static final String __LOGOUT__ = "/__logout__";
    public static final String NEWS = "/news";
    public static final String MOOD = "/mood_diary";
    public static final String ROOM_INTO = "/consult/order_into_room";//等待页
    public static final String CONSULT_RESERVE = "/doctor/consult_reserve";// 电话预约
    public static final String LISTEN_RESERVE = "/doctor/listen_reserve";// 倾诉预约
    public static final String UN_PAY = "/pay/order";
    public static final String IM_TO_CUSTOM = "/im/toCustom";
    public static final String DELETE_ORDER = "/delete/order";
    public static final String USER_DETAIL_CONSULT = "/my/consult";//用户咨询订单详情
    public static final String USER_DETAIL_LISTENER = "/my/listen";//用户倾诉订单详情

    /**
     * Maps a path constant to the class name string passed to ActivityRouter.startActivity. It is
     * static and concurrent, so it is shared by every caller. Several paths share one target; for
     * example, the three news detail paths all map to UniversityDetailActivity.
     */
    private static final ConcurrentHashMap<String, String> schemeBus = new ConcurrentHashMap<>();

    /**
     * Created lazily by get(); creating it is what fills schemeBus.
     */
    private static SchemeUtil util;

    private SchemeUtil() {
        initScheme();
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check under the class lock stops two first callers from both running the constructor.
     */
    public static SchemeUtil get() {
        if (util == null) {
            synchronized (SchemeUtil.class) {
                if (util == null) {
                    util = new SchemeUtil();
                }
            }
        }
        return util;
    }

    public URL getURL(String url) {
        if (url == null) {
            return null;
        }
        url = url.replace("zdhealth:/", "http://scheme-host.example").replace("somou:/", "http://scheme-host.example");
        URL uri = null;
        try {
            uri = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Public, so calling it again only overwrites the same keys with the same values. LOGIN is the
     * one entry taken from StartCommFull rather than StartCommFullApp. SCALE_DETAIL, CONSULT_HOME,
     * LISTEN_HOME, __LOGOUT__ and GOTO_POUROUT have no entry, because startScheme handles them
     * without the map.
     */
    public void initScheme() {
        schemeBus.put(HOME, StartCommFullApp.MainActivity);//首页
        schemeBus.put(CIRCLE, StartCommFullApp.MainActivity);//圈子
        schemeBus.put(CONSULTATION, StartCommFullApp.MainActivity);//倾诉
        schemeBus.put(MESSAGE, StartCommFullApp.MainActivity);//消息
        schemeBus.put(MINE, StartCommFullApp.MainActivity);//我的
        schemeBus.put(RECORD_TO_SAVE, StartCommFullApp.CounselorCheckInActivity);//保存个人信息(咨询师信息)
        schemeBus.put(LISTEN_ORDER_BACK, StartCommFullApp.BackMoneyActivity);//退款
        schemeBus.put(DOCTORCONSULTDETAIL, StartCommFullApp.ConsultantHomeActivity);//咨询师详情
        schemeBus.put(USER_DETAIL, StartCommFullApp.AdultActivity);//跳入个人信息
        schemeBus.put(DOCTORLISTENDETAIL, StartCommFullApp.ChatTalkHomeActivity);//倾听详情
        schemeBus.put(CONSULT_FILTER, StartCommFullApp.ConsultationDetailActivity);// 电话咨询
        schemeBus.put(LISTEN_FILTER, StartCommFullApp.ChattalkDetailActivity);// 漫谈
        schemeBus.put(TO_SCORE, StartCommFullApp.EvaluationActivity);//评分
        schemeBus.put(SCALE_HOME, StartCommFullApp.CommonFragmentActivity);//量表评测
        schemeBus.put(SCHOOL_HOME, StartCommFullApp.SchoolListActivity);//情众高校
        schemeBus.put(UN_PAY, StartCommFullApp.PayActivity);//支付
        schemeBus.put(MUSICDETAIL, StartCommFullApp.MusicPlayActivity);//心音界详情
        schemeBus.put(MUSICLIST, StartCommFullApp.MusicFragActivity);//心音界列表
        schemeBus.put(DYNAMICDETAIL, StartCommFullApp.GroupNewsDetailsActivity);//群组动态
        schemeBus.put(CIRCLEDETAIL, StartCommFullApp.HobbyDetailActivity);//群组主页
        schemeBus.put(NEWS, StartCommFullApp.CommonFragmentActivity);//新闻活动
        schemeBus.put(MOOD, StartCommFullApp.CommonFragmentActivity);//情绪日记
        schemeBus.put(ALBUM_HOME, StartCommFullApp.SchoolListActivity);//专辑列表
        schemeBus.put(ALBUMDETAIL, StartCommFullApp.SchoolDetailActivity);//专辑详情
        schemeBus.put(NEWS_DETAIL, StartCommFullApp.UniversityDetailActivity);//新闻详情
        schemeBus.put(NEWS_DETAIK_VIDEO, StartCommFullApp.UniversityDetailActivity);//新闻详情
        schemeBus.put(NEW_DETAIL_LIVES, StartCommFullApp.UniversityDetailActivity);//新闻详情
        schemeBus.put(LOGIN, StartCommFull.LoginActivity);//登录
        schemeBus.put(ROOM_INTO, StartCommFullApp.ConsultWaitActivity);//等待页
        schemeBus.put(PERSUBSCRIBE, StartCommFullApp.MackConsultantActivity);//信息完善
        schemeBus.put(DRORDER_DETAIL_LISTENER, StartCommFullApp.DrOrderDetailActivity);//咨询师完成倾诉订单详情
        schemeBus.put(DRORDER_DETAIL_CONSULT, StartCommFullApp.DrOrderDetailActivity);//咨询师完成咨询订单详情
        schemeBus.put(USER_DETAIL_CONSULT, StartCommFullApp.ConsultOrPourOrderActivity);//用户咨询订单详情
        schemeBus.put(USER_DETAIL_LISTENER, StartCommFullApp.ConsultOrPourOrderActivity);//用户完成倾诉订单详情
        schemeBus.put(CONSULT_RESERVE, StartCommFullApp.ReserveTimeActivity);//咨询预约
        schemeBus.put(LISTEN_RESERVE, StartCommFullApp.ReserveChatTalkPayActivity);//倾诉预约
        schemeBus.put(IM_TO_CUSTOM, StartCommFullApp.ChatActivity);//im客服
        schemeBus.put(SCALE_LIST, StartCommFullApp.PsychologicalTestSortActivity);//云闲听
    }

    /**
     * Entry point without extra arguments. Passing (Object[]) null makes obj null in the varargs
     * overload, so CONSULT_FILTER takes its query branch and GOTO_POUROUT does nothing.
     */
    public void startScheme(Context context, String schemePath) {
        if (schemePath == null) {
            return;
        }
        startScheme(context, schemePath, (Object[]) null);
    }

    /**
     * Opens a tab of the main screen. The index 0 to 4 (HOME, CIRCLE, CONSULTATION, MESSAGE, MINE)
     * is both posted to EventBus subscribers as a MainAcStateEvent and put in the "point" extra of
     * the started intent. Callers must pass one of these five paths, since any other leaves intent
     * null.
     */
    private void startHomeActivity(Context context, String path) {
        Intent intent = null;
        switch (path) {
            case HOME:
                intent = new Intent(context, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(0));
                intent.putExtra("point", 0);
                break;
            case CIRCLE:
                intent = new Intent(context, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(1));
                intent.putExtra("point", 1);
                break;
            case CONSULTATION:
                intent = new Intent(context, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(2));
                intent.putExtra("point", 2);
                break;
            case MESSAGE:
                // A missing roletype reads as 0 and opens MainActivity; only 1 or 2 selects
                // DrMainActivity. The tab index is 3 either way.
                int roleType = UserDefaults.getInstance().getValue("roletype", 0);
                if (roleType == 1 || roleType == 2) {//咨询师和倾诉师
                    intent = new Intent(context, DrMainActivity.class);
                } else {
                    intent = new Intent(context, MainActivity.class);
                }
                EventBus.getDefault().post(new MainAcStateEvent(3));
                intent.putExtra("point", 3);
                break;
            case MINE:
                intent = new Intent(context, MainActivity.class);
                EventBus.getDefault().post(new MainAcStateEvent(4));
                intent.putExtra("point", 4);
                break;
        }
        context.startActivity(intent);
    }

    /**
     * Main dispatcher. Extra arguments in obj are read only by CONSULT_FILTER, which takes a
     * String name, and GOTO_POUROUT, which takes a ChatCommentBean.UserBean. A null or unparsable
     * url returns after logging, with no screen opened.
     */
    public void startScheme(Context context, String url, Object... obj) {
        Loger.e("somao--", "  schemeurl  " + url);
        if (url == null) {
            return;
        }
        final URL uri = getURL(url);
        if (uri == null) return;
        Loger.e("somao--", " uri.getPath  " + uri.getPath());
        // Only the path selects the case; host and query do not. An ordinary http link whose path
        // equals a constant is therefore also opened natively.
        switch (uri.getPath()) {
            case HOME:
            case CIRCLE:
            case CONSULTATION:
            case MESSAGE:
            case MINE:
                startHomeActivity(context, uri.getPath());
                break;
            case RECORD_TO_SAVE:
            case SCHOOL_HOME:
            case ALBUM_HOME:
                startTargetActivity(context, uri);
                break;
            case CONSULT_FILTER://电话咨询
                // A String first argument wins over the query: it is sent as "name", and the
                // title, key and value query parameters are ignored.
                if (obj != null && obj.length > 0 && obj[0] instanceof String) {
                    String name = (String) obj[0];
                    ActivityRouter.getInstance().put("name", name).startActivity(schemeBus.get(CONSULT_FILTER), false, context);
                } else
                    startTargetActivity(context, uri, "title", "key", "value");
                break;
            case LISTEN_FILTER://心理倾听
                startTargetActivity(context, uri, "title", "key", "value");
                break;
            case DOCTORCONSULTDETAIL://咨询师详情
            case DOCTORLISTENDETAIL://倾听师详情
            case LISTEN_RESERVE://倾诉预约
                startTargetActivity(context, uri, "doctorId");
                break;
            case USER_DETAIL:
                startTargetActivity(context, uri, "userId");
                break;
            case LISTEN_ORDER_BACK:
                startTargetActivity(context, uri, "orderId", "imageUrl", "name", "content", "price");
                break;
            case TO_SCORE://调用通知评分
                startTargetActivity(context, uri, "orderId", "doctorId","type");
                break;
            case UN_PAY:
                // Renames the source parameter to tag by plain text replacement over the whole
                // URL, then reparses it. For example, "?orderId=7&source=2" yields orderId "7" and
                // tag "2". Every occurrence of "source" is replaced, including ones inside values.
                url = url.replace("source", "tag");
                URL url2 = getURL(url);
                startTargetActivity(context, url2, "orderId", "tag");
                break;
            case SCALE_DETAIL:
                // The remote-config scale URL is a template with [scaleId] and [style]
                // placeholders. With the query "scaleId=12" they are filled with "12" and
                // "common". With an empty query the template is opened unchanged.
                String scaleUrl = CurrentData.remoteConfig().get().getBasic().getScaleUrl();
                Map<String, String> params = getParamsMap(uri);
                if (!params.isEmpty()) {
                    scaleUrl = scaleUrl.replace("[scaleId]", params.get("scaleId"));
                    if (params.get("style") != null) {
                        scaleUrl = scaleUrl.replace("[style]", params.get("style"));
                    } else {
                        scaleUrl = scaleUrl.replace("[style]", "common");
                    }
                }
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", scaleUrl);
                intent.putExtra("html_title", true);
                context.startActivity(intent);
                break;
            case MUSICDETAIL:
                startTargetActivity(context, uri, "musicId");
                break;
            case MUSICLIST:
                startTargetActivity(context, uri, "type");
                break;
            case DYNAMICDETAIL:
                startTargetActivity(context, uri, "momentId");
                break;
            case CIRCLEDETAIL:
                startTargetActivity(context, uri, "groupId");
                break;
            case CONSULT_HOME:
                CommonFragmentActivity.start(context, "consultfg");
                break;
            case LISTEN_HOME:
                CommonFragmentActivity.start(context, "listenerfg");
                break;
            case NEWS:
                CommonFragmentActivity.start(context, "informlist");
                break;
            case MOOD:
                // The mood diary needs a logged-in user; otherwise the login screen opens with
                // type 0 instead.
                if (CurrentData.user().alreadyLogin()) {
                    CommonFragmentActivity.start(context, "moodfrg");
                } else {
                    ActivityRouter.getInstance()
                            .put("type", 0)
                            .startActivity(StartCommFull.LoginActivity, false, context);

                }
                break;
            case SCALE_HOME:
                CommonFragmentActivity.start(context, "psychologicalfg");
                break;
            case ALBUMDETAIL:
                startTargetActivity(context, uri, "albumId");
                break;
            case NEWS_DETAIL:
                // The three news paths share UniversityDetailActivity and differ only in the
                // startType passed: 2 for detail, 1 for lives and 0 for video.
                startUniversityActivity(context, uri, 2);
                break;
            case NEW_DETAIL_LIVES:
                startUniversityActivity(context, uri, 1);
                break;
            case NEWS_DETAIK_VIDEO:
                startUniversityActivity(context, uri, 0);
                break;
            case LOGIN:
                HealthLoginActivity.Companion.start(context, 0, "");
                break;
            case __LOGOUT__:
                // Logs out and posts LoginStateEvent(1) only when a user is logged in; otherwise
                // the link has no effect.
                if (CurrentData.user().alreadyLogin()) {
                    CurrentData.user().logout();
                    EventBus.getDefault().post(new LoginStateEvent(1));
                }
                break;
            case ROOM_INTO:
                Map<String, String> params1 = getParamsMap(uri);
                // A missing orderId is forwarded as null, since this case does not check the
                // query.
                ActivityRouter.getInstance().put("orderId", params1.get("orderId")).startActivity(schemeBus.get(ROOM_INTO), false, context);
                break;
            case PERSUBSCRIBE:
                Map<String, String> params2 = getParamsMap(uri);
                ActivityRouter.getInstance().put("title", "完善信息").put("orderId", params2.get("orderId")).startActivity(schemeBus.get(PERSUBSCRIBE), false, context);
                break;

            case USER_DETAIL_CONSULT:
                Map<String, String> params4 = getParamsMap(uri);
                // Both user order paths open ConsultOrPourOrderActivity. The string "start" value,
                // "1" for consult and "2" for listen, is the only thing that tells them apart.
                ActivityRouter.getInstance().put("start", "1").put("orderId", params4.get("orderId")).startActivity(schemeBus.get(USER_DETAIL_CONSULT), false, context);
                break;
            case USER_DETAIL_LISTENER:
                Map<String, String> params5 = getParamsMap(uri);
                ActivityRouter.getInstance().put("start", "2").put("orderId", params5.get("orderId")).startActivity(schemeBus.get(USER_DETAIL_LISTENER), false, context);
                break;
            case DRORDER_DETAIL_LISTENER:
                // Forces the start parameter to 2 (1 in the consult case below), whatever value
                // the link carried: "?orderId=9&start=0" becomes "?orderId=9&start=2". If the link
                // has no start parameter, nothing is added and start is forwarded as null. Both
                // order paths share DrOrderDetailActivity.
                url = url.replaceAll("([?&])start=[^&]*", "$1start=2");
                URL url3 = getURL(url);
                startTargetActivity(context, url3, "orderId", "start");
                break;
            case DRORDER_DETAIL_CONSULT:
                url = url.replaceAll("([?&])start=[^&]*", "$1start=1");
                URL url4 = getURL(url);
                startTargetActivity(context, url4, "orderId", "start");
                break;
            case CONSULT_RESERVE:
                startTargetActivity(context, uri, "doctorId", "serviceType");
                break;
            case IM_TO_CUSTOM:
                if (CurrentData.user().alreadyLogin()) {
                    // Unlike the user order cases, start is put here as the int 1, not a string.
                    ActivityRouter.getInstance().put("start", 1).startActivity(schemeBus.get(IM_TO_CUSTOM), false, context);
                } else {
                    ActivityRouter.getInstance()
                            .put("type", 0)
                            .startActivity(StartCommFull.LoginActivity, false, context);
                }
                break;
            case GOTO_POUROUT:
                // Needs a ChatCommentBean.UserBean as the first extra argument; without any
                // arguments the link is ignored.
                if (obj == null || obj.length == 0) {
                    break;
                }
                ChatCommentBean.UserBean bean = (ChatCommentBean.UserBean) obj[0];
                // Exactly two arguments selects the overload with a trailing true. The second
                // argument's value is never read, only the count.
                if (obj.length == 2) {
                    ChatActivity.start(context, 0, bean.getUser_id(), bean, true);
                } else {
                    ChatActivity.start(context, 0, bean.getUser_id(), bean);
                }
                break;
            case SCALE_LIST:
                startTargetActivity(context, uri, "categoryId");
                break;
            default:
                // Fallback for any unmatched path. It opens the parsed URL in WebActivity, so a
                // custom-scheme link arrives there in its rewritten http form.
                Intent intent1 = new Intent(context, WebActivity.class);
                intent1.putExtra("url", uri.toString());
                intent1.putExtra("html_title", true);
                context.startActivity(intent1);
        }
    }

    /**
     * Opens SchoolDetailActivity with albumId only when the URL has a query; a bare path opens
     * nothing.
     */
    private void startSchoolDetailActivity(Context context, URL uri) {
        Map<String, String> params = getParamsMap(uri);
        if (!params.isEmpty()) {
            ActivityRouter.getInstance().put("albumId", params.get("albumId")).startActivity(StartCommFullApp.SchoolDetailActivity, false, context);
        }
    }

    /**
     * Copies only the named keys from the query into ActivityRouter, then starts the class name
     * registered in schemeBus for the URL path. A named key absent from the query is put as null,
     * unnamed parameters are dropped, and an empty query puts nothing. For example,
     * "/doctor/consult_detail?doctorId=5&x=1" with key doctorId puts doctorId "5" and starts the
     * ConsultantHomeActivity name. The path must have a schemeBus entry, otherwise null is passed
     * as the target.
     */
    public void startTargetActivity(Context context, URL uri, String... key) {
        Map<String, String> params = getParamsMap(uri);
        ActivityRouter instance = ActivityRouter.getInstance();
        if (!params.isEmpty()) {
            for (String s : key) {
                instance.put(s, params.get(s));
            }
            instance.startActivity(schemeBus.get(uri.getPath()), false, context);
        } else {
            instance.startActivity(schemeBus.get(uri.getPath()), false, context);
        }
    }

    /**
     * Sends the text between the first and second '=' of the query as content; for example,
     * "content=abc" gives "abc". Queries rejected by isCheckQuery open nothing.
     */
    private void startPlaceOrderActivity(Context context, URL uri, String key) {
        String query = uri.getQuery();
        if (isCheckQuery(query)) {
            String[] strs = query.split("=");
            ActivityRouter.getInstance().put("content", strs[1]).startActivity(StartCommFullApp.PlaceOrderActivity, false, context);
        }
    }

    private void startUniversityActivity(Context context, URL uri, int type) {
        Map<String, String> params = getParamsMap(uri);
        if (!params.isEmpty()) {
            ActivityRouter.getInstance().put("contentId", params.get("contentId")).put("startType", type).startActivity(StartCommFullApp.UniversityDetailActivity, false, context);
        }
    }

    /**
     * Compares the second piece of query.split("=") with "null" and "". For example, "id=5" passes
     * and "id=null" fails.
     */
    private boolean isCheckQuery(String query) {
        if (query == null) {
            return false;
        }
        String[] strs = query.split("=");
        if (strs[1].equals("null") || strs[1].equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Parses the raw query into a new map, keeping values as written, with no percent-decoding.
     * Each pair is split only at its first '=', so values may contain '=', and a later duplicate
     * key overwrites an earlier one. For example, "a=1&b&c=x=y" gives {a=1, c=x=y}, skipping the
     * pair b. A query with no '=' gives an empty map.
     */
    public static Map<String, String> getParamsMap(URL url) {
        String paramsStr = url.getQuery();
        Map<String, String> paramsMap = new HashMap<>();
        if (StringUtils.isEmpty(paramsStr)) {
            return paramsMap;
        }
        try {
            //有多个参数的,使用&分割，键值使用=号分割
            if (!paramsStr.isEmpty() && paramsStr.contains("&") && paramsStr.contains("=")) {
                String[] paramsArr = paramsStr.split("&");
                for (String single : paramsArr) {
                    try {
                        String[] params = single.split("=", 2);
                        // A pair without '=' has no params[1]; the exception is caught here, so
                        // only that pair is lost.
                        paramsMap.put(params[0], params[1]);
                    } catch (Exception e) {
                    }
                }
                //只有一个参数，仅使用=号格式
            } else if (!paramsStr.isEmpty() && paramsStr.contains("=")) {
                // Single-pair form: "orderId=9" gives {orderId=9}, and "orderId=" gives an
                // empty-string value because split with a limit keeps the trailing empty piece.
                String[] params = paramsStr.split("=", 2);
                paramsMap.put(params[0], params[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paramsMap;
    }
}
