/*
 * Contract for filling a view with a list of data items.
 */
package app.ui.tabs

import android.view.ViewGroup

interface DataListener<CATEGORY: ViewGroup, D> {

    /** 信息填充 */
    fun inflateInfo(list: List<D>)
}
