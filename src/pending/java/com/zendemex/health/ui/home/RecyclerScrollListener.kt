/*
 * Turns RecyclerView scroll events into HomeFrontLogic calls. While the list moves, it hides the
 * view and cancels any pending reveal. Once the list settles, it schedules a delayed reveal with a
 * ringtone and reports the visible items. pendingShow holds the one outstanding reveal task on the
 * provider's handler, so only the latest stop can fire it. onScrolled also toggles the search
 * background and picks one edge or direction callback per event.
 */
package com.zendemex.health.ui.home

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.R
import com.zendemex.health.ui.MainActivity

class RecyclerScrollListener(private val view: RecyclerView,private val logic: HomeFrontLogic): RecyclerView.OnScrollListener(){

    private var pendingShow: Runnable? = null

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            // 停住
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Each stop replaces any pending task with one that shows the view and plays the
                // ringtone after 1000 ms.
                pendingShow?.let { logic.provider.handler.removeCallbacks(it) }
                val task = Runnable {
                    logic.showView()
                    //并且开始播放铃声
                    if (logic.provider.activity is MainActivity){
                        (logic.provider.activity as MainActivity).startCallMp3()
                    }
                }
                pendingShow = task
                logic.provider.handler.postDelayed(task,1000)
                // Visible items are reported right away, before the delayed reveal runs.
                HomeFrontLogic.callReportVisibleItems(logic)
            }
            else -> {
                //拖动或惯性中
                pendingShow?.let { logic.provider.handler.removeCallbacks(it) }
                pendingShow = null
                logic.hideView()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The list must use a LinearLayoutManager or a subclass of it, because this cast throws
        // otherwise.
        val layoutManager = view.layoutManager as LinearLayoutManager
        val visiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        // A value of -1, meaning no item is fully visible, falls into the else branch and adds the
        // background.
        if (visiblePosition == 0){
            logic.clearSearchBackground()
        }else{
            logic.addSearchBackground(R.drawable.shape_bg_fefeff)
        }
        // Zero deltas come from a layout pass rather than a drag, so visible items are reported
        // then as well.
        if (dy == 0 && dx == 0 ) {
            HomeFrontLogic.callReportVisibleItems(logic)
        }
        // Reaching the top takes priority over reaching the bottom, and dy's sign decides the call
        // only in mid-list. Both direction calls receive a negative value: dy=-8 passes -8, and
        // dy=12 passes -12.
        if (!view.canScrollVertically(-1)) {
            HomeFrontLogic.callOnHide(logic)
        } else if (!view.canScrollVertically(1)) {
            HomeFrontLogic.callOnShow(logic)
        } else if (dy < 0) {
            HomeFrontLogic.callOnScrollToBottom(logic,dy)
        } else if (dy > 0) {
            HomeFrontLogic.callOnScrollToTop(logic,-dy)
        }

        if (logic.provider.activity is MainActivity){
            (logic.provider.activity as MainActivity).setListScroll(true)//判断是滑动或者下拉
        }
    }
}
