/*
 * A date cell for a consultation filter row. setData fills the month, day and weekday text from a
 * FilterDateItemBean, highlights the cell when its date equals the selected date, and reports taps
 * with the cell's current selection flag. lightSelf switches between highlighted and plain styling
 * and stores the flag that the click callback reads. The owner therefore decides what a tap means
 * and calls lightSelf to change the look.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.health.bean.FilterDateItemBean

class ConsultFilterDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr){

    init {
        LayoutInflater.from(context).inflate(R.layout.app_item_consult_filter_date, this)
    }

    /**
     * Backing value for mSelected; it starts false, so a cell that setData did not light reports
     * false on its first tap.
     */
    private var selected = false

    @SuppressLint("SetTextI18n")
    fun setData(data : FilterDateItemBean, selectDate : String?, itemAction: (itemData : FilterDateItemBean, select : Boolean) -> Unit): ConsultFilterDateView {
        // Empty values and the literal text "null" are skipped, which leaves whatever the layout
        // already shows.
        if (!data.month.isNullOrEmpty() && data.month != "null"){
            findViewById<AppCompatTextView>(R.id.tv_month).text = data.month
        }
        if (!data.day.isNullOrEmpty() && data.day != "null"){
            findViewById<AppCompatTextView>(R.id.tv_day).text = data.day
        }
        if (!data.week.isNullOrEmpty() && data.week != "null"){
            findViewById<AppCompatTextView>(R.id.tv_week).text = data.week
        }
        // This only turns highlighting on; a cell whose date does not match is not reset, so
        // reusing it with new data keeps an earlier highlight unless lightSelf(false) is called.
        if (!selectDate.isNullOrEmpty() && !data.date.isNullOrEmpty() && selectDate == data.date){
            lightSelf(true)
        }
        setOnClickListener {
            // Passes the state from before the tap; this view never flips it itself.
            itemAction.invoke(data, mSelected)
        }
        return this
    }


    /**
     * True gives white text on the selected-state drawable; false gives no background, a black40
     * month, and black80 day and weekday.
     */
    fun lightSelf(select : Boolean){
        mSelected = select
        if (select){
            background = ResourcesCompat.getDrawable(context.resources, R.drawable.shape_bg_consult_chose_parent, null)
            findViewById<AppCompatTextView>(R.id.tv_month).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            findViewById<AppCompatTextView>(R.id.tv_day).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            findViewById<AppCompatTextView>(R.id.tv_week).setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
        }else{
            background = null
            findViewById<AppCompatTextView>(R.id.tv_month).setTextColor(ResourcesCompat.getColor(resources, R.color.black40, null))
            findViewById<AppCompatTextView>(R.id.tv_day).setTextColor(ResourcesCompat.getColor(resources, R.color.black80, null))
            findViewById<AppCompatTextView>(R.id.tv_week).setTextColor(ResourcesCompat.getColor(resources, R.color.black80, null))
        }
    }

    private fun canSelect(bean: ConsultCalendarBean) : Boolean{
        var select = false
        if (bean.servicesStatus == 2){
            bean.amServiceList?.forEach {
                if (it.status == 1 && !select){
                    bean.select = true
                    select = !select
                }
            }
            bean.pmServiceList?.forEach {
                if (it.status == 1 && !select){
                    bean.select = true
                    select = !select
                }
            }
            bean.nightServiceList?.forEach {
                if (it.status == 1 && !select){
                    bean.select = true
                    select = !select
                }
            }
        }
        return select
    }

    var mSelected : Boolean
        get() = selected
        set(value) {
            selected = value
        }
}
