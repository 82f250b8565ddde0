/*
 * Adapts a no-argument lambda to View.OnClickListener; the clicked view is ignored.
 */
package com.zendemex.health.widget

import android.view.View

class BlockClickListener(private val block: () -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        block()
    }
}
