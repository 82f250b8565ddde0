/*
 * Renders one tab of liked music in one of two ways. It either shows a text built from the tab's
 * empty words, or a single list of rows that merges the left and right items. A row tap opens that
 * row's scheme and posts a MusicLikeEvent over EventBus.
 */
package com.zendemex.health.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.health.util.HealthLog
import app.util2.UrlRouter
import com.zendemex.health.R
import com.zendemex.health.bean.MusicTabBean
import com.zendemex.health.bean.MusicTabItem
import com.zendemex.health.bean.event.MusicLikeEvent
import org.greenrobot.eventbus.EventBus

class MusicTabContentSingleView(context: Context) : AbsLinearLayout(context) {

    override fun initView(view: View?) {

    }

    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_music_tab_like_single, this, false)!!
    }

    @SuppressLint("SetTextI18n")
    fun setData(tabBean: MusicTabBean): MusicTabContentSingleView {
        // The empty state applies only when both lists are null or empty. This branch returns
        // early without clearing old rows, which stay in the hidden container.
        if (tabBean.leftItem.isNullOrEmpty() && tabBean.rightItem.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.ll_container).visibility = GONE
            val builder = StringBuilder()
            // Each word is followed by " \n", so ["a","b"] gives "a \nb \n". A null emptyWord
            // leaves the text empty.
            tabBean.emptyWord?.forEach { builder.append(it +" \n") }
            findViewById<AppCompatTextView>(R.id.tv_content).text = builder.toString()
            return this
        }
        // Clearing the container first stops repeated setData calls from stacking duplicate rows.
        findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
        findViewById<AppCompatTextView>(R.id.tv_content).visibility = GONE
        findViewById<LinearLayout>(R.id.ll_container).visibility = VISIBLE
        try {
            // Left items come before right items, so lists of 2 and 3 items produce five rows in
            // that order.
            val list: MutableList<MusicTabItem> = mutableListOf()
            if (!tabBean.leftItem.isNullOrEmpty())
                list.addAll(tabBean.leftItem)
            if (!tabBean.rightItem.isNullOrEmpty())
                list.addAll(tabBean.rightItem)
            HealthLog.error   ("mylog", "MusicTabContentSingleView---count is  ----  " + list.size)
            list.forEach { item ->
                findViewById<LinearLayout>(R.id.ll_container).addView(
                        MusicTabLikeItemSingleView(context).setData(item) {
                            val scheme = item.scheme
                            // A row with a missing or literal "null" scheme does nothing on tap.
                            // Otherwise the URL is opened before the event is posted.
                            if (!scheme.isNullOrEmpty() && scheme != "null") {
                                UrlRouter.getInstance().openUrl(context, scheme)
                                EventBus.getDefault().post(MusicLikeEvent(1))
                            }

                        }
                )
            }
        } catch (e: Throwable) {
            // Any failure while building the rows is logged and swallowed, which can leave the
            // container partly filled.
            HealthLog.error   ("mylog", "MusicTabContentSingleView---Throwable ----  " + e)
        }
        return this
    }

    fun setVisibility(show: Boolean):MusicTabContentSingleView {
        // INVISIBLE, unlike GONE, keeps the view's space in its parent.
        visibility = if (show) VISIBLE else INVISIBLE
        return this
    }

}
