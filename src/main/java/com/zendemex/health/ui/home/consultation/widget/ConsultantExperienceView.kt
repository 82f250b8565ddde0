/*
 * Fills a row inflated from a layout with a name, title, hours, time span and status, and each
 * setter returns the view so calls can be chained. Every setter treats null, empty and the literal
 * text "null" as absent. In that case the existing text is left as it is, except in setStatus,
 * which hides the status label instead. Views are looked up by id on each call, so the setters can
 * run in any order after construction.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.zendemex.health.R

/**
 * 咨询师经验View
 */

class ConsultantExperienceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_consultant_experience, this)
    }


    /**
     * Builds finish + "/" + plan + "h": "12" and "40" give "12/40h". With only a valid finish
     * value the text is "12/", with only a plan value it is "40h", and with neither the label
     * keeps its prior text.
     */
    fun setHour(finishHours: String?, planHours: String?): ConsultantExperienceView {
        val content = StringBuilder()
        if (finishHours != null) {
            if (finishHours.isNotEmpty() && finishHours != "null") {
                content.append(finishHours)
                content.append("/")
            }
        }
        if (planHours != null) {
            if (planHours.isNotEmpty() && planHours != "null") {
                content.append(planHours)
                content.append("h")
            }
        }

        if (content.isNotEmpty()) {
            if (content.toString() != "null") {
                findViewById<AppCompatTextView>(R.id.tv_hour).text = content.toString()
            }
        }
        return this
    }


    /**
     * Joins start and end with a dash: "09:00" and "10:30" give "09:00-10:30". A valid start with
     * no end leaves a trailing dash, and with neither the label keeps its prior text.
     */
    fun setTime(start: String?, end: String?): ConsultantExperienceView {
        val content = StringBuilder()
        if (start != null) {
            if (start.isNotEmpty() && start != "null") {
                content.append(start)
                content.append("-")
            }
        }
        if (end != null) {
            if (end.isNotEmpty() && end != "null") {
                content.append(end)
            }
        }
        if (content.isNotEmpty()) {
            if (content.toString() != "null") {
                findViewById<AppCompatTextView>(R.id.tv_time).text = content.toString()
            }
        }
        return this
    }


    fun setTitle(title: String?): ConsultantExperienceView {
        if (title != null) {
            if (title.isNotEmpty() && title != "null") {
                findViewById<AppCompatTextView>(R.id.tv_title).text = title
            }
        }
        return this
    }


    /**
     * Status "0" shows the in-progress label with the ongoing color and background. Any other
     * valid value, such as "1", shows the completed label and style. Null, empty or "null" hides
     * the label.
     */
    fun setStatus(status: String?): ConsultantExperienceView {
        if (status != null) {
            if (status.isNotEmpty() && status != "null") {
                findViewById<AppCompatTextView>(R.id.tv_status).visibility = VISIBLE
                if (status == "0") {
                    findViewById<AppCompatTextView>(R.id.tv_status).text = "进行中"
                    findViewById<AppCompatTextView>(R.id.tv_status).setTextColor(
                        ResourcesCompat.getColor(
                            resources, R.color.color_b582ff, null
                        )
                    )
                    findViewById<AppCompatTextView>(R.id.tv_status).background =
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.shape_bg_consult_ing, null
                        )
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_status).text = "已完成"
                    findViewById<AppCompatTextView>(R.id.tv_status).setTextColor(
                        ResourcesCompat.getColor(
                            resources, R.color.color_606061, null
                        )
                    )
                    findViewById<AppCompatTextView>(R.id.tv_status).background =
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.shape_bg_consult_over, null
                        )
                }
            }
        }
        // Hides the label exactly when the branch above did not show it. Without this step, a
        // status made visible by an earlier call would stay on screen.
        if (status == null || status.isEmpty() || status == "null") {
            findViewById<AppCompatTextView>(R.id.tv_status).visibility = GONE
        }

        return this
    }

    /**
     * Same absent-value rule as setTitle: an invalid name leaves the previous name shown.
     */
    fun setName(name: String?): ConsultantExperienceView {
        if (name != null) {
            if (name.isNotEmpty() && name != "null") {
                findViewById<AppCompatTextView>(R.id.tv_name).text = name
            }
        }
        return this
    }


}
