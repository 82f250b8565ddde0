/*
 * Wraps an inflated layout holding a text input and a send button, and keeps the button enabled
 * only while the input has text. The init block registers a watcher that swaps the button's
 * background and enabled state on each edit. setAction wires a debounced click that checks the
 * text again, clears the bottom margin, then hands the text to the caller's block.
 */
package com.zendemex.health.ui.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.util3.ResourceUtils as ColorUtils
import com.zendemex.health.utils.ClickDebounceListener
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R
import kotlinx.android.synthetic.main.layout_patient_underline_hospital.view.*

/**
 * 输入医院view
 *
 */
@SuppressLint("SetTextI18n")
class PatientUnderlineHospitalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : FrameLayout(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_patient_underline_hospital, this)
        et_time.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Both checks reduce to the empty test, since empty text is also blank, so a
                // whitespace-only entry such as two spaces still enables the button.
                if (text.isNullOrEmpty() && text.isNullOrBlank()) {
                    tv_send.background = ColorUtils.getDrawable(R.drawable.shape_bg_patient_button_un_normal)
                    tv_send.isEnabled = false
                } else {
                    tv_send.background = ColorUtils.getDrawable(R.drawable.shape_bg_patient_add)
                    tv_send.isEnabled = true
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })
    }

    /**
     * 添加bottom margin
     */
    fun addHospitalBottomMargin(height: Int) {
        // The cast needs margin-type layout params from the parent, otherwise it throws; assigning
        // the params back makes the view lay out again.
        val params = layoutParams as MarginLayoutParams
        params.bottomMargin = height
        layoutParams = params
    }


    fun setAction(block: (content: String) -> Unit) {
        tv_send.setOnClickListener(ClickDebounceListener {
            // Repeats the empty check at click time and shows a toast instead of calling block;
            // past it the text is non-null, which the !! below relies on.
            if (et_time.text.isNullOrEmpty()) {
                UIToast.show(context.applicationContext, "请输入首诊医院")
                return@ClickDebounceListener
            }
            addHospitalBottomMargin(0)
            block(et_time.text!!.toString())
        })
    }


}
