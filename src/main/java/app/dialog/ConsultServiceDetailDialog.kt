/*
 * Shows a consult service's details in a dialog pinned to the bottom of the screen at full screen
 * width. The bean's type picks one of two layouts: a stacked image list for type 0, or else a
 * title, a three-column property grid, a description and notice tips. onCreate binds the lateinit
 * views, so the order, cancel and data methods must run after it. setData can be called again on
 * the same dialog: it reuses the grid adapter and clears the containers it rebuilds. serviceStatus
 * enables or disables the order button in both layouts.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.DisplayUtils
import app.util2.FrescoImageUtils
import com.ixrorel.basic.utils.DeviceUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.BaseDialog
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.adapter.ConsultServiceDialogAdapter
import com.zendemex.health.bean.ConsultServiceBean

//咨询服务详情
class ConsultServiceDetailDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {
    private lateinit var constraintDetail: ConstraintLayout
    private lateinit var imgDetailContainer: LinearLayout
    private lateinit var contentScrollView: ScrollView
    private lateinit var cancelView: ImageButton
    private lateinit var titleView: AppCompatTextView
    private lateinit var orderKnowView: AppCompatTextView
    private lateinit var orderKnowContainerView: LinearLayout
    private lateinit var introduceContentView: AppCompatTextView
    private lateinit var orderView: AppCompatButton
    private lateinit var recyclerView: RecyclerView

    /**
     * Created on the first setData call whose properties are non-null, then reused by later calls,
     * so the grid's layout manager is set only once.
     */
    private var adapter: ConsultServiceDialogAdapter? = null
    /**
     * Holds the type from the last setData call; only setData reads it.
     */
    private var type: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consult_service_detail)
        val window = window
        window?.let {
            val layoutParams = window.attributes
            // With BOTTOM gravity, a y offset of 0 keeps the dialog flush against the bottom edge.
            layoutParams.y = 0 // 显示在底部
            layoutParams.width = DeviceUtil.getScreenSize(context).widthPixels // 宽度
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            window.attributes = layoutParams
        }
        // These lookups must follow setContentView. Until onCreate runs, the fields are unset and
        // any public method that touches them throws.
        contentScrollView = findViewById(R.id.sl_view)
        imgDetailContainer = findViewById(R.id.ll_img_detail)
        constraintDetail = findViewById(R.id.constraint_detail)
        cancelView = findViewById(R.id.btn_delete)
        titleView = findViewById(R.id.tv_service_title)
        introduceContentView = findViewById(R.id.tv_service_introduce_content)
        orderView = findViewById(R.id.btn_service_order)
        recyclerView = findViewById(R.id.rl_service)
        orderKnowView = findViewById(R.id.tv_order_know)
        orderKnowContainerView = findViewById(R.id.ll_notice)
    }

    override fun initView() {}

    override fun initData() {}

    override fun initListener() {}

    override fun onClick(v: View?) {}

    /**
     * 添加事件处理动作
     */
    fun addOrderAction(block: () -> Unit) {
        // Each call replaces the previous listener. A click runs the block but does not dismiss
        // the dialog.
        orderView.setOnClickListener { block() }
    }

    /**
     * 添加关闭处理动作
     */
    fun addCancelAction(cancel: (() -> Unit)? = null) {
        // The dialog is dismissed before the callback runs. A null callback means the button only
        // closes the dialog.
        cancelView.setOnClickListener {
            this.dismiss()
            cancel?.let { it() }
        }
    }

    /**
     * 设置数据
     */
    @SuppressLint("SetTextI18n")
    fun setData(data: ConsultServiceBean) {
        // Posted so the scroll runs after the new content is laid out, returning the view to the
        // top for each new data set.
        contentScrollView.post { contentScrollView.fullScroll(View.FOCUS_UP) }
        type = data.type
        if (type == 0) {
            // 图文类型
            imgDetailContainer.visibility = View.VISIBLE
            constraintDetail.visibility = View.GONE
            titleView.gravity = Gravity.CENTER
            titleView.text = data.preConsultDescTitle ?: ""
            // Clears images from an earlier call so they don't stack up. A null list leaves the
            // container empty.
            imgDetailContainer.removeAllViews()
            data.preConsultDescList?.forEach {
                val simpleDraweeView = SimpleDraweeView(context)
                // 宽度填满，高度自适应
                simpleDraweeView.layoutParams =
                    if (simpleDraweeView.layoutParams != null) simpleDraweeView.layoutParams.apply {
                        this.width = ViewGroup.LayoutParams.MATCH_PARENT
                        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    } else LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                FrescoImageUtils.setImageView(
                    context,
                    simpleDraweeView, it
                )
                imgDetailContainer.addView(simpleDraweeView)
            }
        } else {
            constraintDetail.visibility = View.VISIBLE
            imgDetailContainer.visibility = View.GONE
            // The literal string "null" counts as empty. Together with the next check, the title
            // is always overwritten, so no stale title remains.
            if (!data.title.isNullOrEmpty() && data.title != "null") {
                titleView.text = data.title
            }
            if (data.title.isNullOrEmpty() || data.title == "null") {
                titleView.text = ""
            }
            // When properties is null the grid is left as it was, so it may still show the
            // previous service's rows.
            data.properties?.let {
                if (adapter == null) {
                    // 表格
                    val layoutManager = GridLayoutManager(context, 3)

                    recyclerView.layoutManager = layoutManager
                    adapter = ConsultServiceDialogAdapter(context)
                    recyclerView.adapter = adapter
                }
                // The grid receives both the property list and the duration.
                adapter!!.updateList(it, data.duration)
            }
            if (!data.description.isNullOrEmpty() && data.description != "null") {
                introduceContentView.text = data.description
            }
            if (data.description.isNullOrEmpty() || data.description == "null") {
                introduceContentView.text = ""
            }
            // Hidden by default and shown only when noticeTip has at least one entry.
            orderKnowContainerView.removeAllViews()
            orderKnowView.visibility = View.GONE
            orderKnowContainerView.visibility = View.GONE
            data.noticeTip?.let {
                if (it.isNotEmpty()) {
                    orderKnowView.visibility = View.VISIBLE
                    orderKnowContainerView.visibility = View.VISIBLE
                    orderKnowContainerView.removeAllViews()
                    it.forEachIndexed { index, s ->
                        val linearLayout = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // For three tips, the first gets a 0 top margin and the second and third
                        // get 20dp each, giving space only between entries.
                        linearLayout.topMargin =
                            if (index == 0) 0 else DisplayUtils.dpToPx(context, 20f)
                        orderKnowContainerView.addView(createTextView(s), linearLayout)
                    }
                }
            }
        }
        // 0.可以预约
        data.serviceStatus?.let {
            // Only status 0 enables ordering; for example, 1 disables the button.
            orderView.isEnabled = it.toInt() == 0
        }
        // 无状态时不可预约
        if (data.serviceStatus == null) {
            orderView.isEnabled = false
        }
    }

    /**
     * Builds one 14sp gray text view for a notice tip. The caller supplies its layout params when
     * adding it.
     */
    private fun createTextView(text: String): AppCompatTextView {
        val myTextView = AppCompatTextView(context)
        myTextView.textSize = 14f
        myTextView.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                com.zendemex.base.R.color.color_999999,
                null
            )
        )
        myTextView.text = text
        return myTextView
    }

}
