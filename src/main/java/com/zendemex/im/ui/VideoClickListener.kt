package com.zendemex.im.ui

import android.view.View

/**
 * Shared singleton. One instance serves every button it is attached to.
 */
object VideoClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
