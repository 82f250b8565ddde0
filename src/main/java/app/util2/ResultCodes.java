package app.util2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 统一结果码
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ResultCodes {
  /**
   * resultCode1 and resultCode2 both equal "10000", so a comparison cannot tell them apart.
   */
  String resultCode1 = "10000";//用户信息不完整
  String resultCode2 = "10000";//用户信息不完整
  String resultCode3 = "10001";//填写评测
  String resultCode4 = "10003";//等待咨询 问题详情
  String resultCode5 = "10004";//等待咨询 取消咨询
  String resultCode6 = "10005";//选择支付方式成功
  String resultCode7 = "10006";//咨询相关申请 申请咨询退款
  String resultCode8 = "10007";//获取更多咨询师列表
  String resultCode9 = "10008";// 聊聊接受者详情
  String resultCode10 = "10009";// 预约成功，再来一单，跳转下单
  String resultCode11 = "10010";// 取消预约成功
  String resultCode12 = "10011";// 快速预约提交预约
  String resultCode13 = "10012";// 删除课程成功
  String resultCode14 = "10013";// 发布心情
  String resultCode15 = "10014";// 评价
  String resultCode16 = "10015";// 再次购买
  String resultCode17 = "10016";// 用户信息不完整 我的资料
  String resultCode18 = "10017";// PayActivity ---- 如果倒计时大于1分钟未上传凭证，则需要继续支付
  String resultCode19 = "10018";
  String resultCode20 = "10019";
  String resultCode21 = "10020";
  String resultCode22 = "10021";
  /**
   * Codes are strings, so comparisons must use equals. This block leaves the 100xx run (10205,
   * 10208, 10204).
   */
  String resultCode23 = "10205"; // ConsultationDetailActivity ---- 我的预约详情 取消订单
  String resultCode24 = "10208"; // MySchoolActivity ---- 课程详情 ---- 课程已购列表
  String resultCode25 = "10204"; // 删除课程
  String resultCode26 = "10025"; // 权益卡记录退款
  String resultCode27 = "10023"; // 心流记录退款
  String resultCode28 = "40001"; // 删除订单

}
