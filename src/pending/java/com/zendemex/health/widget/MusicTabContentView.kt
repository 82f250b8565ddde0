/*
 * Builds one "like" tab page from a MusicTabBean. The page shows either a text block made from the
 * bean's empty words, or a horizontal scroll of MusicTabLikeItemView rows built from the left and
 * right item lists. Each row's click handler opens the item's scheme through UrlRouter and then
 * posts MusicLikeEvent(1) on the default EventBus. Both public methods return the view itself so
 * that calls can be chained.
 */
package com.zendemex.health.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util2.UrlRouter
import com.zendemex.health.R
import com.zendemex.health.bean.MusicTabBean
import com.zendemex.health.bean.event.MusicLikeEvent
import org.greenrobot.eventbus.EventBus

class MusicTabContentView(context: Context) : AbsLinearLayout(context) {

    override fun createContentView(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_music_tab_like, this, false)
    }

    override fun onContentViewAdded(view: View?) {

    }

    /**
     * Picks one of three layouts: both lists empty gives the text block, a non-empty left list
     * pairs right items by index, and only a right list gives right-only rows.
     */
    @SuppressLint("SetTextI18n")
    fun bindTabBean(tabBean: MusicTabBean): MusicTabContentView {
        val leftItem = tabBean.leftItem
        val rightItem = tabBean.rightItem
        // Null and empty lists count alike here, so a bean with no items falls back to the
        // emptyWord text.
        if (leftItem.isNullOrEmpty() && rightItem.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = VISIBLE
            findViewById<HorizontalScrollView>(R.id.sl_view).visibility = GONE
            val contenStr = StringBuilder()
            // Each word is followed by a space and a newline, so ["a","b"] becomes "a \nb \n"; a
            // null emptyWord leaves the text empty.
            tabBean.emptyWord?.forEach {
                contenStr.append("$it \n")
            }
            findViewById<AppCompatTextView>(R.id.tv_content).text = "${contenStr}"

            return this
        }
        // Despite the names, leftLike and rightLike are true when that list is null or empty.
        val leftLike = leftItem.isNullOrEmpty()
        val rightLike = rightItem.isNullOrEmpty()
        //左边有数据
        if (!leftLike) {
            // Clearing first keeps rows from an earlier bind from piling up when the view is bound
            // again.
            findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = GONE
            findViewById<HorizontalScrollView>(R.id.sl_view).visibility = VISIBLE
            // The row count follows the left list, so right items past the left list's length get
            // no row.
            leftItem!!.forEachIndexed { index, item ->
                //左边
                if (rightLike) {
                    //左边有右边无
                    findViewById<LinearLayout>(R.id.ll_container).addView(
                        MusicTabLikeItemView(context)
                            .setLeftData(item) {
                                // Navigation and the event happen only for a scheme that is
                                // neither empty nor the literal text "null".
                                item.scheme?.let { scheme ->
                                    if (!scheme.isNullOrEmpty() && scheme != "null") {
                                        UrlRouter.getInstance().openUrl(context, scheme)
                                        EventBus.getDefault().post(MusicLikeEvent(1))
                                    }
                                }
                            }
                            .hideRight(rightLike)
                    )
                } else {
                    //都有
                    var rightData = rightItem!!.getOrNull(index)
                    // getOrNull pairs by position; with 3 left and 2 right items, the third row
                    // gets null and its right side is hidden with no width.
                    findViewById<LinearLayout>(R.id.ll_container).addView(
                        MusicTabLikeItemView(context)
                            .setLeftData(item) {
                                item.scheme?.let { scheme ->
                                    if (!scheme.isNullOrEmpty() && scheme != "null") {
                                        UrlRouter.getInstance().openUrl(context, scheme)
                                        EventBus.getDefault().post(MusicLikeEvent(1))
                                    }
                                }
                            }
                            .hideRightNoWidth(rightData==null)
                            .apply {
                                // leftLike is false in this branch, so hideLeft gets false here.
                                if(rightData!=null) {
                                    this.setRightData(rightData) {
                                        rightData.scheme?.let { scheme ->
                                            if (!scheme.isNullOrEmpty() && scheme != "null") {
                                                UrlRouter.getInstance().openUrl(context, scheme)
                                                EventBus.getDefault().post(MusicLikeEvent(1))
                                            }
                                        }
                                    }.hideLeft(leftLike)
                                }
                            }
                    )
                }
            }
        } else if (!rightLike) {//只有右边数据
            findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
            findViewById<AppCompatTextView>(R.id.tv_content).visibility = GONE
            findViewById<HorizontalScrollView>(R.id.sl_view).visibility = VISIBLE
            // Only reached when the left list is empty, so every row carries right data alone and
            // hideLeft gets true.
            rightItem!!.forEach { item ->
                findViewById<LinearLayout>(R.id.ll_container).addView(
                    MusicTabLikeItemView(context)
                        .setRightData(item) {
                            item.scheme?.let { scheme ->
                                if (!scheme.isNullOrEmpty() && scheme != "null") {
                                    UrlRouter.getInstance().openUrl(context, scheme)
                                    EventBus.getDefault().post(MusicLikeEvent(1))
                                }
                            }
                        }
                        .hideLeft(leftLike)

                )
            }

        }
        return this
    }

    /**
     * INVISIBLE rather than GONE, so a hidden page still takes up its layout space.
     */
    fun setContentShown(visibility: Boolean): MusicTabContentView {
        setVisibility(if (visibility) VISIBLE else INVISIBLE)
        return this
    }

}
