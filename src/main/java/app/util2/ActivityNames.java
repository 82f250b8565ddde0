/*
 * Holds the class names of the app's activities in static String fields, each computed once at
 * class initialization from the activity's Class object. getName() yields the fully qualified
 * name, package plus class, so a value such as mainName is "com.zendemex.health.ui.MainActivity"
 * and follows the class if it is renamed or moved. Code can compare these strings with an
 * activity's class name, or use them to name a target screen, without depending on the activity
 * classes directly. webName is the one field built with getSimpleName(). The fields are not final,
 * so any assignment elsewhere replaces the value every reader then sees.
 */
package app.util2;

import com.zendemex.health.ui.MainActivity;
import com.zendemex.health.ui.WebActivity;
import com.zendemex.health.ui.audiovideo.ConsultWaitActivity;
import com.zendemex.health.ui.circle.AdultActivity;
import com.zendemex.health.ui.circle.GroupNewsDetailsActivity;
import com.zendemex.health.ui.circle.HobbyDetailActivity;
import com.zendemex.health.ui.common.CommonListActivity;
import com.zendemex.health.ui.course.CourseHomeActivity;
import com.zendemex.health.ui.course.CourseListActivity;
import com.zendemex.health.ui.evaluation.EvaluationCommonListActivity;
import com.zendemex.health.ui.home.chattalk.ChatTalkHomeActivity;
import com.zendemex.health.ui.home.chattalk.ChattalkDetailActivity;
import com.zendemex.health.ui.home.chattalk.ReserveChatTalkPayActivity;
import com.zendemex.health.ui.home.consultation.ConsultOrderActivity;
import com.zendemex.health.ui.home.consultation.ConsultantHomeActivity;
import com.zendemex.health.ui.home.consultation.ConsultationDetailActivity;
import com.zendemex.health.ui.home.consultation.ReserveTimeActivity;
import com.zendemex.health.ui.home.consultation.detail.MyConsultDetailActivity;
import com.zendemex.health.ui.home.consultation.detail.MyLongConsultDetailActivity;
import com.zendemex.health.ui.home.consultation.list.ConsultantHomeListActivity;
import com.zendemex.health.ui.home.consultation.list.ConsultantListActivity;
import com.zendemex.health.ui.home.consultation.mine.MyConsultHomeActivity;
import com.zendemex.health.ui.home.news.UniversityDetailActivity;
import com.zendemex.health.ui.home.pay.ConsultPayActivity;
import com.zendemex.health.ui.home.pay.EvaluationActivity;
import com.zendemex.health.ui.home.pay.PayActivity;
import com.zendemex.health.ui.home.school.NewSchoolHomeActivity;
import com.zendemex.health.ui.home.school.NewSchoolSubjectActivity;
import com.zendemex.health.ui.login.HealthLoginActivity;
import com.zendemex.health.ui.me.CounselorCheckInActivity;
import com.zendemex.health.ui.me.MyCouponListActivity;
import com.zendemex.health.ui.me.MySchoolActivity;
import com.zendemex.health.ui.me.booked.MackConsultantActivity;
import com.zendemex.health.ui.me.consultorpour.ConsultOrPourOrderActivity;
import com.zendemex.health.ui.me.coupon.MyCouponChildListActivity;
import com.zendemex.health.ui.more.CommonFragmentActivity;
import com.zendemex.health.ui.music.CommonMusicListActivity;
import com.zendemex.health.ui.music.MusicFragActivity;
import com.zendemex.health.ui.music.MusicHomeActivity;
import com.zendemex.health.ui.music.MusicPlayActivity;
import com.zendemex.health.ui.psyc.PsychologicalTestListActivity;
import com.zendemex.health.video.list.VideoHomeActivity;
import com.zendemex.health.video.list.VideoListActivity;
import com.zendemex.im.ui.ChatActivity;
import com.zendemex.ws.ui.DrMainActivity;
import com.zendemex.ws.ui.order.BackMoneyActivity;
import com.zendemex.ws.ui.order.DrOrderDetailActivity;
import com.zendemex.ws.ui.wallet.BillDetailActivity;
import com.zendemex.ws.ui.wallet.BillListActivity;

