/*
 * Inflates a score row whose SeekBar progress selects one of three face drawables, writes the
 * score into a label and shifts the score and face containers along the bar with left padding. The
 * width of fl_score is captured on a global layout pass and setScorePadding moves nothing until
 * then. setData resets the bar to 0, optionally fills the select button, and when that button is
 * clicked hides the view and passes the shown score with a suffix to the caller's callback.
 */
package com.zendemex.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.SeekBar
import com.zendemex.health.R
import app.util2.DisplayUtils
import kotlinx.android.synthetic.main.layout_robot_score_item.view.*

/**
 * 机器人回答评分
 */
class RobotScoreBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    // Pixel width of fl_score, kept once it is nonzero; while it is 0 only the score text is
    // updated and no padding is applied.
    private var barParentWidth = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_robot_score_item, this)

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 to 3 shows the default face, 4 to 6 the middle face, and 7 to 9 the
                // right face; the else branch also uses the right face and pins the bar to 10.
                when (progress) {
                    0 -> {
                        seekBar!!.progress = 0
                        iv_face.setImageResource(R.drawable.app_icon_robot_face)
                    }
                    1 -> {
                        seekBar!!.progress = 1
                        iv_face.setImageResource(R.drawable.app_icon_robot_face)
                    }
                    2 -> {
                        seekBar!!.progress = 2
                        iv_face.setImageResource(R.drawable.app_icon_robot_face)
                    }
                    3 -> {
                        seekBar!!.progress = 3
                        iv_face.setImageResource(R.drawable.app_icon_robot_face)
                    }
                    4 -> {
                        seekBar!!.progress = 4
                        iv_face.setImageResource(R.drawable.app_icon_robot_face_middle)
                    }
                    5 -> {
                        seekBar!!.progress = 5
                        iv_face.setImageResource(R.drawable.app_icon_robot_face_middle)
                    }
                    6 -> {
                        seekBar!!.progress = 6
                        iv_face.setImageResource(R.drawable.app_icon_robot_face_middle)
                    }
                    7 -> {
                        seekBar!!.progress = 7
                        iv_face.setImageResource(R.drawable.app_icon_robot_face_right)
                    }
                    8 -> {
                        seekBar!!.progress = 8
                        iv_face.setImageResource(R.drawable.app_icon_robot_face_right)
                    }
                    9 -> {
                        seekBar!!.progress = 9
                        iv_face.setImageResource(R.drawable.app_icon_robot_face_right)
                    }
                    else -> {
                        seekbar.progress = 10
                        iv_face.setImageResource(R.drawable.app_icon_robot_face_right)
                    }
                }
                // Reads seekbar.progress after the branch, so the label and offsets use the value
                // the branch may have pinned.
                setScorePadding(seekbar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        fl_score.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Only the first nonzero width is stored; the listener stays registered, but later
                // layout passes do not change the value.
                if (barParentWidth == 0) {
                    barParentWidth = fl_score.width
                }
            }
        })
    }

    private fun setScorePadding(progress: Int) {
        tv_score.text = "$progress"
        if (barParentWidth > 0) {
            if (progress == 0) {
                fl_score.setPadding(0, 0, 0, 0)
                fl_face.setPadding(0, 0, 0, 0)
            } else if (progress == 10) {
                // At the end position the subtraction is 20dp and 26dp instead of the 10dp and
                // 13dp used for 1 to 9; with width 500, fl_score gets 500 px minus 20dp.
                fl_score.setPadding(progress * (barParentWidth / 10) - DisplayUtils.dpToPx(20.0f), 0, 0, 0)
                fl_face.setPadding(progress * (barParentWidth / 10) - DisplayUtils.dpToPx(26.0f), 0, 0, 0)
            } else {
                // Integer division sets the step: a width of 505 still gives 50 px per step, so
                // progress 3 puts fl_score at 150 px minus 10dp and fl_face at 150 px minus 13dp.
                fl_score.setPadding(progress * (barParentWidth / 10) - DisplayUtils.dpToPx(10.0f), 0, 0, 0)
                fl_face.setPadding(progress * (barParentWidth / 10) - DisplayUtils.dpToPx(13.0f), 0, 0, 0)
            }
        }
    }

    // Shows the view again and returns it, so calls can be chained.
    fun setData(select: String?, block: (String) -> Unit): RobotScoreBarView {

        visibility = View.VISIBLE
        // When the value actually changes, this reset runs through the listener, which sets the
        // default face and clears both paddings.
        seekbar.progress = 0
        // The literal text "null" is treated like an empty value, so the text from the layout is
        // kept.
        if (!select.isNullOrEmpty() && select != "null") {
            tv_select.text = select
        }
        tv_select.setOnClickListener {
            visibility = View.GONE
            // The score is read from the tv_score text, so it is the last value written by the
            // listener rather than a fresh read of the bar.
            block.invoke("${tv_score.text}分")
        }

        return this
    }
}
