/*
 * Custom view for one duration-and-price option of a doctor service. setData sizes the root
 * container, writes the price and amount labels, applies the highlight and attaches the click
 * action. setLight is shared with outLightView, so the highlight can change later without binding
 * the view again.
 */
package com.zendemex.health.ui.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import com.zendemex.health.R
import com.zendemex.health.bean.FeeBean

import kotlinx.android.synthetic.main.layout_doctor_service_type_time.view.*

class DoctorServiceTypeTimeItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    init {

        initLayout()

    }

    private fun initLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_doctor_service_type_time, this)
    }

    fun outLightView(light: Boolean) {
        setLight(light)
    }

    @SuppressLint("SetTextI18n")
    fun setData(bean: FeeBean, light: Boolean, width: Int, height: Int, action: () -> Unit) {
        // Changes the fields of the existing layout params object; if there are no params, the
        // size step is skipped.
        val layoutXY = ll_root.layoutParams
        layoutXY?.apply {

            this.width = width
            this.height = height
        }
        // Shows the price after a currency sign, so a price of 30 renders as ¥30.
        tv_price.text = "¥${bean.price}"
        // The unit suffix depends only on bean.type: 0 picks the first suffix and any other value
        // the second, so number 15 with type 1 shows 15 followed by the second suffix.
        tv_time.text = "${bean.number}${if (bean.type == 0) "条" else "分钟"}"
        setLight(light)
        ll_root.setOnClickListener(ServiceTypeTimeClickAction(action))
    }

    // Only the amount label is recolored; the price label keeps its layout color in both states.
    private fun setLight(light: Boolean) {
        if (light) {
            ll_root.setBackgroundResource(R.drawable.shape_bg_doctor_service_select)
            tv_time.setTextColor(ResourcesCompat.getColor(resources, R.color.color_333333, null))
        } else {
            ll_root.setBackgroundResource(R.drawable.shape_bg_doctor_service_normal)
            tv_time.setTextColor(ResourcesCompat.getColor(resources, R.color.color_666666, null))
        }
    }

    private class ServiceTypeTimeClickAction(private val action: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            action()
        }

    }
}
