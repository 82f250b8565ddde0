/*
 * Lets only the iv_face child be dragged sideways with ViewDragHelper, clamped inside the padding,
 * and reports each new left position to the callback set with setAction. Touches reach the helper
 * through onInterceptTouchEvent and onTouchEvent. faceView is found in onFinishInflate, so the
 * view must be inflated from XML that contains iv_face before any drag.
 */
package com.zendemex.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.customview.widget.ViewDragHelper
import com.zendemex.health.R

class ScoreBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private lateinit var faceView: AppCompatImageView

    private var dragHelper =
        ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                val leftBound = paddingLeft
                // Example: width 600, both paddings 20 and child width 60 give a range of 20 to
                // 520.
                val rightBound = width - paddingRight - child.width
                return left.coerceAtLeast(leftBound).coerceAtMost(rightBound)
            }

            // Returning the current top means vertical movement never moves the child.
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
                child.top

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
            ) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)
                // left is the child's new x in this view's pixels; if no callback is set, nothing
                // is reported.
                moveAction?.invoke(left)
            }

            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Any other child is left alone.
                return child == faceView
            }

        })

    override fun onFinishInflate() {
        super.onFinishInflate()
        faceView = findViewById(R.id.iv_face)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.onInterceptTouchEvent(ev)
        }
        return when (ev.action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // At the end of a gesture the helper's drag state is reset, and returning false
                // lets children still get the event.
                dragHelper.cancel()
                false
            }
            else -> {
                return dragHelper.shouldInterceptTouchEvent(ev)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Always returns true so that the rest of the gesture keeps arriving here.
        return if (event == null) {
            true
        } else {
            dragHelper.processTouchEvent(event)
            true
        }
    }

    /**
     * Replaced by each setAction call.
     */
    private var moveAction: ((Int) -> Unit)? = null

    fun setAction(action: (Int) -> Unit) {
        moveAction = action
    }

    private fun changeScoreLeft(left: Int) {

    }

}
