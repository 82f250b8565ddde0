package app.psyc.filter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.RecommendFieldsBean
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.ui.psyc.PsychologicalTestItemFragment

class DefineFilterView {
    /**
     * 上下文对象
     */
    private lateinit var activity: Activity
    private lateinit var popWindow: CustomPopWindow
    private lateinit var lineView: View
    private var fragment: IFragment<*>? = null

    /**
     * 原点ID
     */
    private var selectOriValue: String = "-1"

    /**
     * 类型ID
     */
    private var selectTypeValue = "-1"

    /**
     * 价格ID
     */
    private var selectPriceValue: String = "-1--1"

    /**
     * 开始价格
     */
    private var startPrice: String = "-1"

    /**
     * 结束价格
     * */
    private var endPrice: String = "-1"


    fun initView(mActivity: Activity, line: View, fragment: IFragment<*>, width: Int, height: Int) {
        activity = mActivity
        lineView = line
        this.fragment = fragment
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_psyc_define)
            .setSize(width, height)
            .create()
    }

    fun showTopDialog(
        oriList: List<RecommendFieldsBean>?,
        priceList: List<RecommendFieldsBean>?,
        typeList: List<RecommendFieldsBean>?
    ) {
        //重置
        val reset = popWindow.contentView.findViewById<AppCompatButton>(R.id.btn_reset)
        //确认
        val confirm = popWindow.contentView.findViewById<AppCompatButton>(R.id.btn_confirm)
        //原点
        val oriTitle = popWindow.contentView.findViewById<AppCompatTextView>(R.id.tv_ori_view)
        val oriRe = popWindow.contentView.findViewById<TagFlowLayout>(R.id.fl_ori)
        //类型
        val typeTitle = popWindow.contentView.findViewById<AppCompatTextView>(R.id.tv_type_view)
        val typeRe = popWindow.contentView.findViewById<TagFlowLayout>(R.id.fl_type)
        //价格
        val priceTitle = popWindow.contentView.findViewById<AppCompatTextView>(R.id.tv_price_view)
        val priceRe = popWindow.contentView.findViewById<TagFlowLayout>(R.id.fl_price)
        //自定义价格
        val priceLayout = popWindow.contentView.findViewById<LinearLayout>(R.id.layout_price)
        val priceStartEdit = popWindow.contentView.findViewById<AppCompatEditText>(R.id.et_start)
        val priceEndEdit = popWindow.contentView.findViewById<AppCompatEditText>(R.id.et_end)
        //关闭弹窗
        val sure = popWindow.contentView.findViewById<View>(R.id.v_sure)
        sure.setOnClickListener {
            popWindow.dismiss()
        }
        if (null == oriList || oriList.isEmpty()) {
            oriTitle.visibility = View.GONE
            oriRe.visibility = View.GONE
        } else {
            oriTitle.visibility = View.VISIBLE
            oriRe.visibility = View.VISIBLE
            val mInflater = LayoutInflater.from(activity)
            oriRe.adapter = object : TagAdapter<RecommendFieldsBean>(oriList) {
                override fun getView(parent: FlowLayout, position: Int, bean: RecommendFieldsBean): View {
                    val tv = mInflater.inflate(R.layout.item_evaluate, null,
                        false
                    )
                    val tvText = tv.findViewById<TextView>(R.id.tv_text)
                    tvText.text = bean.key
                    if (selectOriValue == bean.value) {
                        tvText.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                        tvText.setTextColor(ContextCompat.getColor(activity, com.zendemex.base.R.color.white))
                    } else {
                        tvText.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                        tvText.setTextColor(ContextCompat.getColor(activity, com.zendemex.base.R.color.color_303030))
                    }
                    tvText.setOnClickListener {
                        selectOriValue = bean.value
                        clearSelection()
                    }
                    return tv
                }
            }
        }
        if (null == typeList || typeList.isEmpty()) {
            typeTitle.visibility = View.GONE
            typeRe.visibility = View.GONE
        } else {
            typeTitle.visibility = View.VISIBLE
            typeRe.visibility = View.VISIBLE
            val mInflater = LayoutInflater.from(activity)
            typeRe.adapter = object : TagAdapter<RecommendFieldsBean>(typeList) {
                override fun getView(parent: FlowLayout, position: Int, bean: RecommendFieldsBean): View {
                    val tv = mInflater.inflate(R.layout.item_evaluate, null,
                        false
                    )
                    val tvText = tv.findViewById<TextView>(R.id.tv_text)
                    tvText.text = bean.key
                    if (selectTypeValue == bean.value) {
                        tvText.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                        tvText.setTextColor(ContextCompat.getColor(activity, com.zendemex.base.R.color.white))
                    } else {
                        tvText.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                        tvText.setTextColor(ContextCompat.getColor(activity, com.zendemex.base.R.color.color_303030))
                    }
                    tvText.setOnClickListener {
                        selectTypeValue = bean.value
                        clearSelection()
                    }
                    return tv
                }
            }
        }
        if (null == priceList || priceList.isEmpty()) {
            priceTitle.visibility = View.GONE
            priceRe.visibility = View.GONE
        } else {
            priceTitle.visibility = View.VISIBLE
            priceRe.visibility = View.VISIBLE
            val mInflater = LayoutInflater.from(activity)
            priceRe.adapter = object : TagAdapter<RecommendFieldsBean>(priceList) {
                override fun getView(parent: FlowLayout, position: Int, bean: RecommendFieldsBean): View {
                    val tv = mInflater.inflate(R.layout.item_evaluate, null,
                        false
                    )
                    val tvText = tv.findViewById<TextView>(R.id.tv_text)
                    tvText.text = bean.key
                    if (selectPriceValue == bean.value) {
                        tvText.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                        tvText.setTextColor(ContextCompat.getColor(activity, com.zendemex.base.R.color.white))
                        if (selectPriceValue == "startPrice-endPrice") {
                            priceLayout.visibility = View.VISIBLE
                        } else {
                            priceLayout.visibility = View.GONE
                            priceStartEdit.setText("")
                            priceEndEdit.setText("")
                        }
                    } else {
                        tvText.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                        tvText.setTextColor(ContextCompat.getColor(activity, com.zendemex.base.R.color.color_303030))
                    }
                    tvText.setOnClickListener {
                        selectPriceValue = bean.value
                        clearSelection()
                    }
                    return tv
                }
            }
        }
        reset.setOnClickListener {//重置
            selectOriValue = "-1"
            selectTypeValue = "-1"
            selectPriceValue = "-1--1"
            startPrice = "-1"
            endPrice = ""
            priceLayout.visibility = View.GONE
            typeRe.adapter?.clearSelection()
            priceRe.adapter?.clearSelection()
            oriRe.adapter?.clearSelection()
        }
        confirm.setOnClickListener {
            if (selectPriceValue == "startPrice-endPrice") {
                startPrice = priceStartEdit.text.toString()
                endPrice = priceEndEdit.text.toString()
                if (startPrice.isEmpty()) {
                    UIToast.show(activity, "")
                } else if (endPrice.isEmpty()) {
                    UIToast.show(activity, "")
                } else if (startPrice.toDouble() < 0 || endPrice.toDouble() < 0) {
                    UIToast.show(activity, "价格不能小于0")
                } else if (startPrice.toDouble() > endPrice.toDouble()) {
                    UIToast.show(activity, "最高价格不能低于最低价格")
                } else {
                    selectPriceValue = "$startPrice-$endPrice"
                    when (fragment) {
                        is PsychologicalTestItemFragment -> {
                        }
                        else -> {
                        }
                    }
                    popWindow.dismiss()
                }
            } else {
                when (fragment) {
                    is PsychologicalTestItemFragment -> {
                    }
                    else -> {
                    }
                }
                popWindow.dismiss()
            }
        }
        popWindow.showAsDropDown(lineView, 0, 0)
    }
}
