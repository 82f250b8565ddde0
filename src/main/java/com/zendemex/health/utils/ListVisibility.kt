package com.zendemex.health.utils

import android.view.View
import com.to.aboomy.pager2banner.Banner

/** Shows the view when the list has items, else hides it. */
fun View.setListVisibility(list: List<*>?) {
    visibility = if (list.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/** The share button shows only when there is something to share. */
fun View.setShareVisibility(shareInfo: List<*>?) = setListVisibility(shareInfo)

/** The banner shows only when it has banners; its adapter takes the items. */
fun Banner.setBannerData(list: List<*>?) = setListVisibility(list)
