/*
 * Displays one chat-robot option row, a text label plus a selection icon, and holds a Card130Bean
 * and its own selected flag. Each setter returns the view so calls can be chained. Because
 * selection lives only in this row and changes only through select, code that manages a group of
 * rows must clear the other rows itself.
 */
package com.zendemex.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.util2.ClickProxy
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card130Bean
import kotlinx.android.synthetic.main.item_chat_robot_single_select.view.*

class SingleSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {

    // Held only so getCard can return it to whoever handles the click; null until setCard is
    // called.
    private var card130: Card130Bean? = null
    private var itemSelect: Boolean = false;

    init {
        LayoutInflater.from(context).inflate(R.layout.item_chat_robot_single_select, this)
    }

    fun setCard(card: Card130Bean): SingleSelectView{
        card130 = card
        return this
    }

    fun getCard(): Card130Bean?{
        return card130
    }

    fun getSelectStatus(): Boolean{
        return itemSelect
    }

    // In single mode an unselected row hides its icon with INVISIBLE, which keeps its space so
    // labels stay aligned; in multi mode the unselected icon stays visible with the normal image.
    fun select(select:Boolean, single: Boolean): SingleSelectView{
        itemSelect = select
        if (select){
            rb_select.run {
                visibility = View.VISIBLE
                setImageResource(R.drawable.app_consult_radio_sex_select)
            }
        }else{
            rb_select.run {
                setImageResource(R.drawable.app_robot_select_normal)
                visibility = if (single) View.INVISIBLE else View.VISIBLE
            }
        }
        return this
    }

    // The label and the icon run the same block, each wrapped in ClickProxy with a DELAY_TIME of
    // 500; calling this again replaces both listeners.
    fun addAction(block:() -> Unit): SingleSelectView{
        tv_content.setOnClickListener(ClickProxy(ContentClickListener(block), ContentClickListener.DELAY_TIME))
        rb_select.setOnClickListener(ClickProxy(SelectClickListener(block), SelectClickListener.DELAY_TIME))
        return this
    }

    fun setContent(content: String?, single: Boolean): SingleSelectView{
        // A null or empty value, or the literal text "null", leaves the previous label in place
        // rather than clearing it.
        if(!content.isNullOrEmpty() && content != "null"){
            tv_content.text = content
        }
        if (single){
            rb_select.visibility = View.INVISIBLE
        }else{
            rb_select.visibility = View.VISIBLE
        }
        return this
    }

    class ContentClickListener(private val block: () -> Unit): View.OnClickListener{
        companion object{
            const val DELAY_TIME = 500L
        }
        override fun onClick(v: View?) {
            block.invoke()
        }
    }

    class SelectClickListener(private val block: () -> Unit): View.OnClickListener{
        companion object{
            const val DELAY_TIME = 500L
        }
        override fun onClick(v: View?) {
            block.invoke()
        }
    }
}
