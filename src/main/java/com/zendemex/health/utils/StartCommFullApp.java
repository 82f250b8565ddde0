/*
 * Extends StartCommFull with static String fields naming activity classes, which SchemeUtil stores
 * in its path map and hands to ActivityRouter.startActivity as route targets. Most values come
 * from X.class.getName(), which gives the fully qualified name. A few are literal strings for
 * classes not imported here, and WebActivity uses the simple name.
 */
package com.zendemex.health.utils;

import com.zendemex.base.util.StartCommFull;
import com.zendemex.health.ui.MainActivity;
import com.zendemex.health.ui.WebActivity;
import com.zendemex.health.ui.audiovideo.ConsultWaitActivity;
import com.zendemex.health.ui.circle.AdultActivity;
import com.zendemex.health.ui.circle.GroupNewsDetailsActivity;
import com.zendemex.health.ui.circle.HobbyDetailActivity;
import com.zendemex.health.ui.home.chattalk.ChatTalkHomeActivity;
import com.zendemex.health.ui.home.chattalk.ChattalkDetailActivity;
import com.zendemex.health.ui.home.chattalk.ReserveChatTalkPayActivity;
import com.zendemex.health.ui.home.consultation.ConsultantHomeActivity;
import com.zendemex.health.ui.home.consultation.ConsultationDetailActivity;
import com.zendemex.health.ui.home.consultation.ReserveTimeActivity;
import com.zendemex.health.ui.home.news.UniversityDetailActivity;
import com.zendemex.health.ui.home.pay.EvaluationActivity;
import com.zendemex.health.ui.home.pay.PayActivity;
import com.zendemex.health.ui.home.psychological.PsychologicalTestSortActivity;
import com.zendemex.health.ui.home.school.SchoolDetailActivity;
import com.zendemex.health.ui.home.school.SchoolListActivity;
import com.zendemex.health.ui.me.CounselorCheckInActivity;
import com.zendemex.health.ui.me.booked.MackConsultantActivity;
import com.zendemex.health.ui.me.consultorpour.ConsultOrPourOrderActivity;
import com.zendemex.health.ui.more.CommonFragmentActivity;
import com.zendemex.health.ui.music.MusicFragActivity;
import com.zendemex.health.ui.music.MusicPlayActivity;
import com.zendemex.im.ui.ChatActivity;
import com.zendemex.ws.ui.order.BackMoneyActivity;
import com.zendemex.ws.ui.order.DrOrderDetailActivity;

/**
 * Each field has the same name as the imported class it describes. In an expression like
 * MainActivity.class the name can only be a type, so the initializers read the classes, while a
 * plain MainActivity elsewhere in this class means the field.
 */
public class StartCommFullApp extends StartCommFull {

    public static String GroupNewsDetailsActivity = GroupNewsDetailsActivity.class.getName();//群组动态
    public static String HobbyDetailActivity = HobbyDetailActivity.class.getName();//兴趣群组详情
    public static String MainActivity = MainActivity.class.getName();//所有首页
    public static String SchoolListActivity = SchoolListActivity.class.getName();//专辑列表
    public static String SchoolDetailActivity = SchoolDetailActivity.class.getName();//专辑详情
    public static String CommonFragmentActivity = CommonFragmentActivity.class.getName();//跳转外部的fragment
    /**
     * Literal class names are not checked at compile time, so renaming that class does not update
     * these strings.
     */
    public static String PlaceOrderActivity = "com.bjpp.shopping.ui.activity.PlaceOrderActivity";//下单
    public static String OrderDetailsActivity = "com.bjpp.personage.ui.activity.OrderDetailsActivity";//订单详情
    public static String TranscationDetailFragment = "com.bjpp.transaction.ui.fragment.TranscationDetailFragment";//订单详情
    public static String MyWalletActivity = "com.bjpp.transaction.ui.activity.MyMackReCodeActivity";
    /**
     * getSimpleName yields the short name, unlike the fully qualified names of the other
     * class-based fields; SchemeUtil builds its WebActivity intents from the class directly
     * instead.
     */
    public static String WebActivity = WebActivity.class.getSimpleName();


    /**
     * These names feed SchemeUtil.initScheme; UniversityDetailActivity is also started directly by
     * SchemeUtil.startUniversityActivity.
     */
    public static String UniversityDetailActivity = UniversityDetailActivity.class.getName();//情众高校详情
    public static String MusicPlayActivity = MusicPlayActivity.class.getName();//心音界详情
    public static String MusicFragActivity = MusicFragActivity.class.getName();//心音界列表
    public static String ConsultantHomeActivity = ConsultantHomeActivity.class.getName();//咨询师详情
    public static String ChatTalkHomeActivity = ChatTalkHomeActivity.class.getName();//漫谈师详情
    public static String ConsultWaitActivity = ConsultWaitActivity.class.getName();//等待页
    public static String EvaluationActivity = EvaluationActivity.class.getName();//评价页
    public static String PayActivity = PayActivity.class.getName();//支付
    public static String MackConsultantActivity = MackConsultantActivity.class.getName();//完善信息
    public static String BackMoneyActivity = BackMoneyActivity.class.getName();//退款
    public static String CounselorCheckInActivity = CounselorCheckInActivity.class.getName();//个人信息
    public static String ConsultationDetailActivity = ConsultationDetailActivity.class.getName();//电话咨询详情
    public static String ChattalkDetailActivity = ChattalkDetailActivity.class.getName();//漫谈详情
    public static String DrOrderDetailActivity = DrOrderDetailActivity.class.getName();//订单详情
    public static String ReserveTimeActivity = ReserveTimeActivity.class.getName();//预约
    public static String ReserveChatTalkPayActivity = ReserveChatTalkPayActivity.class.getName();//倾诉预约
    public static String AdultActivity = AdultActivity.class.getName();//个人主页
    /**
     * Registered for the /im/toCustom link; SchemeUtil's room case calls ChatActivity.start
     * directly instead of using this name.
     */
    public static String ChatActivity = ChatActivity.class.getName();//im客服
    public static String PsychologicalTestSortActivity = PsychologicalTestSortActivity.class.getName();//云闲听
    public static String ConsultOrPourOrderActivity = ConsultOrPourOrderActivity.class.getName();//用户订单详情
}
