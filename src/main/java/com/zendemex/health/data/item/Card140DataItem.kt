package com.zendemex.health.data.item

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.UrlRouter
import com.zendemex.base.bean.CommonCardBean

/**
 * The home page's cardType 140, shown in its plainest form: the card's title, which opens the
 * card's scheme when it has one. from names the page it is on.
 */
class Card140DataItem(val cardData: CommonCardBean<*>, val from: String) :
    HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(cardData) {

    override fun getItemView(parent: ViewGroup): View = TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(Color.parseColor("#333333"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        view.text = cardData.title.orEmpty()
        view.setPadding(dipToPx(18f), dipToPx(topPadding), dipToPx(18f), dipToPx(bottomPadding))
        val scheme = cardData.scheme
        view.setOnClickListener(if (scheme.isNullOrEmpty() || scheme == "null") null
            else View.OnClickListener { UrlRouter.getInstance().openUrl(view.context, scheme) })
    }
}
