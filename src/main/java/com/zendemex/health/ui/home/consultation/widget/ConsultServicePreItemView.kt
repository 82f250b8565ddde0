/*
 * Shows one consultation service row. setData fills the price and the minutes per session from a
 * ConsultServiceBean and sets canOrder from the bean's status fields. setData and addItemAction
 * both return the view, so they can be chained after construction.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultServiceBean
import kotlinx.android.synthetic.main.app_item_consult_service_pre.view.*

class ConsultServicePreItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {
    private val mInflater = LayoutInflater.from(context)
    // Becomes true only when serviceStatus is 0, type is 0 and preConsultStatus is 2. A present
    // non-zero serviceStatus resets it to false. Any other case keeps the earlier value.
    var canOrder = false

    init {
        mInflater.inflate(R.layout.app_item_consult_service_pre, this)
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: ConsultServiceBean): ConsultServicePreItemView {
        data.lowServiceInfo?.let { info ->
            info.price?.toDouble()?.toInt()?.let {
                tv_consult_price.text = it.toString()
            }

            // The duration is shown only when lowServiceInfo is non-null, because this step sits
            // inside that block.
            data.duration?.toLong()?.let { duration ->
                tv_consult_time.text = "/ ${timeToMin(duration)}分钟"
            }
        }

        data.serviceStatus?.toInt()?.let { status ->
            if (status == 0) {
                if (data.type == 0) {
                    data.preConsultStatus?.toInt()?.let { preStatus ->
                        canOrder = preStatus == 2
                    }
                }
            } else {
                canOrder = false
            }
        }

        return this
    }

    fun addItemAction(block: () -> Unit): ConsultServicePreItemView {
        this.setOnClickListener { block.invoke() }
        return this
    }

    // Converts milliseconds to whole minutes
    private fun timeToMin(time: Long): Int {
        // Integer division drops the remainder, so 150000 ms gives 2.
        return (time / 1000 / 60).toInt()
    }
}
