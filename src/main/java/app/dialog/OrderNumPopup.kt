/*
 * Subclasses PopupWindow without adding or overriding any behaviour of its own.
 */
package app.dialog

import android.content.Context
import android.widget.PopupWindow

class OrderNumPopup constructor(context: Context) : PopupWindow(context)
