/*
 * Builds, shows and wires up the app's dialogs and one report pop-up for any Activity, as a
 * stateless object. Most functions follow the same path: construct the dialog from the Activity
 * and arguments, call show(), pass the caller's lambdas to the dialog's setters, then return the
 * dialog so the caller can configure or dismiss it. Two calls reach shared app state. The home ad
 * dialog writes a flag to UserDefaults, and the report pop-up reads the login state from
 * CurrentData.dataStore through isUserLogin. Callbacks run only when the dialog itself invokes
 * them.
 */
package dialog.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.consult.route.ConsultRouter
import com.zendemex.health.dialog.BottomSelectDialog
import app.dialog.ChatCardDialog
import app.dialog.ChatRobotCardDialog
import app.dialog.ChatSingleCardDialog
import app.dialog.ConsultBottomDialog
import app.dialog.ConsultIdentityDetailDialog
import app.dialog.ConsultProtectDialog
import app.dialog.ConsultServiceChoseDialog
import app.dialog.ConsultServiceChoseDialog2
import app.dialog.ConsultServiceDetailDialog
import app.dialog.ConsultServiceModifyDialog
import app.dialog.ConsultantFilterDialog
import app.dialog.HomeAdDialog
import app.dialog.LongServiceDialog
import app.dialog.LongTimeOfferDialog
import app.dialog.NoticeDialog
import app.dialog.NotificationDialog
import app.dialog.ConsultOrderNumDialog
import app.dialog.ProvinceSelectDialog
import app.dialog.ReasonPickerDialog
import app.dialog.RegisterPrivacyDialog
import app.dialog.ReportDialog
import app.dialog.ServiceModifyDialog
import app.dialog.ServiceSortDialog
import app.dialog.SimpleAlertDialog
import app.dialog.SimpleChoiceDialog
import app.dialog.SingleActionDialog
import app.dialog.TitleDialog
import com.zendemex.base.view.CustomPopWindow
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.cache.UserDefaults
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.ImageButton
import com.zendemex.health.dialog.ConsultOrderLeaveDialog
import com.zendemex.health.dialog.EvaluateDialog
import com.zendemex.health.dialog.MusicDeleteDialog
import app.dialog.ScoreEditDialog as SchoolEvaluateDialog
import com.zendemex.health.dialog.UpdateFailureDialog
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.health.bean.ConsultIdentityDetailBean
import com.zendemex.health.bean.ConsultProtectBean
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.bean.ConsultantFilterBean
import com.zendemex.health.bean.ReportItemBean
import com.zendemex.health.bean.RobotChatBean
import com.zendemex.ws.bean.BottomBean
import com.zendemex.ws.bean.DoctorLongServiceItemParser
import com.zendemex.ws.bean.ProvinceCityDistrictParse
import com.zendemex.ws.bean.ProvinceParser
import com.zendemex.ws.bean.ServiceOtherModeParser
import com.zendemex.ws.bean.TagParser
import com.zendemex.ws.bean.TagSortBean

/**
 * dialog的调用入口
 */
object DialogHelper {
    /**
     * 首页广告
     */
    fun showHomeAdvDialog(
        context: Activity,
        imageUrl: String,
        scheme: String,
        click: () -> Unit
    ): HomeAdDialog {
        val dialog = HomeAdDialog(context, imageUrl, scheme)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Writes 3 under "home_show_status" each time the ad is shown, before and regardless of
        // any click on the image.
        UserDefaults.getInstance().setValue("home_show_status", 3)
        // The caller's click lambda is forwarded on image clicks only; scheme goes to the dialog's
        // constructor and is not used here.
        dialog.setClickImageListener {
            click.invoke()
        }
        return dialog
    }
    /**
     * Outside touches don't cancel the dialog; sure receives the type and message chosen in the
     * dialog, and cancel defaults to a no-op.
     */
    fun showReportDialog(
        context: Activity,
        isReported: Boolean,
        list: MutableList<ReportItemBean>,
        sure: (type: String, msg: String) -> Unit,
        cancel: () -> Unit = {},
    ): ReportDialog {
        val reportDialog = ReportDialog(context, isReported, list)
        reportDialog.show()
        reportDialog.setCanceledOnTouchOutside(false)
        // The chain relies on setSureListener returning an object that offers setCancelListener.
        reportDialog.setSureListener { type, msg ->
            sure.invoke(type, msg)
        }.setCancelListener {
            cancel.invoke()
        }
        return reportDialog
    }

