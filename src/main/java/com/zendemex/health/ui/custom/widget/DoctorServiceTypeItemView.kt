/*
 * Custom view for one selectable doctor-service option: it inflates a layout that has a root
 * container and a name label, then setData fills the label, applies the highlight state and
 * attaches the click action. Highlighting runs through setLight, which both setData and
 * outLightView use, so callers can change the highlight later without binding the view again.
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
import com.zendemex.health.bean.DoctorServiceItemBean

import kotlinx.android.synthetic.main.layout_doctor_service_type.view.*

class DoctorServiceTypeItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    init {

        initLayout()

    }

    private fun initLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_doctor_service_type, this)
    }

    // Lets a caller toggle the highlight after setData without replacing the title or the click
    // listener.
    fun outLightView(light: Boolean) {
        setLight(light)
    }

    @SuppressLint("SetTextI18n")
    fun setData(bean: DoctorServiceItemBean, light: Boolean, action: () -> Unit) {

        // A title that is null, empty or the literal text "null" is skipped, so the label keeps
        // whatever text it already shows.
        bean.title.let {
            if (!it.isNullOrEmpty() && it != "null") {
                tv_name.text = it
            }
        }
        setLight(light)
        // Each call replaces the previous listener, so only the most recent action runs on tap.
        ll_root.setOnClickListener(ServiceTypeClickAction(action))
    }

    // Background and text color always change together: true gives the selected drawable with the
    // accent color, false the normal drawable with grey text.
    private fun setLight(light: Boolean) {
        if (light) {
            ll_root.setBackgroundResource(R.drawable.shape_bg_doctor_service_select)
            tv_name.setTextColor(ResourcesCompat.getColor(resources, R.color.color_654EA3, null))
        } else {
            ll_root.setBackgroundResource(R.drawable.shape_bg_doctor_service_normal)
            tv_name.setTextColor(ResourcesCompat.getColor(resources, R.color.color_666666, null))
        }
    }

    private class ServiceTypeClickAction(private val action: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            action()
        }

    }
}
