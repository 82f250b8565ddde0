/*
 * A LinearLayout that inflates its own layout and fills the labels of one training entry through
 * setters, each of which returns the view so the calls can be chained. Every setter treats null,
 * empty and the literal text "null" as missing. A missing value leaves the label's current text in
 * place rather than clearing it. setStatus picks one of two styles depending on whether the status
 * is "0", and hides the status label when the status is missing.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.zendemex.health.R
import kotlinx.android.synthetic.main.layout_consultant_training.view.*

class ConsultantTrainingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {
    private var hideStatus = false

    init {
        // The layout is inflated with this view as its root, so its children attach directly here
        // and the tv_ references resolve only after this line has run.
        LayoutInflater.from(context).inflate(R.layout.layout_consultant_training, this)
    }

    // If the organization is missing, tv_organize keeps whatever text it already had.
    fun setOrganize(organization: String?): ConsultantTrainingView {
        hideStatus = false
        if (organization.isNullOrEmpty() || organization == "null") {

        } else {
            tv_organize.text = organization
        }
        return this
    }

    // Shows "degree-majorName", skipping parts that are empty or "null"
    fun setOrganize(majorName: String?, degree: String?): ConsultantTrainingView {
        // hideStatus is reset here on each call, so its value depends on which of setOrganize and
        // setStatus ran last.
        hideStatus = true
        // Example: degree "Master" with majorName "CS" gives "Master-CS". A degree alone gives
        // "Master-" with a trailing dash, and a major alone gives "CS".
        var organization: CharSequence? = ""
        if (degree.isNullOrEmpty() || degree == "null") {
        } else {
            organization = degree
            organization = "$organization-"
        }
        if (majorName.isNullOrEmpty() || majorName == "null") {
        } else {
            organization = "$organization$majorName"
        }
        // When both parts are missing the result is "", so the label is left unchanged.
        if (!organization.isNullOrEmpty() && organization != "null") {
            tv_organize.text = organization
        }

        return this
    }

    fun setStatus(status: String?): ConsultantTrainingView {
        if (!status.isNullOrEmpty() && status != "null") {
            tv_status.visibility = View.VISIBLE
            // Only the exact text "0" gets the color_b582ff style; any other value that is
            // present, such as "1" or "2", gets the color_606061 style.
            if (status == "0") {
                tv_status.text = "进行中"
                tv_status.setTextColor(
                    ResourcesCompat.getColor(resources, R.color.color_b582ff, null)
                )
                tv_status.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.shape_bg_consult_ing, null)
            } else {
                tv_status.text = "已完成"
                tv_status.setTextColor(
                    ResourcesCompat.getColor(resources, R.color.color_606061, null)
                )
                tv_status.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.shape_bg_consult_over, null)
            }
        }
        // A missing status hides the label entirely, and the view stays GONE until a later call
        // passes a real status.
        if (status.isNullOrEmpty() || status == "null") {
            tv_status.visibility = View.GONE
            hideStatus = true
        }
        return this
    }

    fun setTitle(title: String?): ConsultantTrainingView {
        if (title.isNullOrEmpty() || title == "null") {

        } else {
            tv_title.text = title
        }
        return this
    }

    // The time is built like the two-part setOrganize, start first. For example, "09:00" and
    // "10:00" give "09:00-10:00", and an end alone gives "10:00".
    fun setTime(start: String?, end: String?): ConsultantTrainingView {
        var time: CharSequence = ""
        if (start.isNullOrEmpty() || start == "null") {
        } else {
            time = start
            time = "$time-"
        }
        if (end.isNullOrEmpty() || end == "null") {
        } else {
            time = "$time$end"
        }
        if (!time.isNullOrEmpty() && time != "null") {
            tv_time.text = time
        }

        return this
    }
}
