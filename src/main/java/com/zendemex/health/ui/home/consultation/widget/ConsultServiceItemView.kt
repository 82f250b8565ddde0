/*
 * Shows one consultation service as a card: it inflates a fixed layout, fills its text views from
 * a ConsultServiceBean and sets the booking button's state together with canOrder. setData binds
 * all fields and returns the view, so it can be chained with addOrderAction and addItemAction.
 * When the service has tags, the title is laid out only after a layout pass reports the title
 * view's width. Long titles are then split between two text views by measuring characters one at a
 * time.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultServiceBean

class ConsultServiceItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private lateinit var titleView: AppCompatTextView
    private lateinit var secondTitleView: AppCompatTextView
    private lateinit var sellNumView: AppCompatTextView
    private lateinit var priceView: AppCompatTextView
    private lateinit var timeView: AppCompatTextView
    private lateinit var btnView: AppCompatTextView
    private lateinit var tagView: AppCompatTextView
    /**
     * Stays zero until the first global layout after a tagged setData, then guards the listener so
     * its body runs once. Later layouts, or a later setData on the same view, skip the title
     * split.
     */
    private var titleViewWidth = 0

    init {
        initLayout()
    }

    private fun initLayout() {
        // Uses this view as the root, so the inflated children must exist before the findViewById
        // calls below.
        inflater.inflate(R.layout.app_item_consult_service, this)

        titleView = findViewById(R.id.tv_consult_title)
        secondTitleView = findViewById(R.id.tv_second_title)
        sellNumView = findViewById(R.id.tv_sell_num)
        priceView = findViewById(R.id.tv_consult_price)
        timeView = findViewById(R.id.tv_consult_time)
        btnView = findViewById(R.id.btn_consult_operate)
        tagView = findViewById(R.id.tv_tag)
    }

    /**
     * 是否可预约
     */
    var canOrder = false

    @SuppressLint("SetTextI18n")
    fun setData(data: ConsultServiceBean): ConsultServiceItemView {
        val tagList = data.tagList
        // With no tags, the tag is hidden and the whole title may wrap across lines in titleView.
        if (tagList.isNullOrEmpty()) {
            tagView.visibility = View.GONE
            val title = data.title
            // The literal string "null" counts as a missing title; in that case titleView keeps
            // whatever text it had.
            if (!title.isNullOrEmpty() && title != "null") {
                titleView.text = title
            }
            titleView.setSingleLine(false)
            secondTitleView.visibility = View.GONE
        } else {
            // Only the first tag is shown.
            val tag = data.tagList[0]
            tagView.visibility = View.VISIBLE
            tagView.text = tag

            val observer = titleView.viewTreeObserver
            // measuredWidth is zero before layout, so the split is deferred until a layout pass
            // reports the real width.
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (titleViewWidth == 0) {
                        titleViewWidth = titleView.measuredWidth

                        val title = data.title
                        if (!title.isNullOrEmpty() && title != "null") {
                            // Titles shorter than 11 characters are shown on one line without any
                            // measuring.
                            if (title.length < 11) {
                                titleView.text = title
                                secondTitleView.visibility = View.GONE
                            } else {
                                // split the title into two lines at the last character that still fits
                                val pos = getLastVisiblePos(title, titleViewWidth)
                                // pos is the last index when everything fits. Otherwise, for a
                                // 14-character title with pos 9, the first 10 characters go to
                                // titleView and the remaining 4 to secondTitleView.
                                if (pos >= title.length - 1) {
                                    titleView.text = title
                                    secondTitleView.visibility = View.GONE
                                } else {
                                    titleView.text = title.substring(0, pos + 1)
                                    secondTitleView.text = title.substring(pos + 1, title.length)
                                    secondTitleView.visibility = View.VISIBLE
                                }
                            }
                        }

                        if (title.isNullOrEmpty() || title == "null") {
                            titleView.text = ""
                            secondTitleView.visibility = View.GONE
                        }
                    }
                }
            })
        }
        // A null status leaves the button untouched. A status of 0 means bookable, and for type 0
        // preConsultStatus can narrow it: 0 means already ordered and 1 means already consulted.
        // Any other preConsultStatus keeps the button bookable, and any non-zero status marks the
        // service full.
        data.serviceStatus?.let { status ->
            when (status) {
                0 -> {
                    btnView.isEnabled = true
                    btnView.text = "预约"
                    canOrder = true
                    if (data.type == 0) {
                        when (data.preConsultStatus) {
                            0 -> {
                                btnView.text = "已下单"
                                btnView.isEnabled = false
                                canOrder = false
                            }
                            1 -> {
                                btnView.text = "已咨询"
                                btnView.isEnabled = false
                                canOrder = false
                            }
                            2 -> {
                                btnView.isEnabled = true
                                btnView.text = "预约"
                                canOrder = true
                            }
                        }
                    }
                }
                else -> {
                    btnView.isEnabled = false
                    btnView.text = "已约满"
                    canOrder = false
                }
            }
        }

        // The price and duration are set only when lowServiceInfo is present, although the
        // duration is read from data itself. The price is truncated, so 99.9 is shown as 99.
        data.lowServiceInfo?.let {
            it.price?.let { price ->
                priceView.text = price.toDouble().toInt().toString()
            }
            data.duration?.let { dur ->
                timeView.text = "/ " + timeToMin(dur) + "分钟"
            }
        }
        val leftNum = data.serviceLeftNum
        // Stock is shown only for 1 to 3 remaining; 0 or more than 3 clears the text.
        if (1 <= leftNum && 3 >= leftNum) {
            sellNumView.text = "仅剩$leftNum" + "个"
        } else {
            sellNumView.text = ""
        }

        return this
    }

    /**
     * Only the booking button triggers this action.
     */
    fun addOrderAction(block: () -> Unit): ConsultServiceItemView {
        btnView.setOnClickListener { block() }
        return this
    }

    /**
     * Clicks anywhere on the card trigger this action.
     */
    fun addItemAction(block: () -> Unit): ConsultServiceItemView {
        setOnClickListener { block() }
        return this
    }

    /**
     * Converts milliseconds with integer division, so 90000 becomes 1 minute.
     */
    private fun timeToMin(time: Long): Int {
        return (time / 1000 / 60).toInt()
    }

    /**
     * Overwrites titleView's text and measures it unconstrained, so the result is one character's
     * natural width. The caller must set the final text afterwards.
     */
    private fun getChatWidth(view: AppCompatTextView, c: Char): Int {
        view.text = c.toString()
        view.measure(0, 0)
        return view.measuredWidth
    }

    /**
     * Adds character widths until the next one would exceed rectW and returns the index of the
     * last character that fits. For example, 12-pixel characters in a 100-pixel width return 7. It
     * returns the last index if everything fits and -1 if the first character already overflows.
     */
    private fun getLastVisiblePos(content: String, rectW: Int): Int {
        var width = 0
        var showLastPosition = -1
        for (i in content.indices) {
            val char = content[i]
            val charWidth = getChatWidth(titleView, char)
            if (width + charWidth > rectW) {
                showLastPosition = i - 1
                break
            }
            width += getChatWidth(titleView, char)
            if (i == content.length - 1) {
                showLastPosition = i
            }
        }
        return showLastPosition
    }

}