import app.health.util.BaseUtils;

/**
 * Activity名称
 */
public class ActivityNames extends BaseUtils {
  /* 小组相关 */
  // 小组详情页
  public static String groupNewsDetailsName = GroupNewsDetailsActivity.class.getName();
  // 兴趣详情
  public static String hobbyDetailName = HobbyDetailActivity.class.getName();

  /* 新版主页相关 */
  public static String mainName = MainActivity.class.getName();

  /* 新版学校 */
  public static String newSchoolHomeName = NewSchoolHomeActivity.class.getName();
  /**
   * Value is "com.zendemex.health.ui.home.school.NewSchoolSubjectActivity"; it shares its package
   * with newSchoolHomeName, so a package-prefix test matches both.
   */
  public static String newSchoolSubjectName = NewSchoolSubjectActivity.class.getName();

  /* 公用 */
  public static String commonFragmentName = CommonFragmentActivity.class.getName(); // 公用资讯
  /**
   * This is the only simple name here: "WebActivity" would not equal a getName() result such as
   * "com.zendemex.health.ui.WebActivity".
   */
  public static String webName = WebActivity.class.getSimpleName(); // web页面，使用简单类名

  public static String universityDetailName = UniversityDetailActivity.class.getName(); // 高校详情
  public static String musicPlayName = MusicPlayActivity.class.getName();// 音频播放
  /**
   * musicPlayName and musicFragName come from the ui.music package, the same one as musicHomeName
   * and commonMusicListName further down.
   */
  public static String musicFragName = MusicFragActivity.class.getName();// 音频播放列表

  /* 咨询相关 */
  public static String consultantHomeName = ConsultantHomeActivity.class.getName(); // 咨询师首页
  public static String consultOrderName = ConsultOrderActivity.class.getName(); // 咨询下单
  public static String chatTalkHomeName = ChatTalkHomeActivity.class.getName(); // 聊聊详情主页
  /**
   * ConsultWaitActivity sits in ui.audiovideo, not in home.consultation, so a prefix check on the
   * consultation package would miss this value.
   */
  public static String consultWaitName = ConsultWaitActivity.class.getName(); // 咨询等待页面
  /**
   * EvaluationActivity is imported from home.pay; evaluationCommonListName below comes from the
   * separate ui.evaluation package.
   */
  public static String evaluationName = EvaluationActivity.class.getName(); // 评测
  public static String payName = PayActivity.class.getName(); // 支付页面
  /**
   * MackConsultantActivity lives under ui.me.booked, so this value starts with
   * "com.zendemex.health.ui.me.booked.".
   */
  public static String mackConsultantName = MackConsultantActivity.class.getName(); // 选择咨询师
  /**
   * BackMoneyActivity belongs to the counselor-side com.zendemex.ws package, like drOrderDetailName
   * and drMainName.
   */
  public static String backMoneyName = BackMoneyActivity.class.getName(); // 订单退款
  public static String counselorCheckInName = CounselorCheckInActivity.class.getName(); // 咨询师入驻
  public static String consultationDetailName = ConsultationDetailActivity.class.getName(); // 我的预约-咨询详情
  public static String chattalkDetailName = ChattalkDetailActivity.class.getName(); // 聊聊接受者详情
  /**
   * Same class as newDrOrderDetailName, so the two strings are equal and a name comparison cannot
   * tell which field was meant; repointing one field's class leaves the other unchanged.
   */
  public static String drOrderDetailName = DrOrderDetailActivity.class.getName(); // 咨询师订单详情
  public static String reserveTimeName = ReserveTimeActivity.class.getName(); // 预定时间
  public static String reserveChatTalkPayName = ReserveChatTalkPayActivity.class.getName(); // 预定付款

  /**
   * AdultActivity comes from ui.circle, the package of groupNewsDetailsName and hobbyDetailName at
   * the top.
   */
  public static String adultName = AdultActivity.class.getName();
  /**
   * ChatActivity comes from the im module, so its value starts with "com.zendemex.im.".
   */
  public static String chatName = ChatActivity.class.getName(); // 聊天页面
  public static String psychologicalTestListName = PsychologicalTestListActivity.class.getName(); // 心理测试列表

