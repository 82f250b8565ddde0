/*
 * Scrolls the dialog's scroll view horizontally so that the item at the selected index is reached.
 */
package com.zendemex.health.dialog

import app.util3.ScreenUtils2 as ScreenUtils
import kotlin.jvm.internal.Ref

/**
 * 滚动到指定位置
 */
class ScrollToSelectedRunnable(
    private val selectedIndex: Ref.IntRef,
    private val dialog: DoctorServiceChoseDialog,
    private val params: Map<*, *>
) : Runnable {
    override fun run() {
        // The offset assumes 50 dp per item; for example, index 3 scrolls 150 dp converted to
        // pixels, and index 0 scrolls back to the start.
        val distance = ScreenUtils.dp2px(50.0F) * selectedIndex.element
        dialog.scrollView.scrollTo(distance, 0)
    }
}
