/*
 * Holds a consultation time selection and checks with the server whether the chosen time conflicts
 * before continuing. checkTimeConflict launches a coroutine and passes the response through
 * dealDataBeforeUse, which may show an error toast. It then switches to the main thread and either
 * calls the subclass's doNext or shows a confirmation dialog whose highlighted span comes from '#'
 * markers in the server text. Launched jobs are kept in jobs and cancelled when a new check starts
 * or the dialog is dismissed.
 */
package com.zendemex.health.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatTextView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.ConsultCheckTimeBean
import com.zendemex.health.dialog.factory.DialogFactory
import app.health.api.HealthApi
import app.shared.core.support.context.AppHolder
import app.consult.level.ScrollHelper
import com.zendemex.health.ui.home.consultation.widget.ConsultServiceTimeNormalView
import app.util2.TimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class IConsultServiceCalendarDialog(context: Context)
    : BaseDialog(context, R.style.BaseDialog) {

    /**
     * Sent to the server as the "timeId" parameter; clearSelect resets it to 0.
     */
    var mTimeId: Long = 0

    var mSelectTimeBegin: Long = 0

    var mSelectTimeEnd: Long = 0

    var mSelectTimeArea: String = ""

    var mServiceDuration: Long = 0

    var mUserType: Int = 0

    private var mDeletePatientDialog: PatientDeleteDialog? = null

    var jobs: ArrayList<Job> = ArrayList()

    val amViewList: ArrayList<ConsultServiceTimeNormalView> = ArrayList()
    val pmViewList: ArrayList<ConsultServiceTimeNormalView> = ArrayList()
    val nightViewList: ArrayList<ConsultServiceTimeNormalView> = ArrayList()
    var mSelectMonth = ""
    var mSelectDay = ""
    var mSelectWeek = ""
    var mDoctorId: String = ""
    var mServiceId: Long = 1

    private fun clearJobs() {
        if (jobs.isNotEmpty()) {
            jobs.forEach {
                // Jobs that are both inactive and cancelled are skipped; every other job gets
                // cancel(), which does nothing for a job that has already completed.
                if (!it.isActive && it.isCancelled) {
                } else it.cancel()
            }
        }
    }

    /**
     * Cancels any pending conflict check before the dialog closes.
     */
    override fun dismiss() {
        clearJobs()
        super.dismiss()
    }

    abstract fun doNext()


    fun checkTimeConflict() {
        // Cancels earlier checks first, so a new selection does not race an older request.
        clearJobs()
        val job = GlobalScope.launch {
            val params = HashMap<String, String>(1).apply {
                this["timeId"] = mTimeId.toString()
            }
            val data = dealDataBeforeUse(
                apiCall("/zendemex/doctorOrder/checkTimeConflict", null) {
                    HealthApi.consultApi.checkTimeConflict(params)
                }
            )
            // Only result 1 with non-null data can show the prompt; any other result or null data
            // still goes straight to doNext.
            if (data.result == 1 && data.data != null) {
                withContext(Dispatchers.Main) {
                    showHintDialog(data.data!!)
                }
            } else {
                withContext(Dispatchers.Main) {
                    doNext()
                }
            }
        }
        jobs.add(job)
    }

    /**
     * For example, month "3月", day "5" and week "周二" give "3月5日周二", followed by the begin and end
     * times formatted by TimeUtil.formatTime with style 8 and joined by '-'.
     */
    fun createServiceTime(): String {
        return "$mSelectMonth${mSelectDay}日$mSelectWeek${TimeUtil.formatTime(
            mSelectTimeBegin,
            8
        )}-${TimeUtil.formatTime(mSelectTimeEnd, 8)}"
    }

    private fun showHintDialog(data: ConsultCheckTimeBean) {
        // A true checkStatus means no conflict prompt is needed.
        if (data.checkStatus)
            doNext()
        else {
            realShowHintDialog(data)
        }
    }

    /**
     * mServiceDuration, mUserType, mDoctorId and mServiceId are left unchanged.
     */
    fun clearSelect(textView: AppCompatTextView) {
        textView.text = ""
        mSelectMonth = ""
        mSelectWeek = ""
        mSelectDay = ""
        mSelectTimeBegin = 0L
        mSelectTimeEnd = 0L
        mSelectTimeArea = ""
        mTimeId = 0
    }

    fun autoScroll(
        width: Int,
        topView: ViewGroup,
        count: Int,
        index: Int,
        topViewParent: HorizontalScrollView
    ) {
        ScrollHelper.scrollToItem(context, topView, width, topViewParent, count, index)
    }

    private fun realShowHintDialog(connect: ConsultCheckTimeBean) {
        var text = connect.text ?: ""
        var startIndex = 0
        var endIndex = 0
        var setLink = true
        // The highlighted range runs from the first '#' to the next '#'.
        if (text.isNotEmpty() && text != "null") {
            // For "ab#cd#ef", startIndex is 2 and firstChar is "ab#". The search over "cd#e" finds
            // '#' at 2, so endIndex is 3+2+1=6, just past the second '#'. The search skips the
            // last character. With no '#' at all, startIndex is -1 and setLink is false.
            startIndex = text.indexOf("#")
            val firstChar = text.subSequence(0, startIndex + 1)
            val checkEnd = if (startIndex + 1 < text.length) text.subSequence(startIndex + 1, text.length - 1).indexOf("#") else -1
            if (checkEnd != -1) {
                endIndex = firstChar.length + checkEnd + 1
                if (endIndex >= text.length) setLink = false
            } else {
                setLink = false
            }
        } else {
            setLink = false
        }
        // markColor 0 disables highlighting. The first callback and the close listener both
        // proceed with doNext before dismissing; the second callback only dismisses.
        mDeletePatientDialog = DialogFactory.showConfirmDialog(
            mContext, PatientDeleteDialog.Params(
                text,
                "坚持此时间",
                "确定",
                startIndex = startIndex,
                endIndex = endIndex,
                markColor = if (setLink) R.color.color_654EA3 else 0
            ), {
                doNext()
                mDeletePatientDialog!!.dismiss()
            }, { mDeletePatientDialog!!.dismiss() })
        mDeletePatientDialog?.setOnCloseListener {
            doNext()
            mDeletePatientDialog!!.dismiss()
        }
    }

    fun <T> dealDataBeforeUse(data: ResponseBean<T>): ResponseBean<T> {
        // Results 1, 404 and 100101019 produce no toast. Any other result shows msg on the main
        // thread if a current context exists. The response is returned unchanged in every case.
        if (data.result != 1 && data.result != 404 && data.result != 100101019) {
            GlobalScope.launch(Dispatchers.Main) {
                if (AppHolder.currentContext() != null) {
                    UIToast.show(AppHolder.currentContext(), data.msg)
                }
            }
        }
        return data
    }
}
