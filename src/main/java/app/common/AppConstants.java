/*
 * Holds app-wide values. Mutable static fields keep session and device state (tokens, phone, name,
 * location, balance, unread count) that any code can read or reassign. Final constants supply
 * millisecond durations, host names and URL prefixes, string keys, type tags, payment-type
 * strings, display labels and numeric codes. It extends Constants, so its names sit alongside the
 * inherited ones.
 */
package app.common;

import com.ixrorel.module.share.Constants;

public class AppConstants extends Constants {

    /**
     * These start as empty strings rather than null, so a missing value shows up as isEmpty.
     */
    public static String token = "";



    public static String authToken = "";
    public static String userPhone = "";

    public static String userName = "";


    public static String version = "1";
    public static String deviceId = "";
    public static String channel = "";
    /**
     * A boxed Long, so unlike the primitive fields it can hold null, and unboxing a null would
     * throw.
     */
    public static Long lastUpdateTime = 0L;


    /**
     * Both start at 0.0, so until they are assigned the pair reads as a real coordinate at 0,0.
     */
    public static double latitude = 0.0D;
    public static double longitude = 0.0D;


    public static double balance = 0.0D;

    public static int unreadCount = 0;

    /**
     * Holds the same string as WXPAY_TYPE, but it is not final and can change at run time.
     */
    public static String defaultPayType = "wxpay";

    public static String CONSULT_OVER_TIME_KEY = "consult_over_time";

    public static final String WX_API_BASE_URL = "https://api.weixin.qq.com/sns";

    /**
     * 15分钟
     */
    public static final long TIMEOUT_15_MIN_MS = 15 * 60 * 1000;
    /**
     * 25分钟
     */
    public static final long TIMEOUT_25_MIN_MS = 25 * 60 * 1000;
    /**
     * 50分钟
     */
    public static final long TIMEOUT_50_MIN_MS = 50 * 60 * 1000;
    /**
     * 75分钟
     */
    public static final long TIMEOUT_75_MIN_MS = 75 * 60 * 1000;
    /**
     * 100分钟
     */
    public static final long TIMEOUT_100_MIN_MS = 100 * 60 * 1000;

    /**
     * These products are computed in int arithmetic and then widened to long. The largest, one day
     * at 86,400,000, and the 100-minute timeout at 6,000,000 both stay well inside int range.
     */
    public static final long ONE_HOUR_MS = 60 * 60 * 1000;

    public static final long ONE_DAY_MS = 24 * 60 * 60 * 1000;

    /**
     * Display labels, reassignable because they are not final.
     */
    public static String DELAY_15_MIN_TEXT = "15分钟后";
    public static String DELAY_30_MIN_TEXT = "30分钟后";
    public static String DELAY_1_HOUR_TEXT = "1小时后";
    public static String DELAY_2_HOUR_TEXT = "2小时后";

    /**
     * Non-final ints are not compile-time constants, so they cannot serve as switch case labels.
     */
    public static int STATUS_ZERO = 0;
    public static int STATUS_ONE = 1;
    public static int STATUS_TWO = 2;
    public static int STATUS_THREE = 3;
    public static int STATUS_FOUR = 4;
    public static int STATUS_FIVE = 5;

    /**
     * Host names carry no scheme; prepend HTTPS_PREFIX or HTTP_PREFIX to build a URL.
     */
    public static final String API_HOST = "api.backend.example";
    public static final String TEST_API_HOST = "test.api.backend.example";
    public static final String ALT_API_HOST = "api.backend-alt.example";
    public static final String HTTPS_PREFIX = "https://";
    public static final String HTTP_PREFIX = "http://";

    public static final int DEFAULT_MODE = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;

    /**
     * Both inner classes hold only compile-time constants, which callers reach as, for example,
     * AppConstants.ActionType.DELETE_ACTION without any instance.
     */
    public class ActionType {
        public static final String DELETE_ACTION = "delete";
        public static final String CREATE_ACTION = "create";
    }

