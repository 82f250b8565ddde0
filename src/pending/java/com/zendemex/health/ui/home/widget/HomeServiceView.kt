/*
 * A vertical home-screen container that holds up to three cards: an assistant entry, an
 * appointment notice and an inquiry notice. Callers push a HomeOrderNotice through the add
 * methods. A null notice removes that card; otherwise the card is created or reused, rebound to
 * the notice, and attached if it is detached. A card's dismiss callback removes the card, clears
 * its field and reports the orderId, and callers can pass such ids back to keep a dismissed notice
 * hidden while more than five minutes remain.
 */
package com.zendemex.health.ui.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.ixrorel.basic.utils.NetworkUtil
import app.util3.ScreenUtils2 as ScreenUtils
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.bean.HomeOrderNotice

/**
 * 首页视图
 *
 */
class HomeServiceView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = -1
) : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * A null field means this view holds no such card; the removal paths set it back to null so
     * the next add call builds a fresh card.
     */
    private var mAssistantView: AssistantView? = null           // 助手视图
    private var mAppointmentView: AppointmentView? = null        // 预约视图
    private var mInquiryView: InquiryHintView? = null        // 问诊视图

    init {
        // Inflating with this view as root adds the layout's contents as children, which
        // addAssistant later scans for an existing AssistantView.
        LayoutInflater.from(context).inflate(R.layout.layout_home_service, this)
        orientation = VERTICAL
    }

    private fun setAssistantMargin() {
        // 当前不调整助手视图的边距
        mAssistantView?.run {
        }
    }

    /**
     * 隐藏视图
     */
    fun hideView() {
        // Only the two notice cards are toggled here; the assistant has its own show and hide
        // calls.
        mAppointmentView?.visibility = View.GONE
        mInquiryView?.visibility = View.GONE
    }

    /**
     * 隐藏视图
     */
    fun hideRobotView() {
        mAssistantView?.hideRobot()
    }

    /**
     * 显示视图
     */
    fun showView() {
        mAppointmentView?.visibility = View.VISIBLE
        mInquiryView?.visibility = View.VISIBLE
    }


    fun showRobotView() {
        mAssistantView?.showRobot()
    }


    /**
     * 添加预约信息
     */
    fun addAppointmentView(
        rootView: FrameLayout?, data: HomeOrderNotice?,
        appointmentDel: Boolean, ids: ArrayList<String>,
        noActionBlock: ((String) -> Unit), block:
            ((HomeOrderNotice) -> Unit)
    ) {
        // A missing notice or container removes the appointment card, but only when this view is
        // its parent.
        if (data == null || rootView == null) {
            mAppointmentView?.run {
                if (parent != null && parent == this@HomeServiceView) {
                    this@HomeServiceView.removeView(mAppointmentView)
                    mAppointmentView = null
                    setAssistantMargin()
                }
            }
            return
        }

        // 去重
        val time = data.serviceStartTime - System.currentTimeMillis()
        // 5 * 60 * 1000 is 300000 ms. A start 10 minutes away gives 600000, so a listed orderId is
        // skipped; at 3 minutes away (180000) the notice shows even if listed.
        if (appointmentDel) {
            val index = ids.indexOf(data.orderId)
            if (time > 5 * 60 * 1000 && index >= 0) {
                return
            }
        }

        // The card is built once and then reused, so repeated calls update it in place instead of
        // stacking copies.
        if (null == mAppointmentView) {
            mAppointmentView = AppointmentView(context)
            // The card can only be dismissed while the start is more than five minutes away, using
            // the same threshold as the duplicate check.
            mAppointmentView!!.setDismissable(time > 5 * 60 * 1000).setData(data, block) {
                mAppointmentView?.run {
                    if (parent != null && parent == this@HomeServiceView) {
                        this@HomeServiceView.removeView(mAppointmentView)
                        mAppointmentView = null
                        setAssistantMargin()
                        // The orderId comes from the notice bound at this call, and it is reported
                        // only after the card has actually been removed.
                        noActionBlock(data.orderId)
                    }
                }
            }
        } else {
            // Reusing the card refreshes dismissability, time and title, and rebinds the click and
            // dismiss callbacks so they use the current notice and its orderId.
            mAppointmentView?.setDismissable(time > 5 * 60 * 1000)
            // Passing a new dismiss lambda on reuse keeps the callback tied to the current notice
            // rather than the one from the first call.
            mAppointmentView?.setData(data, block) {
                mAppointmentView?.run {
                    if (parent != null && parent == this@HomeServiceView) {
                        this@HomeServiceView.removeView(mAppointmentView)
                        mAppointmentView = null
                        setAssistantMargin()
                        noActionBlock(data.orderId)
                    }
                }
            }
            mAppointmentView?.setTime(data.time)
            mAppointmentView?.setTitle(data.title)
        }

        // Adding only when parent is null avoids adding a view that already has a parent, which
        // Android rejects with an exception.
        mAppointmentView?.run {
            if (parent == null) {
                // Full width, wrapped height, with 10dp side margins and a 12dp top margin
                // converted to pixels.
                val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.BOTTOM
                lp.leftMargin = ScreenUtils.dpToPx(10f)
                lp.rightMargin = ScreenUtils.dpToPx(10f)
                lp.topMargin = ScreenUtils.dpToPx(12f)
                this@HomeServiceView.addView(mAppointmentView, lp)
                setAssistantMargin()
            }
        }

    }

    /**
     * 问诊信息
     */
    fun addInquiryView(
        rootView: FrameLayout?, data: HomeOrderNotice?,
        inquiryDel: Boolean, ids: ArrayList<String>,
        noActionBlock: ((String) -> Unit),
        block: ((HomeOrderNotice) -> Unit)
    ) {
        // Same removal rule as the appointment card: the field is cleared only when this view owns
        // the card.
        if (data == null || rootView == null) {
            mInquiryView?.run {
                if (parent != null && parent == this@HomeServiceView) {
                    this@HomeServiceView.removeView(mInquiryView)
                    mInquiryView = null
                    setAssistantMargin()
                }
            }
            return
        }

        // 去重
        val time = data.serviceStartTime - System.currentTimeMillis()
        // Same 300000 ms rule: a listed orderId is skipped while the start is more than five
        // minutes away.
        if (inquiryDel) {
            val index = ids.indexOf(data.orderId)
            if (time > 5 * 60 * 1000 && index >= 0) {
                return
            }
        }


        if (null == mInquiryView) {
            mInquiryView = InquiryHintView(context)
            mInquiryView!!.setDismissable(time > 5 * 60 * 1000).setData(
                data,
                block
            ) {
                mInquiryView?.run {
                    if (parent != null && parent == this@HomeServiceView) {
                        this@HomeServiceView.removeView(mInquiryView)
                        mInquiryView = null
                        setAssistantMargin()
                        noActionBlock(data.orderId)
                    }
                }
            }
        } else {
            // Dismissability, time and title change; the callbacks are rebound to the current notice.
            mInquiryView?.setDismissable(time > 5 * 60 * 1000)
            // Rebinding on reuse keeps the click and dismiss callbacks on the newest notice.
            mInquiryView?.setData(data, block) {
                mInquiryView?.run {
                    if (parent != null && parent == this@HomeServiceView) {
                        this@HomeServiceView.removeView(mInquiryView)
                        mInquiryView = null
                        setAssistantMargin()
                        noActionBlock(data.orderId)
                    }
                }
            }
            mInquiryView?.setTime(data.time)
            mInquiryView?.setTitle(data.title)
        }

        mInquiryView?.run {
            if (parent == null) {
                // These are LinearLayout params with no gravity, so the card is simply stacked
                // below the existing children.
                val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                lp.leftMargin = ScreenUtils.dpToPx(10f)
                lp.rightMargin = ScreenUtils.dpToPx(10f)
                lp.topMargin = ScreenUtils.dpToPx(12f)
                this@HomeServiceView.addView(mInquiryView, lp)
                setAssistantMargin()
            }
        }
    }

    /**
     * Runs at most once per view. A set field, or any AssistantView already among the children,
     * stops a second one from being added.
     */
    fun addAssistant(block: ((String) -> Unit)) {
        if (mAssistantView != null) {
            return
        }
        var needAddAssistant = true
        // 已存在助手视图时不再添加
        for (i in 0 until childCount) {
            if (getChildAt(i) is AssistantView) {
                needAddAssistant = false
            }
        }
        if (!needAddAssistant) {
            return
        }
        mAssistantView = AssistantView(context)
        mAssistantView!!.setEntry("首页") {
            // A network state of 0 shows a toast, and the callback is skipped.
            if (NetworkUtil.getNetworkState(context) == 0) {
                UIToast.show(MyApplication.getInstance(), "网络连接失败，请检查您的网络设置")
                return@setEntry
            }
            block(it)
        }
        mAssistantView?.run {
            if (parent == null) {
                val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                // In this vertical layout the assistant keeps its own size and is aligned to the
                // right edge.
                lp.gravity = Gravity.RIGHT
                this@HomeServiceView.addView(mAssistantView, lp)
                setAssistantMargin()
            }
        }
    }

    /**
     * Delegates to the assistant card and does nothing if none was added.
     */
    fun closeView() {
        mAssistantView?.close()
    }

    /**
     * Updates only the assistant card; the notice cards change through the add methods.
     */
    fun updateView() {
        mAssistantView?.update()
    }
}
