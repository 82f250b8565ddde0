/*
 * Wraps a no-argument lambda as a click listener that ignores which view was clicked.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.view.View

class BlockClickListener(private val block:() -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        block()
    }

}
