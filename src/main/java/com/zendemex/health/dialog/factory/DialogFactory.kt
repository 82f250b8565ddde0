package com.zendemex.health.dialog.factory

import android.app.Activity
import android.content.Context
import app.dialog.NoticeDialog
import app.dialog.SimpleAlertDialog
import com.zendemex.health.bean.DoctorCalendarItemBean
import com.zendemex.health.bean.DoctorDetailBean
import com.zendemex.health.bean.DoctorReplyBean
import com.zendemex.health.bean.DoctorServiceItemBean
import com.zendemex.health.bean.HospitalBean
import com.zendemex.health.bean.SimpleDeptItemBean
import com.zendemex.health.data.bean.SimpleSelectBean
import com.zendemex.health.dialog.DoctorDetailDialog
import com.zendemex.health.dialog.DoctorRegisterChoseDialog
import com.zendemex.health.dialog.DoctorReplyDialog
import com.zendemex.health.dialog.DoctorServiceChoseDialog
import com.zendemex.health.dialog.PatientDeleteDialog
import com.zendemex.health.dialog.SimpleBottomSelectDialog

/**
 * Builds and shows the dialogs of the hospital pages: each is shown at once and returned, so the
 * caller can keep it and show it again.
 */
object DialogFactory {

    /**
     * A confirm dialog: [onLeftClick] and [onRightClick] run on its buttons, [onClose] (when given)
     * on its close button; [cancelable] lets the back key and outside taps close it.
     */
    fun showConfirmDialog(
        context: Context,
        params: PatientDeleteDialog.Params,
        onLeftClick: () -> Unit,
        onRightClick: () -> Unit,
        cancelable: Boolean = false,
        onClose: (() -> Unit)? = null
    ): PatientDeleteDialog {
        val dialog = PatientDeleteDialog(context, params)
        dialog.setLeftAction(onLeftClick)
        dialog.setRightAction(onRightClick)
        onClose?.let { dialog.setOnCloseAction(it) }
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.show()
        return dialog
    }

    /** A bottom sheet of the entries of [bean]; [onSelect] gets the one tapped. */
    fun showSelectDialog(
        activity: Activity,
        bean: SimpleSelectBean,
        onSelect: (SimpleDeptItemBean) -> Unit
    ): SimpleBottomSelectDialog {
        val dialog = SimpleBottomSelectDialog(activity, bean)
        dialog.setSelectAction(onSelect)
        dialog.show()
        return dialog
    }

    /** A notice with one button, which runs [onClick]. */
    fun showNoticeDialog(context: Context, message: String, buttonText: String, onClick: () -> Unit): NoticeDialog {
        val dialog = NoticeDialog(context, message, buttonText)
        dialog.setAction(onClick)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }

    /** A notice listing [items], one a line. */
    fun showNoticeDialog(context: Context, items: List<String>): NoticeDialog {
        val dialog = NoticeDialog(context, items.joinToString("\n"))
        dialog.messageCentered = false
        dialog.show()
        return dialog
    }

    /** Asks before the consultation time is changed; the right button runs [action]. */
    fun showAlertDialog(context: Context, action: () -> Unit): SimpleAlertDialog {
        val dialog = SimpleAlertDialog(context, "确定修改咨询时间吗？", null, null, true)
        dialog.setRightAction(action)
        dialog.show()
        return dialog
    }

    /**
     * Told when the consultation starts within two hours, when its time can no longer be changed;
     * the button runs [onClick].
     */
    fun showServiceModifyDialog(context: Context, onClick: () -> Unit): NoticeDialog =
        showNoticeDialog(context, "距咨询开始已不足2小时，无法修改咨询时间", "我知道了", onClick)

    /** The registration picker of a doctor's schedule. */
    fun showDoctorRegister(
        context: Context,
        dayType: Int,
        time: Long,
        hospital: HospitalBean?,
        doctor: DoctorDetailBean?,
        list: List<DoctorCalendarItemBean>?
    ): DoctorRegisterChoseDialog {
        val dialog = DoctorRegisterChoseDialog(context)
        dialog.show()
        dialog.setData(dayType, time, hospital, doctor, list)
        return dialog
    }

    /** The service picker of a doctor: kind of service, fee and time. */
    fun showDoctorService(
        context: Context,
        fromType: Int,
        doctorId: Long,
        doctorName: String?,
        service: List<DoctorServiceItemBean>,
        list: List<DoctorCalendarItemBean>?
    ): DoctorServiceChoseDialog {
        val dialog = DoctorServiceChoseDialog(context)
        dialog.show()
        dialog.setData(fromType, doctorId, doctorName, service, list)
        return dialog
    }

    /** The doctor's reply times and rates. */
    fun showDoctorReply(context: Context, bean: DoctorReplyBean): DoctorReplyDialog {
        val dialog = DoctorReplyDialog(context, bean)
        dialog.show()
        return dialog
    }

    /** The doctor's full profile. */
    fun showDoctorDetail(context: Context, bean: DoctorDetailBean): DoctorDetailDialog {
        val dialog = DoctorDetailDialog(context, bean)
        dialog.show()
        return dialog
    }
}