    /**
     * Opens a darkened drop-down under ivReport whose single entry leads to showReportDialog with
     * the same arguments.
     */
    fun showMoreReportPopWindow(
        context: Activity,
        ivReport: ImageButton,
        isReported: Boolean,
        list: MutableList<ReportItemBean>,
        sure: (type: String, msg: String) -> Unit,
        cancel: () -> Unit = {},
    ) {
        val pop = CustomPopWindow.Builder(context)
            .setView(R.layout.pop_report_more)
            .setBgDarkAlpha(0.9f)
            .enableBackgroundDark(true)
            .create()
        val view: View = pop.getContentView()
        view.findViewById<TextView>(R.id.more_1).setOnClickListener {
            // If the user is not logged in, isUserLogin routes to login and the pop-up stays open.
            if (isUserLogin(context)){
                pop.dismiss()
                showReportDialog(context, isReported, list, sure, cancel)
            }
        }
        // showAsDropDown aligns left edges by default, so this x offset puts the pop-up's right
        // edge 7dp past the anchor's right edge. Example: pop width 120px, anchor 40px, 7dp = 21px
        // gives an offset of -59, so the right edge lands at anchorLeft + 61, which is 21px beyond
        // the anchor.
        pop.showAsDropDown(ivReport, -(pop.getWidth() - ivReport.width - UIUtils.dp2px(context,7)), 0)

    }

    /**
     * Has a side effect: when not logged in, it starts the login route and returns false, so
     * callers should stop their action on false.
     */
    fun isUserLogin(context: Activity): Boolean {
        return if (CurrentData.dataStore.isLogin()) {
            //登陆逻辑
            true
        }else {
            ConsultRouter.login(context)
            false
        }
    }


    /**
     * Shows an evaluation dialog that outside touches can't cancel; cancel defaults to a no-op.
     */
    fun showScoreDialog(
        context: Activity,
        sure: (score: String, msg: String) -> Unit,
        cancel: () -> Unit = {},
    ): EvaluateDialog {
        val scoreDialog = EvaluateDialog(context)
        scoreDialog.show()
        scoreDialog.setCanceledOnTouchOutside(false)
        scoreDialog.setSureListener { score, msg ->
            sure.invoke(score, msg)
        }.setCancelListener {
            cancel.invoke()
        }
        return scoreDialog
    }

    /**
     * Same dialog as showScoreDialog with order and look callbacks added. The cancel button and
     * the close action both call the same cancel lambda, so the caller can't tell them apart.
     */
    fun showScoreOrderLookDialog(
        context: Activity,
        sure: (score: String, msg: String) -> Unit,
        cancel: () -> Unit = {},
        order: () -> Unit,
        look: () -> Unit,
    ): EvaluateDialog {
        val scoreDialog = EvaluateDialog(context)
        scoreDialog.show()
        scoreDialog.setCanceledOnTouchOutside(false)
        scoreDialog.setSureListener { score, msg ->
            sure.invoke(score, msg)
        }.setCancelListener {
            cancel.invoke()
        }.setCloseListener {
            cancel.invoke()
        }.setOrderListener {
            order.invoke()
        }.setLookListener {
            look.invoke()
        }
        return scoreDialog
    }


