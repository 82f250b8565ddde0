/*
 * Inverts the checked state of the CheckBox it was built with on each click, whichever view fires
 * it.
 */
package com.zendemex.health.ui.login

import android.view.View
import android.widget.CheckBox

class CheckBoxToggleListener(private val checkBox: CheckBox) : View.OnClickListener {

    override fun onClick(v: View?) {
        checkBox.isChecked = !checkBox.isChecked
    }

}
