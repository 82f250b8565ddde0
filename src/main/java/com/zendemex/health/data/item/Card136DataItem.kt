package com.zendemex.health.data.item

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.UrlRouter
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.zendemex.base.bean.CommonCardBean

/**
 * The recommendation card at the head of the home page (cardType 136): the card's title over its items,
 * each shown by its title and opening its scheme when tapped. At the very top of the page it keeps the
 * status bar's height clear.
 */
class Card136DataItem(val card: CommonCardBean<*>, val from: String) :
    HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(card) {

    private var statusBarHeight = 0

    fun setStatusBarHeight(height: Int) {
        statusBarHeight = height
    }

    override fun getItemView(parent: ViewGroup): View = titledItemsView(parent)

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        bindTitledItems(holder.itemView as LinearLayout, card, statusBarHeight + getPxSize(topPadding), getPxSize(bottomPadding))
    }
}

/** A vertical list view for a card of a title and titled items. */
internal fun titledItemsView(parent: ViewGroup): LinearLayout = LinearLayout(parent.context).apply {
    orientation = LinearLayout.VERTICAL
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

/** The card's item JSON as a list of objects, a single object counting as a list of one. */
internal fun cardItems(card: CommonCardBean<*>): List<JsonElement> {
    val source = card.item ?: card.singleItem ?: return emptyList()
    val tree = Gson().toJsonTree(source)
    return when {
        tree.isJsonArray -> tree.asJsonArray.filter { it.isJsonObject }
        tree.isJsonObject -> listOf(tree)
        else -> emptyList()
    }
}

private fun JsonElement.text(name: String): String? {
    val value = asJsonObject.get(name)
    return if (value == null || value.isJsonNull) null else value.asString
}

/** Shows the card's title (bold) and one row per item title; a row with a scheme opens it when tapped. */
internal fun bindTitledItems(view: LinearLayout, card: CommonCardBean<*>, top: Int, bottom: Int) {
    view.removeAllViews()
    val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, view.resources.displayMetrics).toInt()
    view.setPadding(pad, top, pad, bottom)
    if (!card.title.isNullOrEmpty() && card.title != "null") {
        view.addView(TextView(view.context).apply {
            text = card.title
            textSize = 17f
            setTypeface(typeface, Typeface.BOLD)
            setPadding(0, pad / 2, 0, pad / 2)
        })
    }
    cardItems(card).forEach { item ->
        val title = item.text("title")
        if (title.isNullOrEmpty() || title == "null") return@forEach
        val scheme = item.text("scheme")
        view.addView(TextView(view.context).apply {
            text = title
            textSize = 15f
            setPadding(0, pad / 2, 0, pad / 2)
            if (!scheme.isNullOrEmpty() && scheme != "null") {
                setOnClickListener { UrlRouter.getInstance().openUrl(it.context, scheme) }
            }
        })
    }
}
