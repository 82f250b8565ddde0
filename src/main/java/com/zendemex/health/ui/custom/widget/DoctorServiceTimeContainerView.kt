/*
 * Builds a titled row of fee time slots, one DoctorServiceTypeTimeItemView per FeeBean, inside the
 * inflated container. setData styles the view and rebuilds the row from scratch, and it picks one
 * slot to start as selected and reports it through action. Every slot keeps its view in
 * typeTimeViews, so a click on any slot can reach all the others: the clicked slot gets true from
 * outLightView and the rest get false.
 */
package com.zendemex.health.ui.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.util3.ResourceUtils as ColorUtils
import app.util2.DisplayUtils
import com.zendemex.health.R
import com.zendemex.health.bean.FeeBean
import kotlinx.android.synthetic.main.item_doctor_service_time_container.view.*

/**
 * 时间预约 - 外层容器
 */
class DoctorServiceTimeContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_doctor_service_time_container, this)
    }

    // Holds the slot views in the current row, in list order, so click handlers can reach each of
    // them. setData refills it.
    private val typeTimeViews = arrayListOf<DoctorServiceTypeTimeItemView>()

    // A zero in backgroundDrawable or backgroundColor means "leave the background unchanged".
    data class DoctorServiceTime(
        val itemWidth: Int,
        val itemHeight: Int,
        val titleSize: Float,
        val title: String,
        @DrawableRes val backgroundDrawable: Int = 0,
        @ColorRes val backgroundColor: Int = 0
    )

    fun setData(
        list: List<FeeBean>,
        refresh: Boolean,
        feeId: Int,
        data: DoctorServiceTime,
        action: (FeeBean) -> Unit
    ) {
        if (data.backgroundColor != 0)
            setBackgroundColor(ColorUtils.getColor(data.backgroundColor))
        // If both resources are non-zero, the drawable is set after the color and replaces it.
        if (data.backgroundDrawable != 0)
            setBackground(ColorUtils.getDrawable(data.backgroundDrawable))
        tv_title.setTextSize(data.titleSize)
        tv_title.text = data.title
        ll_time_container?.apply {
            removeAllViews()
        }
        // The container and the tracked list are cleared together, so repeated calls do not stack
        // old slots or leave stale views in the highlight loop.
        typeTimeViews.clear()
        list.forEachIndexed { index, feeBean ->
            // 时间item的标记
            val itemView = DoctorServiceTypeTimeItemView(context)
            // Preselection rule: with feeId 7 and refresh true, only the slot whose feeId is 7
            // starts selected, and action fires for it. If no slot matches, nothing is selected
            // and action never fires. Otherwise index 0 is chosen. With an empty list, action is
            // not called.
            if (feeId > 0 && refresh) {
                if (feeId == feeBean.feeId) {
                    action(feeBean)
                }
                itemView.setData(feeBean, feeId == feeBean.feeId, width = data.itemWidth, height = data.itemHeight) {
                    action(feeBean)
                    // Compares by reference, so only the clicked view gets true.
                    typeTimeViews.forEach {
                        it.outLightView(it == itemView)
                    }
                }
                // 支持item 的宽度和高度设置
                val params = LinearLayout.LayoutParams(data.itemWidth, data.itemHeight)
                // Every slot after the first gets a 10dp left gap, and the first sits flush with
                // the container edge.
                if (index != 0) {
                    params.leftMargin = DisplayUtils.dpToPx(context, 10f)
                }
                ll_time_container?.addView(itemView, params)
                typeTimeViews.add(itemView)
            } else {
                if (index == 0) {
                    action(feeBean)
                }
                itemView.setData(feeBean, index == 0, width = data.itemWidth, height = data.itemHeight) {
                    action(feeBean)
                    typeTimeViews.forEach {
                        it.outLightView(it == itemView)
                    }
                }
                // 支持item 的宽度和高度设置
                val params = LinearLayout.LayoutParams(data.itemWidth, data.itemHeight)
                if (index != 0) {
                    params.leftMargin = DisplayUtils.dpToPx(context, 10f)
                }
                ll_time_container?.addView(itemView, params)
                typeTimeViews.add(itemView)
            }
        }
    }

}
