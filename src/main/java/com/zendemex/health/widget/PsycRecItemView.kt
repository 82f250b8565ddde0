/*
 * A selectable list row built on AbsLinearLayout that supplies item_psyc_recommend as its content
 * and restyles it through fluent setters. Each setter returns this so calls chain, for example
 * setTitle(t).setSelect(true).setItemAction { }.
 */
package com.zendemex.health.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zendemex.health.R

class PsycRecItemView(context: Context) : AbsLinearLayout(context){

    override fun createContentView(inflater: LayoutInflater?): View {
        // attachToRoot is false, so the view only takes this layout's params and is not added
        // here.
        return inflater!!.inflate(R.layout.item_psyc_recommend,this,false)
    }

    override fun onContentViewAdded(contentView: View?) {

    }

    fun setSelect(select: Boolean): PsycRecItemView {
        // Selected shows iv_select and colors the title color_b582ff. Unselected hides the icon
        // with INVISIBLE, which keeps its space, so the title does not shift between states.
        if (select) {
            findViewById<View>(R.id.iv_select).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(context, R.color.color_b582ff))
        } else {
            findViewById<View>(R.id.iv_select).visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(context, R.color.black99))
        }

        return this
    }

    fun setItemAction(action: () -> Unit): PsycRecItemView {
        // Clicks are taken on the inner item_view, not on this row, and a later call replaces the
        // earlier action.
        findViewById<LinearLayout>(R.id.item_view).setOnClickListener {
            action()
        }
        return this
    }
    fun setTitle(title:String?): PsycRecItemView {
        // A null or empty title, or the literal text "null", keeps whatever title is already
        // shown.
        if (!title.isNullOrEmpty()&&title!="null"){
            findViewById<TextView>(R.id.tv_title).text=title
        }
        return this
    }
}
