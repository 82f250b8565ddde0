/*
 * Renders one music tab header whose title color, weight, size and underline switch between a
 * highlighted and a plain look. Callers chain setTitle and lightOrDarkTab on the returned
 * instance. Both private style helpers write the same properties of tv_title plus iv_line's
 * visibility, so whichever runs last fully decides the look. findCachedViewById keeps its own id
 * map, which the style methods do not use.
 */
package com.zendemex.health.widget

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.zendemex.health.R

class MusicTabView(context: Context) : AbsLinearLayout(context) {
    override fun onContentViewAdded(contentView: View?) {

    }

    override fun createContentView(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_tab_item, this, false)
    }

    /**
     * true applies the highlighted style and false the plain one; either way this is returned for
     * chaining.
     */
    fun lightOrDarkTab(lightTab:Boolean):MusicTabView{
        if (lightTab){
            lightTab()
        }else{
            darkTab()
        }
        return this
    }
    private fun darkTab(){
        findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(ResourcesCompat.getColor(resources, R.color.black66,null))
        findViewById<AppCompatTextView>(R.id.tv_title).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        findViewById<AppCompatImageView>(R.id.iv_line).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_title).textSize = 16f
    }
    private fun lightTab(){
        findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(ResourcesCompat.getColor(resources, R.color.black,null))
        findViewById<AppCompatTextView>(R.id.tv_title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        findViewById<AppCompatImageView>(R.id.iv_line).visibility = View.VISIBLE
        // textSize is taken in sp here, so a highlighted tab grows from 16sp to 18sp.
        findViewById<AppCompatTextView>(R.id.tv_title).textSize = 18f
    }
    fun setTitle(title:String?):MusicTabView{
        // A null, empty or literal "null" title leaves the current text and layout unchanged.
        if (!title.isNullOrEmpty() && title != "null"){
            // Titles of at most two characters get a fixed 40dp width and a 4dp right margin,
            // converted with SmartUtil.dp2px. A two-character title gets 40dp, while a
            // three-character one keeps the width from the layout.
            if (title.length<=2){
                val marginLayoutParams = findViewById<AppCompatTextView>(R.id.tv_title).layoutParams as MarginLayoutParams
                marginLayoutParams.rightMargin = SmartUtil.dp2px(4f)
                marginLayoutParams.width = SmartUtil.dp2px(40f)
            }
            findViewById<AppCompatTextView>(R.id.tv_title).text = title
        }
        return this
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id, caching the result for later lookups.
    fun findCachedViewById(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var value = viewCache!![id]
        // Null entries count as misses, so ids that are not found are looked up again on each
        // call.
        if (value == null) {
            value = findViewById<View>(id)
            viewCache!![id] = value
        }
        return value
    }

    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }
}
