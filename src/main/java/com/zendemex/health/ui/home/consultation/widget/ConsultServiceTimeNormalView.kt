/*
 * Shows one selectable time slot. setData renders a start-end range from a CalendarItemBean.
 * lightItem toggles isSelect together with the selected styling, and darkItem forces the
 * unselected styling. Callers attach click handling through setAction.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import app.util2.TimeUtil
import com.zendemex.health.R
import com.zendemex.health.bean.CalendarItemBean
import kotlinx.android.synthetic.main.item_consult_chose_time_normal.view.*

class ConsultServiceTimeNormalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1): FrameLayout(context, attrs, defStyleAttr) {
    // Only lightItem and darkItem change this, so it stays in step with the background and text
    // color they apply.
    var isSelect = false

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.item_consult_chose_time_normal, this)
    }

    fun setData(data: CalendarItemBean): ConsultServiceTimeNormalView {
        val builder = StringBuilder()

        // Both times go through toLong and TimeUtil.formatTime with argument 8. If startTime is
        // missing, the text starts with "-". If endTime is missing, only the start is shown.
        data.startTime?.run {
            builder.append(TimeUtil.formatTime(toLong(),8))
        }

        data.endTime?.run {
            builder.append("-")
            builder.append(TimeUtil.formatTime(toLong(),8))
        }
        tv_normal_time.text = builder.toString()

        return this
    }

    // Unlike lightItem, this always resets, so calling it on an unselected item changes nothing
    // visible.
    fun darkItem(){
        isSelect = false
        tv_normal_time.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_white_4, null)
        tv_normal_time.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_666666, null))
    }

    fun lightItem(){
        // This flips the state instead of setting it, so a second call on the same item deselects
        // it.
        isSelect = !isSelect
        if (isSelect){
            tv_normal_time.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_date_item_select, null)
            tv_normal_time.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
        }else{
            tv_normal_time.background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_white_4, null)
            tv_normal_time.setTextColor(ResourcesCompat.getColor(context.resources, R.color.color_666666, null))
        }
    }

    fun setAction(action:() -> Unit): ConsultServiceTimeNormalView{
        // The listener is attached to the inner text view, not to this frame.
        tv_normal_time.setOnClickListener { action.invoke() }
        return this
    }
}
