/*
 * Abstract base for time-adding dialogs that holds one time slot's state (start and end times,
 * interval, duration, text pieces) and three lists of slot views. It builds a display string from
 * that state, clears part of it, and passes horizontal scrolling on to ScrollHelper.
 */
package app.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatTextView
import app.consult.level.ScrollHelper
import app.util2.TimeUtil
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.ui.home.consultation.widget.ConsultServiceTimeNormalView

/**
 * 添加时间
 */
abstract class ConsultTimeDialog(context: Context) : BaseDialog(context,R.style.BaseDialog) {

    var startTime: Long = 0 // 开始时间
    var endTime:Long = 0 // 结束时间
    var interval = 0L // 时间间隔
    var total = 0L // 时长
    var count = 0

    /**
     * Nothing in this class adds to or reads these three lists.
     */
    val normalViews = ArrayList<ConsultServiceTimeNormalView>()
    val selectedViews = ArrayList<ConsultServiceTimeNormalView>()
    val disabledViews = ArrayList<ConsultServiceTimeNormalView>()

    var prefix = "" //前缀
    var suffix = ""
    var weekday = ""
    var label = ""
    var note = ""//备注
    var step = 1L //步长


    /**
     * 构造要显示的时间
     */
    fun getSummary(): String {
        // Joins prefix, weekday followed by the fixed 日 character, and suffix, then both times
        // formatted by TimeUtil with a hyphen between them.
        return "$prefix${weekday}日$suffix${TimeUtil.formatTime(startTime,8)}-${TimeUtil.formatTime(endTime,8)}"
    }

    /**
     * 重置信息
     */
    fun resetDisplay(textView: AppCompatTextView) {
        // Clears the given text view along with the slot text and times, but leaves interval,
        // count, note, step and the three view lists unchanged.
        textView.text = ""
        prefix = ""
        weekday = ""
        suffix = ""
        startTime = 0
        endTime = 0
        label = ""
        total = 0L
    }

    /**
     * 滑动到当前位置
     */
    fun showTopView(step:Int,topView:ViewGroup,width:Int,start:Int,topViewParent:HorizontalScrollView){
        //show top view
        ScrollHelper.scrollToItem(
            context,
            topView,
            step,
            topViewParent,
            width,
            start
        )
    }



}
