package com.zendemex.health.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.bean.MoodImageAndContentBean

/**
 * The moods to pick from in the mood diary, one page each: a page shows its mood's picture (a Fresco view, as the app's
 * other mood pictures).
 */
class DiaryViewpagerAdapter(
    private val context: Context,
    private val views: List<View>,
    private val moods: List<MoodImageAndContentBean>
) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = SimpleDraweeView(context)
        page.setImageURI(moods.getOrNull(position)?.imgUri)
        page.contentDescription = moods.getOrNull(position)?.title
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
