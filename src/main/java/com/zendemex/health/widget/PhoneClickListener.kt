/*
 * Singleton click listener whose onClick ignores the tapped view entirely.
 */
package com.zendemex.health.widget

import android.view.View

object PhoneClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