  /**
   * ConsultOrPourOrderActivity is under ui.me.consultorpour, apart from the home.consultation
   * classes above.
   */
  public static String consultOrPourOrderName = ConsultOrPourOrderActivity.class.getName(); // 咨询或者倾诉订单

  public static String drMainName =  DrMainActivity.class.getName(); //咨询师端首页

  /* 音乐模块相关 */
  public static String musicHomeName = MusicHomeActivity.class.getName();
  /**
   * Both music fields resolve under "com.zendemex.health.ui.music.".
   */
  public static String commonMusicListName = CommonMusicListActivity.class.getName();

  public static String courseListName = CourseListActivity.class.getName(); // 课程列表
  public static String courseHomeName = CourseHomeActivity.class.getName(); // 课程主页

  /**
   * CommonListActivity is from ui.common, a different class and package from
   * CommonFragmentActivity in ui.more behind commonFragmentName.
   */
  public static String commonListName = CommonListActivity.class.getName(); // 通用列表

  /**
   * The child list is in ui.me.coupon while myCouponListName points to ui.me, so the two coupon
   * names differ in package as well as class.
   */
  public static String myCouponChildListName = MyCouponChildListActivity.class.getName(); // 优惠券子列表

  public static String evaluationCommonListName = EvaluationCommonListActivity.class.getName(); // 心理测试通用列表

  public static String mySchoolName = MySchoolActivity.class.getName(); // 学校

  /**
   * These three come from home.consultation.mine and home.consultation.detail, so their values
   * share the "com.zendemex.health.ui.home.consultation." prefix.
   */
  public static String myConsultHomeName = MyConsultHomeActivity.class.getName(); // 我的咨询列表
  public static String myConsultDetailName = MyConsultDetailActivity.class.getName(); // 我的咨询详情
  public static String myLongConsultDetailName = MyLongConsultDetailActivity.class.getName(); // 我的长咨询详情

  public static String consultPayName = ConsultPayActivity.class.getName(); // 咨询付款

  public static String consultantListName = ConsultantListActivity.class.getName(); // 找咨询师
  public static String consultantHomeListName = ConsultantHomeListActivity.class.getName(); // 咨询师主页列表

  /**
   * The video classes sit in com.zendemex.health.video.list, outside the ui package, so these
   * values start with "com.zendemex.health.video.".
   */
  public static String videoHomeName = VideoHomeActivity.class.getName(); // 视频课程主页
  public static String videoListName = VideoListActivity.class.getName(); // 视频列表
  public static String newDrOrderDetailName = DrOrderDetailActivity.class.getName(); // 新版咨询师订单详情
  public static String myCouponListName = MyCouponListActivity.class.getName(); // 我的优惠券


  public static String healthLoginName = HealthLoginActivity.class.getName();  //登录页面

  /**
   * BillListActivity and BillDetailActivity come from com.zendemex.ws.ui.wallet, the same module
   * root as drMainName.
   */
  public static String billListName = BillListActivity.class.getName();  //账单列表
  /**
   * This and the next four lines reference their activities by fully qualified class name instead
   * of an import; the stored value has the same form as the imported ones.
   */
  public static String findDoctorListName = com.zendemex.health.ui.custom.doctor.list.FindDoctorListActivity.class.getName(); // 找医生
  public static String inquirySubmitName = com.zendemex.health.ui.custom.inquiry.InquirySubmitActivity.class.getName(); // 问诊单提交
  public static String patientWriteConfirmMessageName = com.zendemex.health.ui.custom.register.PatientWriteConfirmMessageActivity.class.getName(); // 挂号信息
  public static String messageSystemName = com.zendemex.health.ui.message.list.MessageActivity.class.getName(); // 消息系统
  /**
   * OrderRefundActivity under ui.order.refund is a different class from BackMoneyActivity behind
   * backMoneyName, so the two refund names never match each other.
   */
  public static String orderRefundName = com.zendemex.health.ui.order.refund.OrderRefundActivity.class.getName(); // 退款申请
  public static String billDetailName = BillDetailActivity.class.getName();  //  账单详情

}
