/*
 * Shows a rating-and-review dialog with two panels: a before panel, where the user picks a star
 * rating, toggles anonymous and types text, and an after panel for the success state. onCreate
 * inflates the layout, binds every view and then wires the rating and anonymous listeners. The
 * set*Listener methods attach caller callbacks to those bound views, so they must run after
 * onCreate or the lateinit fields throw. Each returns the dialog for chaining. showAgain and
 * showEvaluateSuccessView switch panels by toggling the two containers' visibility.
 */
package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.listener.OnRatingChangedListener
import com.zendemex.health.widget.MyRatingBar

/**
 * 下单评价提示框
 */
class EvaluateDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private lateinit var mRatingBar: MyRatingBar
    private lateinit var mResultView: AppCompatTextView
    private lateinit var mSureView: AppCompatImageView
    private lateinit var mCancelView: AppCompatImageView
    /**
     * Starts at 5 so a submit without touching the bar reports "5", matching the else label.
     */
    private var selectNumber = 5F
    private lateinit var mContentView: AppCompatEditText
    private lateinit var mCheckView: AppCompatImageView
    private lateinit var mCloseView: AppCompatImageView
    private lateinit var mLookView: AppCompatTextView
    private lateinit var mOrderView: AppCompatTextView

    // 评价前
    private lateinit var mBeforeView: ConstraintLayout

    // 评价后
    private lateinit var mAfterView: ConstraintLayout

    private lateinit var mAnonymousView: LinearLayout

    /**
     * Flips on each tap of the anonymous row. In this class it only chooses the check icon and is
     * not passed to the submit callback.
     */
    private var isChecked = false

    override fun initView() {

    }

    override fun initData() {

    }
    override fun onClick(v: View?) {

    }
    /**
     * Sizes the window to the full screen width with a 0 dp vertical offset and centers it.
     */
    override fun initListener() {
        val window = window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.y = dp2px(mContext, 0f ).toInt()
            layoutParams.width = getScreenWidth(mContext)
            window.setGravity(Gravity.CENTER)//显示在中间
            window.attributes = layoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_evaluate)

        mRatingBar = findViewById(R.id.ratingbar)
        mResultView = findViewById(R.id.tv_result)
        mSureView = findViewById(R.id.iv_submit)
        mCancelView = findViewById(R.id.iv_cancel)
        mContentView = findViewById(R.id.et_content)
        mCheckView = findViewById(R.id.iv_anonymous)
        mCloseView = findViewById(R.id.iv_close)
        mLookView = findViewById(R.id.tv_look)
        mOrderView = findViewById(R.id.tv_order)
        mBeforeView = findViewById(R.id.cl_pre_evaluate)
        mAfterView = findViewById(R.id.cl_after_evaluate)
        mAnonymousView = findViewById(R.id.ll_anonymous)
        // Must follow every findViewById above, because the listeners read mRatingBar,
        // mResultView, mCheckView and mAnonymousView.
        setListener()
    }

    /**
     * 显示评价之前的页面
     */
    fun showAgain() {
        // Resets to the before panel, so a dialog reopened after a success does not still show the
        // after panel.
        mBeforeView.visibility = View.VISIBLE
        mAfterView.visibility = View.GONE
        show()
    }

    private fun setListener() {
        mRatingBar.setOnRatingChangedListener(object : OnRatingChangedListener {
            override fun onRatingChanged(rating: Float) {
                this@EvaluateDialog.selectNumber = rating
                // Only whole ratings match a branch. For example, 3F gives "一般", while a
                // fractional 2.5F falls to else and gives "非常满意".
                mResultView.text = when (selectNumber) {
                    1F -> {
                        "非常不满意"
                    }
                    2F -> {
                        "不满意"
                    }
                    3F -> {
                        "一般"
                    }
                    4F -> {
                        "满意"
                    }
                    5F -> {
                        "非常满意"
                    }
                    else -> {
                        "非常满意"
                    }
                }
            }
        })

        mAnonymousView.setOnClickListener {
            isChecked = !isChecked
            if (isChecked) {
                mCheckView.setImageResource(R.drawable.check_y)
            } else {
                mCheckView.setImageResource(R.drawable.check_n)
            }
        }
    }

    fun setSureListener(block: (result: String, content: String) -> Unit): EvaluateDialog {
        mSureView.setOnClickListener {
            // The rating is truncated, so 4.5F is sent as "4". The dialog stays open, and the
            // caller decides when to dismiss or switch panels.
            block(selectNumber.toInt().toString(), mContentView.text.toString() )

        }
        return this
    }

    fun setCancelListener(block: (() -> Unit)?): EvaluateDialog {
        // Dismisses first, then invokes the optional callback. A null block just closes the
        // dialog.
        mCancelView.setOnClickListener { dismiss(); block?.invoke() }
        return this
    }

    fun setCloseListener(block: (() -> Unit)?): EvaluateDialog {
        mCloseView.setOnClickListener { dismiss(); block?.invoke() }
        return this
    }

    fun setOrderListener(block: () -> Unit): EvaluateDialog {
        // Unlike cancel and close, this does not dismiss.
        mOrderView.setOnClickListener { block.invoke() }
        return this
    }

    fun setLookListener(block: () -> Unit): EvaluateDialog {
        mLookView.setOnClickListener { block.invoke() }
        return this
    }

    /**
     * A null text keeps whatever label mOrderView already had.
     */
    fun showEvaluateSuccessView(text: String? ) {
        mBeforeView.visibility = View.GONE
        mAfterView.visibility = View.VISIBLE
        if (text!=null) {
            mOrderView.text = text
        }
    }

}
