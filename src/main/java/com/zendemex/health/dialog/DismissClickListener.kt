/*
 * Click handler that dismisses the wrapped picker dialog on every click it receives.
 */
package com.zendemex.health.dialog

import android.view.View
import app.dialog.picker.TopPickerDialog

class DismissClickListener(private val picker: TopPickerDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        picker.dismiss()
    }
}
