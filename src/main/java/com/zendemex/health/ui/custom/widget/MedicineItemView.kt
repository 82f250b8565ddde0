/*
 * Custom view for one medicine row. setData fills the prescription label, the name, the
 * price-times-quantity text and the picture, shows or hides the divider and attaches a debounced
 * click action. It returns the view itself so a caller can bind it and add it in one expression.
 */
package com.zendemex.health.ui.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.zendemex.health.R
import com.zendemex.health.bean.MedicineProductItemBean

import com.zendemex.health.utils.ClickDebounceListener

import kotlinx.android.synthetic.main.layout_medicine_item.view.*

class MedicineItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        /**
         * 初始化控件
         */
        LayoutInflater.from(context).inflate(R.layout.layout_medicine_item, this)
    }

    // Returns this for chaining. Each call replaces the click listener, so only the latest action
    // fires.
    fun setData(item: MedicineProductItemBean, showDivider: Boolean, action: () -> Unit): MedicineItemView {

        // Text that is null, empty or the literal "null" is skipped, so the label keeps the text
        // from the layout or from an earlier bind.
        item.isChufang.let {
            if (!it.isNullOrEmpty() && it != "null") {
                tv_chu.text = it
            }
        }
        item.productTitle.let {
            if (!it.isNullOrEmpty() && it != "null")
                tv_name.text = it
        }

        item.storePrice.let {
            // The quantity is converted with toInt, so a price of 12.5 with quantity 2 renders as
            // ¥12.5*2.
            tv_num.text = "¥$it*${item.quantity.toInt()}"
        }

        sdv_pic.setImageURI(item.headPic)

        // GONE removes the divider's space as well, which suits the last row in a list.
        v_divider.visibility = if (showDivider) View.VISIBLE else View.GONE
        // The listener is set on the whole row, and taps go through ClickDebounceListener before
        // reaching the action.
        setOnClickListener(ClickDebounceListener(MedicineItemClickAction(action)))
        return this
    }

    private class MedicineItemClickAction(private val action: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            action()
        }
    }
}