    /**
     * Uses ScoreEditDialog through the SchoolEvaluateDialog alias.
     */
    fun showScoreEditDialog(
        context: Activity,
        sure: (score: String, msg: String) -> Unit,
        cancel: () -> Unit = {},
        oldContent: String? = null,
        oldScore: Float? = null
    ): SchoolEvaluateDialog {
        val scoreEditDialog = SchoolEvaluateDialog(context)
        scoreEditDialog.show()
        scoreEditDialog.setCanceledOnTouchOutside(false)
        scoreEditDialog.setSureListener { newScore, msg ->
            sure.invoke(newScore, msg)
        }.setCancelListener {
            cancel.invoke()
        }
        // Old content and score are applied after show and listener setup; null values are passed
        // to the setters unchanged.
        scoreEditDialog.setOldContent(oldContent)
        scoreEditDialog.setOldScore(oldScore)
        return scoreEditDialog
    }

    /**
     * The dialog is shown first and then given millis via setTime; sure receives a nullable String
     * from the dialog.
     */
    fun showTimeDialog(
        context: Activity,
        millis: Long,
        sure: (item: String?) -> Unit,
    ): ConsultOrderLeaveDialog {
        val leaveDialogHolder = ConsultOrderLeaveDialog(context)
        leaveDialogHolder.show()
        leaveDialogHolder.setTime(millis)
        leaveDialogHolder.setSureAction(sure)
        return leaveDialogHolder
    }

    /**
     * Data is bound after show().
     */
    fun showConsultIdentityDialog(
        context: Activity,
        data: ConsultIdentityDetailBean,
    ): ConsultIdentityDetailDialog {
        val consultIdentityDetailDialog = ConsultIdentityDetailDialog(context)
        consultIdentityDetailDialog.show()
        consultIdentityDetailDialog.setData(data)
        return consultIdentityDetailDialog
    }

    /**
     * Unlike most dialogs here, an outside touch may cancel this one; a null bean is passed to
     * setData as is.
     */
    fun showConsultTellDialog(
        context: Activity,
        bean: ConsultProtectBean?,
    ): ConsultProtectDialog {
        val consultProtectDialog = ConsultProtectDialog(context)
        consultProtectDialog.setCanceledOnTouchOutside(true)
        consultProtectDialog.show()
        consultProtectDialog.setData(bean)
        return consultProtectDialog
    }
    /**
     * Title, button texts and centering all go through the constructor; no listener is attached
     * here, so the caller wires buttons on the returned dialog.
     */
    fun showSimpleAlertDialog(
        context:Activity,title:String?=null, leftText:String?=null, rightText:String?=null,isCentered:Boolean=false
    ):SimpleAlertDialog{
        val simpleAlertDialog = SimpleAlertDialog(context,title,leftText,rightText,isCentered)
        simpleAlertDialog.setCanceledOnTouchOutside(false)
        simpleAlertDialog.show()
        return simpleAlertDialog
    }

    /**
     * Example: text1 "a" and text2 "b" give the message "a\nb"; with only text2 "b", the message
     * is just "b" with no leading newline.
     */
    fun showNoticeDialog(
        context: Activity,
        action: () -> Unit,
        text1: String? = null,
        text2: String? = null,
        text3: String? = null
    ) : NoticeDialog {
        // text1 and text2 are the notice's lines, text3 its button ("我知道了" unless given).
        val noticeDialog = NoticeDialog(context, listOfNotNull(text1, text2).joinToString("\n"), text3 ?: "我知道了")
        noticeDialog.setCanceledOnTouchOutside(false)
        noticeDialog.show()
        noticeDialog.setAction {
            action.invoke()
        }
        return noticeDialog
    }

    /**
     * A null close is passed to setCloseAction unchanged; action is wrapped so it is never null.
     */
    fun showNotificationDialog(
        context: Activity,
        action: () -> Unit,
        close: (() -> Unit)? = null
    ): NotificationDialog {
        val notificationDialog = NotificationDialog(context)
        notificationDialog.show()
        notificationDialog.setCanceledOnTouchOutside(false)
        notificationDialog.setAction { action.invoke() }.setCloseAction(close)
        return notificationDialog
    }

