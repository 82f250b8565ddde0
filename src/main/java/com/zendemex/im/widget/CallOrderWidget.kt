/*
 * Shows a call-order panel with a cover image and the remaining call minutes, and reports left and
 * right button taps as TYPE_LEFT or TYPE_RIGHT through one optional callback.
 */
package com.zendemex.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zendemex.health.R
import com.zendemex.health.bean.RoomInfoBean
import kotlinx.android.synthetic.main.widget_callorder_layout.view.*

class CallOrderWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object{
        const val TYPE_LEFT = 0
        const val TYPE_RIGHT = 1
    }

    // Taps are ignored while this is null.
    private var callOrderListener: ((Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_callorder_layout, this)
        btn_list_left.setOnClickListener{
            callOrderListener?.invoke(TYPE_LEFT)
        }
        btn_call_right.setOnClickListener{
            callOrderListener?.invoke(TYPE_RIGHT)
        }
        // Giving the body a listener makes it clickable, so taps on its background stop here
        // instead of reaching views behind it.
        rl_body.setOnClickListener(NoOpClickListener)
    }

    fun setCallOrderListener(listener: (Int) -> Unit){
        callOrderListener = listener
    }

    fun setData(data: RoomInfoBean){
        // covers needs at least one entry; minutes are surplusDuration divided by 1000 and then by
        // 60, so 120000 shows 2.
        sv_img.setImageURI(data.covers[0].images.m)
        txt_last_time.text = "剩余通话${data.surplusDuration / 1000 / 60}分钟"
    }


    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

}