    public class StatusCode {
        public static final int CODE_16 = 16;
        public static final int CODE_17 = 17;
        public static final int CODE_18 = 18;
        public static final int CODE_19 = 19;
        public static final int CODE_20 = 20;
    }

    /**
     * A timeout stored as text, so callers must parse it into 20000 milliseconds before use.
     */
    public static final String REQUEST_TIMEOUT_MS = "20000";

    public static final String COMMON_FRAGMENT_TYPE_KEY = "commonfrg_type";
    public static final String HOME_SHOW_STATUS_KEY = "home_show_status";
    public static final String PSYCHOLOGICAL_LIST_KEY = "psychological_list";


    public static final String CIRCLE_FRAGMENT = "circlefrg";
    public static final String MESSAGE_TYPE = "message";
    public static final String MOOD_FRAGMENT = "moodfrg";
    public static final String MY_TYPE = "my";
    public static final String PSYCHOLOGICAL_FRAGMENT = "psychologicalfg";
    public static final String WEB_TYPE = "web";
    public static final String LISTENER_FRAGMENT = "listenerfg";
    public static final String GROUP_TYPE = "group";
    public static final String CONSULT_FRAGMENT = "consultfg";

    public static final int RESULT_ZERO = 0;
    public static final int RESULT_ONE = 1;

    public static final int REQUEST_CODE = 10066185;

    public static final int PAGE_SIZE = 10000;

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;

    /**
     * 钱包类型
     */
    public static final String WALLET_TYPE = "wallet";
    /**
     * 微信
     */
    public static final String WXPAY_TYPE = "wxpay";
    /**
     * 首页
     */
    public static final String HOMEPAGE_TYPE = "homepage";
    /**
     * 支付宝
     */
    public static final String ALIPAY_TYPE = "alipay";
    /**
     * 心理测试
     */
    public static final String PSYTEST_TYPE = "psytest";
    public static final String INFORM_LIST_TYPE = "informlist";
    public static final String CONSULT_TYPE = "consult";


    public static final String AUDIO_LOSSLESS_TEXT = "无损音质";
    public static final String AUDIO_HD_TEXT = "高品质音质";
    public static final String AUDIO_NORMAL_TEXT = "普通音质";

    public static final String COUPON_TEXT_SECOND = "选择可用优惠券";
    public static final String COUPON_TEXT_THIRD = "选择不可用优惠券 ";
    public static final String COUPON_TEXT_FOURTH = "查看优惠券";
    public static final String COUPON_TEXT_FIRST = "领取优惠券";

    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;

    /**
     * Several groups reuse the same small integers, so a bare int does not show which group it
     * came from. For example, LEVEL_ONE and LEVEL_1 are both 1, as are MODE_1 and MODE_OPTION_1.
     */
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;

    public static final String PAY_START_ACTION = "pay_start";
    public static final String TYPE_KEY = "type_key";
    public static final String THIRD_USER_BIND_EVENT = "thirdUserBindEvent";
    public static final String THIRD_USER_NORMAL_EVENT = "thirdUserNormalEvent";
    public static final String ORDER_ID_KEY = "orderid";
    public static final String INDEX_PAGE_KEY = "index_page";
    public static final String PAY_CODE_KEY = "pay_code";

    public static final int MODE_OPTION_1 = 1;
    public static final int MODE_OPTION_2 = 2;
    public static final int MODE_OPTION_3 = 3;
    public static final int MODE_OPTION_4 = 4;
    public static final int MODE_OPTION_5 = 5;

    public static int ROLE_ONE = 1;
    public static int ROLE_TWO = 2;
    public static int ROLE_THREE = 3;
    public static int ROLE_FOUR = 4;

    public static int MIN_RETRY = 0;
    public static int MAX_RETRY = 3;
    /**
     * Payment type codes "1" to "5" are strings and not final, so compare them with equals.
     */
    public static String PAY_TYPE_FIVE = "5";
    public static String PAY_TYPE_FOUR = "4";
    public static String PAY_TYPE_THREE = "3";
    public static String PAY_TYPE_TWO = "2";
    public static String PAY_TYPE_ONE = "1";


}