    /**
     * action receives an Int from the dialog together with the selected BottomBean; type is only
     * passed to the constructor.
     */
    fun showBottomSelectDialog(
        context: Activity,
        type: String,
        bottomList: List<BottomBean>,
        action: (type: Int, BottomBean) -> Unit
    ): BottomSelectDialog {
        val singleSelectDialog = BottomSelectDialog(context, type, bottomList)
        singleSelectDialog.show()
        singleSelectDialog.setSelectAction(action)
        return singleSelectDialog
    }


    /**
     * cancel is optional and passed through as is, while register, privacy and agree are required.
     */
    fun showRegisterPrivacyDialog(
        context: Activity,
        register: () -> Unit,
        privacy: () -> Unit,
        agree: () -> Unit,
        cancel: (() -> Unit)? = null
    ): RegisterPrivacyDialog {
        val registerPrivacyDialog = RegisterPrivacyDialog(context)
        registerPrivacyDialog.show()
        registerPrivacyDialog.setCanceledOnTouchOutside(false)
        // Together with setCanceledOnTouchOutside(false), neither the back key nor an outside
        // touch cancels it, so the user must use the dialog's own actions.
        registerPrivacyDialog.setCancelable(false)
        registerPrivacyDialog.setRegisterAction { register.invoke() }.setPrivacyAction { privacy.invoke() }
            .setAgreeAction { agree.invoke() }
            .setCancelAction(cancel)
        return registerPrivacyDialog
    }

    /**
     * content and btnTxt are applied after show(). Back key and outside touch are both disabled,
     * so the retry action is the dialog's way forward.
     */
    fun showRetryDialog(
        context: Activity,
        content: String,
        btnTxt: String,
        retry: () -> Unit,
    ): UpdateFailureDialog {
        val reportDialog = UpdateFailureDialog(context)
        reportDialog.show()
        reportDialog.setCancelable(false)
        reportDialog.setCanceledOnTouchOutside(false)
        reportDialog.setContent(content, btnTxt)
        reportDialog.setRetryAction {
            retry.invoke()
        }
        return reportDialog
    }

    /**
     * 标题弹窗
     */
    fun showTitleDialog(
        context: Activity,
        type: Int,
        title: String,
        left: String,
        right: String,
        sure: () -> Unit,
        cancel: (() -> Unit)? = null,
        titleSize:Float = 12f
    ): TitleDialog {
        // titleSize defaults to 12f and goes to the constructor; type is set before show().
        val titleDialog = TitleDialog(context, title, left, right,titleSize)
        titleDialog.setType(type)
        titleDialog.setCanceledOnTouchOutside(false)
        titleDialog.show()
        titleDialog.setSureAction { sure.invoke() }
        // A cancel action is registered only when given, so with null the dialog keeps whatever
        // default its cancel button has.
        if (cancel != null) {
            titleDialog.setCancelAction { cancel.invoke() }
        }
        return titleDialog
    }

    /**
     * 底部弹窗 预约咨询
     */
    fun showBindDialog(
        context: Activity,
        bind: (parent: ViewGroup) -> Unit,
        cancel: (() -> Unit)? = null
    ): ConsultBottomDialog {
        // The caller's bind lambda receives a ViewGroup from the dialog.
        val dialog = ConsultBottomDialog(context)
        dialog.show()
        dialog.setBindAction(bind)
        dialog.setCancelAction(cancel)
        return dialog
    }

    /**
     * Despite its name, it returns a ServiceModifyDialog.
     */
    fun showOrderNumDialog(
        context: Activity,
        doctorId: Long,
        serviceId: Long,
        serviceName: String,
        action: (Long) -> Unit,
        cancel: (() -> Unit)? = null
    ): ServiceModifyDialog {
        val serviceDialog = ServiceModifyDialog(context)
        serviceDialog.show()
        serviceDialog.addCancelAction(cancel)
        // loadData takes (doctorId, serviceName, serviceId), an order that differs from this
        // function's parameters.
        serviceDialog.loadData(doctorId, serviceName, serviceId)
        serviceDialog.addAction(action)
        return serviceDialog
    }

