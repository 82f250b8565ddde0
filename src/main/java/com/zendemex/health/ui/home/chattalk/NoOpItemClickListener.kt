/*
 * An item click listener whose onItemClick ignores every click, for APIs that require one.
 */
package com.zendemex.health.ui.home.chattalk

import android.view.View
import com.ixrorel.basic.recycler.OnItemClickListener

object NoOpItemClickListener: OnItemClickListener{
    override fun onItemClick(p0: Int, p1: View?, p2: Int) {

    }
}
