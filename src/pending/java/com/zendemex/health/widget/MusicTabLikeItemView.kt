/*
 * Shows two tile slots, left and right, each filled from a MusicTabItem with a listener count,
 * title, subtitle, first cover image and a click callback. Callers build the view, then chain
 * setLeftData, setRightData and the hide methods, since each returns the same instance. Every
 * setter looks views up with findViewById directly. findCachedViewById keeps a separate id-to-view
 * map that only clearFindViewByIdCache empties. The two data setters differ only in which view ids
 * they write.
 */
package com.zendemex.health.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.health.util.StringUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.bean.MusicTabItem

class MusicTabLikeItemView(context: Context):AbsLinearLayout(context) {
    override fun onContentViewAdded(contentView: View?) {

    }

    override fun createContentView(inflater: LayoutInflater?): View {
        // Inflated against this layout for its layout params but not attached here.
        return inflater!!.inflate(R.layout.item_music_tab_like_item, this, false)
    }

    /**
     * Does nothing and returns this when data is null. Otherwise each field is written as below,
     * and the click listener set on cl_right replaces any earlier one, so only the latest block
     * runs.
     */
    @SuppressLint("SetTextI18n")
    fun setRightData(data: MusicTabItem?,block:() ->Unit):MusicTabLikeItemView{
        data?.let {
            // The count is converted with toInt and shown with a listener suffix, so 1234 becomes
            // "1234" followed by that suffix. A null count skips this and is cleared by the next
            // check instead.
            it.count?.toInt()?.let { num ->
                findViewById<AppCompatTextView>(R.id.tv_num_right).text = "${num}人收听"
            }
           if(it.count == null){
               findViewById<AppCompatTextView>(R.id.tv_num_right).text = ""
           }
            // A null, empty or literal "null" title leaves whatever title text the view already
            // had. Otherwise the title is passed to StringUtils.ellipsize with 4 before display.
            if (it.title.isNullOrEmpty() || it.title == "null")
            else
                findViewById<AppCompatTextView>(R.id.tv_title_right).text =
                        it.title?.let { title -> StringUtils.ellipsize(title, 4) }
            // A usable subtitle goes through ellipsize with 16 and then formatPipeSeparated. An
            // unusable one is set to empty text by the check after it, unlike the title.
            if (it.subTitle.isNullOrEmpty() || it.subTitle == "null")
            else
                findViewById<AppCompatTextView>(R.id.tv_subTitle_right).text = StringUtils.formatPipeSeparated(it.subTitle?.let { subTit ->
                    StringUtils.ellipsize(subTit, 16)
                })
            if (it.subTitle.isNullOrEmpty() || it.subTitle == "null") {
                findViewById<AppCompatTextView>(R.id.tv_subTitle_right).text = ""
            }
            // Only the first cover entry's image is loaded. A null or empty cover list keeps the
            // image that was shown before.
            if (!it.cover.isNullOrEmpty()) {
                findViewById<SimpleDraweeView>(R.id.sd_image_right)
                    .setImageURI(it.cover?.elementAt(0)?.image)
            }
            findViewById<ConstraintLayout>(R.id.cl_right).setOnClickListener {
                block()
            }
        }
        return this
    }

    /**
     * GONE takes the right slot out of layout so it no longer occupies space. Compare
     * hideRightNoWidth, which keeps the width.
     */
    fun hideRight(hide:Boolean):MusicTabLikeItemView{
        if (hide) {
            findViewById<ConstraintLayout>(R.id.cl_right).visibility = View.GONE
        }else{
            findViewById<ConstraintLayout>(R.id.cl_right).visibility = View.VISIBLE
        }
        return this
    }
    @SuppressLint("SetTextI18n")
    fun setLeftData(data: MusicTabItem?,block:() ->Unit):MusicTabLikeItemView{

        // Works like setRightData on the left ids, with the same null, "null" and empty rules and
        // the same listener replacement.
        data?.let {
            it.count?.toInt()?.let { num ->
                findViewById<AppCompatTextView>(R.id.tv_num_left).text = "${num}人收听"
            }
            if(it.count == null){
                findViewById<AppCompatTextView>(R.id.tv_num_left).text = ""
            }
            if (it.title.isNullOrEmpty() || it.title == "null")
            else
                findViewById<AppCompatTextView>(R.id.tv_title_left).text = it.title?.let { title -> StringUtils.ellipsize(title, 4) }
            if (it.subTitle.isNullOrEmpty() || it.subTitle == "null")
            else
                findViewById<AppCompatTextView>(R.id.tv_subTitle_left).text = StringUtils.formatPipeSeparated(it.subTitle?.let { subTit ->
                    StringUtils.ellipsize(subTit, 16)
                })
            if (it.subTitle.isNullOrEmpty() || it.subTitle == "null") {
                findViewById<AppCompatTextView>(R.id.tv_subTitle_left).text = ""
            }
            if (!it.cover.isNullOrEmpty()) {
                findViewById<SimpleDraweeView>(R.id.sd_image_left)
                    .setImageURI(it.cover?.elementAt(0)?.image)
            }
            findViewById<ConstraintLayout>(R.id.cl_left).setOnClickListener {
                block()
            }
        }
        return this
    }
    /**
     * Created lazily by findCachedViewById; none of the setters in this class read it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * INVISIBLE hides the right slot but keeps its width, so the left slot stays where it is.
     */
    fun hideRightNoWidth(hide: Boolean): MusicTabLikeItemView {
        if (hide) {
            findViewById<ConstraintLayout>(R.id.cl_right).visibility = View.INVISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_right).visibility = View.VISIBLE
        }
        return this
    }
    /**
     * Also uses INVISIBLE, so a hidden left slot still takes up its space.
     */
    fun hideLeft(hide: Boolean): MusicTabLikeItemView {
        if (hide) {
            findViewById<ConstraintLayout>(R.id.cl_left).visibility = View.INVISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_left).visibility = View.VISIBLE
        }
        return this
    }

    // Looks up a view by id, caching the result for later lookups.
    fun findCachedViewById(@IdRes id: Int): View? {
        if (viewCache == null) {

            viewCache = HashMap()
        }
        // A null entry, whether absent or a stored miss, triggers a fresh findViewById, so ids
        // that are not found are retried on every call.
        var value = viewCache!![id]
        if (value == null) {
            value = findViewById<View>(id)
            viewCache!![id] = value
        }
        return value
    }

    /**
     * Empties the map so later lookups go back to findViewById; the map object itself is kept.
     */
    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }
}
