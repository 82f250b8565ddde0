/*
 * Shows one selectable service-type tile: a title, a status label and a container whose background
 * and title color mark it as highlighted or not. setData fills the title, decides from status
 * whether the tile is usable, and for usable tiles applies the highlight and installs a click
 * listener that runs the given callback. The shared enabled flag is set by setData and read by
 * light(), so later highlight changes are ignored for unusable tiles. Call setData before relying
 * on light(), since enabled starts true.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.zendemex.health.R

class ConsultServiceTypeItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private lateinit var titleView: AppCompatTextView
    private lateinit var statusView: AppCompatTextView
    private lateinit var rootView: LinearLayout

    /**
     * Starts true, so light() acts on a fresh tile; each setData call recomputes it from status.
     */
    private var enabled = true

    init {
        initLayout()
    }

    private fun initLayout() {
        inflater.inflate(R.layout.layout_consult_service_type_item, this)
        titleView = findViewById(R.id.tv_title)
        statusView = findViewById(R.id.tv_status)
        rootView = findViewById(R.id.ll_type_face)
    }

    /**
     * Does nothing on a tile whose last setData made it unusable, so such a tile keeps whatever
     * look it already has.
     */
    fun light(light: Boolean) {
        if (!enabled) {
            return
        }
        outLightView(light)
    }

    fun isEnable(): Boolean {
        return enabled
    }

    private fun outLightView(light: Boolean) {
        if (light) {
            rootView.setBackgroundResource(R.drawable.shape_consult_service_type_selected)
            titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.color_b582ff, null))
        } else {
            rootView.setBackgroundResource(R.drawable.shape_consult_service_type_normal)
            titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.color_999999, null))
        }
    }

    /**
     * Returns the computed enabled flag. Status 1 enables the tile, hides the status label,
     * applies light and wires action; status 0 or null disables it and shows the label. A title
     * that is null, empty or the text "null" keeps the current title.
     */
    fun setData(
        title: String?, status: Int?, light: Boolean, action: Function0<Unit>
    ): Boolean {

        if (title != null) {
            if (title.isNotEmpty()) {
                if (title != "null") {
                    titleView.text = title
                }
            }
        }

        // status 0 or missing means the service type is unavailable
        if (status != null) {
            if (status == 0) {
                enabled = false
                statusView.visibility = View.VISIBLE
            } else {
                enabled = true
                statusView.visibility = View.GONE
            }
        }
        if (status == null) {
            enabled = false
            statusView.visibility = View.VISIBLE
        }

        if (enabled) {
            outLightView(light)
            rootView.setOnClickListener(ActionClickListener(action))
        }
        return enabled
    }


    class ActionClickListener(private val action: Function0<Unit>) : View.OnClickListener {
        override fun onClick(v: View?) {
            action()
        }
    }
}