    /**
     * 长期服务选择
     */
    fun showLongServiceDialog(
        context: Activity,
        bean: DoctorLongServiceItemParser,
        save: ((message: String, id: Int, num: Int, price: Double) -> Unit)? = null,

        ): LongServiceDialog {
        // The bean goes to the constructor; save may be null and is passed to the dialog as is.
        val longServiceDialog = LongServiceDialog(context, bean)
        longServiceDialog.show()
        longServiceDialog.setSaveAction(save)
        return longServiceDialog
    }


    /**
     * The three robot card functions share this shape and differ only in dialog class and binding
     * call (bindCards, bindData, setData), each binding the list after show().
     */
    fun showRobotChatCardTwoDialog(
        context: Activity,
        data: List<RobotChatBean>
    ): ChatCardDialog {
        val dialog = ChatCardDialog(context)
        dialog.show()
        dialog.bindCards(data)
        return dialog
    }

    fun showRobotChatCardDetailDialog(
        context: Activity,
        data: List<RobotChatBean>
    ): ChatSingleCardDialog {
        val dialog = ChatSingleCardDialog(context)
        dialog.show()
        dialog.bindData(data)
        return dialog
    }
    fun showRobotChatCardOneDialog(
        context: Activity,
        data: List<RobotChatBean>
    ): ChatRobotCardDialog {
        val dialog = ChatRobotCardDialog(context)
        dialog.show()
        dialog.setData(data)
        return dialog
    }

    /**
     * 预约 详情弹窗
     */
    fun showConsultDetailDialog(
        context: Activity,
        data: ConsultServiceBean,
        order: () -> Unit,
        cancel: (() -> Unit)? = null
    ): ConsultServiceDetailDialog {
        // The cancel action is registered before the data is set and the order action after; both
        // happen after show().
        val dialog = ConsultServiceDetailDialog(context)
        dialog.show()
        dialog.addCancelAction(cancel)
        dialog.setData(data)
        dialog.addOrderAction(order)
        return dialog
    }

    /**
     * 预约 时间弹窗
     */
    fun showConsultServiceChoseDialog(
        context: Activity,
        data: ConsultServiceBean,
        consultName: String,
        list: List<ConsultCalendarBean>? = null,
        cancel: (() -> Unit)? = null
    ): ConsultServiceChoseDialog2 {
        // Shows the second chooser class with consultName in its constructor; list defaults to
        // null and is passed with data to setData.
        val dialog = ConsultServiceChoseDialog2(context, consultName)
        dialog.show()
        dialog.addCancelAction(cancel)
        dialog.setData(data, list)
        return dialog
    }

    /**
     * 预约 时间编辑弹窗
     */
    fun showConsultServiceEditDialog(
        context: Activity,
        doctorId: Long,
        serviceId: Long,
        serviceName: String,
        action: (Long) -> Unit,
        cancel: (() -> Unit)? = null
    ): ConsultServiceModifyDialog {
        // setData takes (doctorId, serviceName, serviceId), not the parameter order of this
        // function; action receives a Long.
        val dialog = ConsultServiceModifyDialog(context)
        dialog.show()
        dialog.addCancelAction(cancel)
        dialog.setData(doctorId, serviceName, serviceId)
        dialog.addAction(action)
        return dialog
    }


    /**
     * Both callbacks are optional and passed to the dialog unchanged; showSimpleChoiceDialog below
     * follows the same steps with SimpleChoiceDialog.
     */
    fun showOptionalDialog(
        context: Activity,
        action: (() -> Unit)? = null,
        cancel: (() -> Unit)? = null
    ): ConsultServiceChoseDialog {
        val dialog = ConsultServiceChoseDialog(context)
        dialog.show()
        dialog.setCancelAction(cancel)
        dialog.setSureAction(action)
        return dialog
    }

    fun showSimpleChoiceDialog(
        context: Activity,
        action: (() -> Unit)? = null,
        cancel: (() -> Unit)? = null
    ): SimpleChoiceDialog {
        val dialog = SimpleChoiceDialog(context)
        dialog.show()
        dialog.setCancelAction(cancel)
        dialog.setSureAction(action)
        return dialog
    }

    fun showNumInputDialog(
        context: Activity,
        num: String,
        sure: (String?) -> Unit
    ): ConsultOrderNumDialog {
        val dialog = ConsultOrderNumDialog(context)
        dialog.show()
        // The current number is preset after show(); sure receives the dialog's nullable String
        // result.
        dialog.setOriginNum(num)
        dialog.addSureAction { sure(it) }

        return dialog
    }

    fun showProvinceDialog(
        context: Activity,
        originList: List<ProvinceParser>,
        selectList: MutableList<ProvinceCityDistrictParse>,
        action: ((MutableList<ProvinceCityDistrictParse>) -> Unit)? = null
    ): ProvinceSelectDialog {
        // Uses the three-argument constructor; showProvinceDistrictDialog is identical except that
        // it also passes showDistrict.
        val dialog = ProvinceSelectDialog(context, originList, selectList)
        dialog.show()
        dialog.setSelectCallback(action)
        return dialog
    }

    fun showProvinceDistrictDialog(
        context: Activity,
        showDistrict: Boolean,
        originList: List<ProvinceParser>,
        selectList: MutableList<ProvinceCityDistrictParse>,
        action: ((MutableList<ProvinceCityDistrictParse>) -> Unit)? = null
    ): ProvinceSelectDialog {
        val dialog = ProvinceSelectDialog(context, originList, selectList, showDistrict)
        dialog.show()
        dialog.setSelectCallback(action)
        return dialog
    }

    /**
     * 服务排序
     */
    fun showTagSortDialog(
        context: Activity,
        originList: MutableList<TagParser>,
        save: ((Int, MutableList<TagSortBean>) -> Unit)? = null,
        dismiss: () -> Unit
    ): ServiceSortDialog {
        // dismiss is required, while save is optional; save receives an Int and the sorted
        // TagSortBean list.
        val dialog = ServiceSortDialog(context, originList)
        dialog.show()
        dialog.setSelectListener(save)
        dialog.setDismissAction(dismiss)
        return dialog
    }

    fun showIndexPickerDialog(
        context: Activity,
        len: Int,
        action: ((Int) -> Unit)? = null
    ): LongTimeOfferDialog {
        // len is passed to the constructor; action receives the picked Int and may be null.
        val dialog = LongTimeOfferDialog(context, len)
        dialog.show()
        dialog.addNextAction(action)
        return dialog
    }

    /**
     * 一个确认按钮
     */
    fun showSingleActionDialog(context: Activity, action: () -> Unit): SingleActionDialog {
        // The action is attached after show().
        val dialog = SingleActionDialog(context)
        dialog.show()
        dialog.setAction(action)
        return dialog
    }

    fun showConsultantFilterDialog(
        context: Activity,
        data: ConsultantFilterBean,
        action: (Map<String, String>) -> Unit
    ): ConsultantFilterDialog {
        val consultantFilterDialog = ConsultantFilterDialog(context)
        consultantFilterDialog.show()
        // Outside touches may cancel this dialog; the filter action receives a String-to-String
        // map built by the dialog.
        consultantFilterDialog.setCanceledOnTouchOutside(true)
        consultantFilterDialog.setData(data)
        consultantFilterDialog.addFilterAction {
            action(it)
        }
        return consultantFilterDialog
    }

    fun showRefuseDialog(
        context: Activity,
        type: String,
        reasonList: List<ServiceOtherModeParser>,
        action: (String) -> Unit
    ): ReasonPickerDialog {
        // type and reasonList go to the constructor; action receives the picked reason as a
        // String.
        val refuseDialog = ReasonPickerDialog(context, type, reasonList)
        refuseDialog.show()
        refuseDialog.setSelectListener(action)
        return refuseDialog
    }
}
