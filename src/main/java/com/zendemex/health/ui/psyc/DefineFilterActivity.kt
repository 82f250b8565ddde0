/*
 * Lets the user pick filter tags for a list screen (an ori category, a type and a price band, with
 * an optional custom price range) and returns the picks to the caller as string extras in the
 * activity result. Earlier picks arrive in the launch intent under the companion keys and seed the
 * selection fields. The tag lists come either from a JSON "data" extra or from a PsycFilterTask
 * request; both paths end in toNext, which stores the three lists and builds one TagFlowLayout
 * adapter per non-empty list. Each tag click only rewrites a selection field and refreshes its
 * adapter, so the highlighting is always worked out again from those fields.
 */
package com.zendemex.health.ui.psyc

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zendemex.base.view.flowlayout.TagAdapter
import app.request.PsycFilterTask
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.Gson
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.PsycFilterBean
import com.zendemex.health.bean.RecommendFieldsBean

/**
 * The companion keys are used both to read the incoming selection and to write the result, so the
 * caller reads back the same names it sent.
 */
class DefineFilterActivity : IActivity() {
    companion object {
        const val SELECT_ORI_KEY = "select_ori"
        const val SELECT_TYPE_KEY = "select_type"
        const val SELECT_PRICE_KEY = "select_price"
        const val PRICE_START_KEY = "price_start"
        const val PRICE_END_KEY = "price_end"
        const val PRICE_DEFINE_KEY = "price_define"
        const val SHOW_ORI_KEY = "show_ori"
    }

    /**
     * Filled only by toNext; a null or empty list hides its section in setContent.
     */
    private var oriList: List<RecommendFieldsBean>? = null
    private var typeList: List<RecommendFieldsBean>? = null
    private var priceList: List<RecommendFieldsBean>? = null

    /**
     * Taken from the launch intent; the ori section needs this flag and a non-empty oriList to be
     * shown.
     */
    private var showOri = false
    /**
     * Set only when the intent carries a "data" JSON string, in which case onRequestData skips the
     * network request.
     */
    private var psycFilterBean: PsycFilterBean? = null

    /**
     * These defaults are the same values the reset button restores, and a tag is highlighted only
     * when its value equals the matching field.
     */
    private var selectOriValue = "-1"
    private var selectTypeValue = "-1"
    /**
     * The price selection is compared with each price tag's value, and the value
     * "startPrice-endPrice" marks the tag that opens the custom min/max inputs.
     */
    private var selectPriceValue = "-1--1"
    private var startPrice = "-1"
    private var endPrice = "-1"

    override fun initLayout(): Int {
        return R.layout.pop_psyc_define
    }

    /**
     * Each incoming extra replaces its default only when it is non-empty and not the literal text
     * "null", so a caller that turned a null into a string still gets the defaults.
     */
    override fun initView() {
        intent.getStringExtra(SELECT_ORI_KEY).also {
            if (!it.isNullOrEmpty() && it != "null") {
                selectOriValue = it
            }
        }
        intent.getStringExtra(SELECT_TYPE_KEY).also {
            if (!it.isNullOrEmpty() && it != "null") {
                selectTypeValue = it
            }
        }
        intent.getStringExtra(SELECT_PRICE_KEY).also {
            if (!it.isNullOrEmpty() && it != "null") {
                selectPriceValue = it
            }
        }
        intent.getStringExtra(PRICE_START_KEY).also {
            if (!it.isNullOrEmpty() && it != "null") {
                startPrice = it
            }
        }
        intent.getStringExtra(PRICE_END_KEY).also {
            if (!it.isNullOrEmpty() && it != "null") {
                endPrice = it
            }
        }
        // Defaults to false, so the ori section stays hidden unless the caller asks for it.
        showOri = intent.getBooleanExtra(SHOW_ORI_KEY, false)
        // Gson parses the JSON into the bean here and throws if the text is not valid JSON for it.
        intent.getStringExtra("data")?.also {
            psycFilterBean = Gson().fromJson(it, PsycFilterBean::class.java)
        }
        // 重置
        findViewById<AppCompatButton>(R.id.btn_reset).setOnClickListener {
            // Clears every selection back to its default. The three adapters then redraw, so no
            // tag keeps its highlight, and any price tag whose value is "-1--1" also empties the
            // two price fields when it is redrawn.
            selectOriValue = "-1"
            selectTypeValue = "-1"
            selectPriceValue = "-1--1"
            startPrice = "-1"
            endPrice = "-1"
            // The custom range row is hidden straight away, because after reset no price tag can
            // match "startPrice-endPrice" and make it visible again.
            findViewById<LinearLayout>(R.id.ll_price).visibility = View.GONE
            findViewById<TagFlowLayout>(R.id.flow_type).adapter?.notifyDataChanged()
            findViewById<TagFlowLayout>(R.id.flow_price).adapter?.notifyDataChanged()
            findViewById<TagFlowLayout>(R.id.flow_ori).adapter?.notifyDataChanged()
        }
        // 筛选
        findViewById<AppCompatButton>(R.id.btn_filter).setOnClickListener {
            when(selectTypeValue) {
                "1", "2" -> {

                }
            }
            // A custom range is chosen only when the selected price tag carries the marker value.
            // In that case the bounds are read from the inputs, not from the fields that came in
            // with the intent.
            val isPriceDefine = selectPriceValue == "startPrice-endPrice"
            if(isPriceDefine) {
                // The typed text overwrites the fields before validation, so a rejected attempt
                // still leaves these values for the next redraw of the price tags.
                startPrice = findViewById<AppCompatEditText>(R.id.et_price_min).text.toString()
                endPrice = findViewById<AppCompatEditText>(R.id.et_price_max).text.toString()
                if(startPrice.isEmpty()) {
                    UIToast.show(activity,"请选择最低价")
                    return@setOnClickListener
                }
                if(endPrice.isEmpty()) {
                    UIToast.show(activity,"请选择最高价")
                    return@setOnClickListener
                }
                // Both bounds are parsed as numbers here, after the empty checks above, and negatives
                // are refused before the order check.
                val startValue = startPrice.toDoubleOrNull()
                val endValue = endPrice.toDoubleOrNull()
                if(startValue == null || endValue == null) {
                    UIToast.show(activity,"请输入有效的价格")
                    return@setOnClickListener
                }
                if(startValue < 0 || endValue < 0) {
                    UIToast.show(activity,"价格不能小于0")
                    return@setOnClickListener
                }
                // Equal bounds are refused too. For example, min 50 with max 50, or min 50 with
                // max 20, both show the toast and keep the screen open.
                if(endValue <= startValue) {
                    UIToast.show(activity,"最高价格不能低于最低价格")
                    return@setOnClickListener
                }
                // The result carries the text exactly as typed, such as "50" rather than "50.0",
                // with PRICE_DEFINE_KEY set to true.
                val intent = Intent()
                intent.putExtra(SELECT_ORI_KEY, selectOriValue)
                intent.putExtra(SELECT_TYPE_KEY, selectTypeValue)
                intent.putExtra(SELECT_PRICE_KEY, selectPriceValue)
                intent.putExtra(PRICE_START_KEY, startPrice)
                intent.putExtra(PRICE_END_KEY, endPrice)
                intent.putExtra(PRICE_DEFINE_KEY, true)
                setResult(RESULT_OK, intent)
                finish()
            }else {
                // Without a custom range, startPrice and endPrice are returned as they came in or
                // as reset left them, and PRICE_DEFINE_KEY is false.
                val intent = Intent()
                intent.putExtra(SELECT_ORI_KEY, selectOriValue)
                intent.putExtra(SELECT_TYPE_KEY, selectTypeValue)
                intent.putExtra(SELECT_PRICE_KEY, selectPriceValue)
                intent.putExtra(PRICE_START_KEY, startPrice)
                intent.putExtra(PRICE_END_KEY, endPrice)
                intent.putExtra(PRICE_DEFINE_KEY, false)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        // 点击关闭
        findViewById<View>(R.id.view_clk).setOnClickListener {
            finish()
        }
    }

    /**
     * Uses the tag lists that came in the intent when there are any; otherwise it fetches them
     * with PsycFilterTask, and both paths go through toNext.
     */
    override fun onRequestData() {
        if(psycFilterBean != null) {
            psycFilterBean?.let {
                toNext(it)
            }
        }else {
            // The handle returned by HttpTool.start is kept in disposables together with the other
            // requests of this activity.
            val psycFilterTask = PsycFilterTask()
            disposables.add(HttpTool.start(psycFilterTask, object : Response<PsycFilterBean> {
                override fun onSuccess(data: PsycFilterBean) {
                    toNext(data)
                }

                // On failure only the message is shown; the lists stay null and no section is
                // built.
                override fun onFailure(code: Int, msg: String) {
                    UIToast.show(activity, msg)
                }
            }))
        }
    }

    /**
     * Maps the bean's arrays onto the three sections: priceArray to price, categoryIdArray to ori
     * and majorArray to type.
     */
    private fun toNext(data: PsycFilterBean) {
        priceList = data.priceArray
        oriList = data.categoryIdArray
        typeList = data.majorArray
        setContent()
    }

    /**
     * Builds each section independently. A section whose list is missing is hidden together with
     * its title, so any mix of sections can appear.
     */
    private fun setContent() {
        // Both conditions are needed. If the lists arrive but showOri is false, the ori title and
        // flow stay hidden.
        if(!oriList.isNullOrEmpty() && showOri) {
            findViewById<AppCompatTextView>(R.id.tv_ori).visibility = View.VISIBLE
            findViewById<TagFlowLayout>(R.id.flow_ori).visibility = View.VISIBLE
            val oriInflater = LayoutInflater.from(activity)
            // All three adapters work the same way: each tag is inflated from item_evaluate, shows
            // bean.key and is compared by bean.value with its selection field.
            findViewById<TagFlowLayout>(R.id.flow_ori).adapter = object :
                TagAdapter<RecommendFieldsBean>(oriList!!) {
                override fun getView(
                    parent: FlowLayout,
                    position: Int,
                    bean: RecommendFieldsBean
                ): View {
                    val oriView = oriInflater.inflate(R.layout.item_evaluate, null, false)
                    val oriTextView = oriView.findViewById<TextView>(R.id.tv_text)
                    oriTextView.text = bean.key
                    // The purple style marks the selected tag and the grey style marks every other
                    // tag. This is recomputed on each getView call, so one tap updates the whole
                    // row.
                    if (selectOriValue == bean.value) {
                        oriTextView.setBackgroundResource(R.drawable.shape_color_b582ff_f5efff_r18)
                        oriTextView.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_b582ff
                            )
                        )
                    } else {
                        oriTextView.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                        oriTextView.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_black_40
                            )
                        )
                    }
                    // 点击事件
                    oriTextView.setOnClickListener {
                        selectOriValue = bean.value
                        notifyDataChanged()
                    }
                    return oriView
                }
            }
        }else {
            findViewById<AppCompatTextView>(R.id.tv_ori).visibility = View.GONE
            findViewById<TagFlowLayout>(R.id.flow_ori).visibility = View.GONE
        }
        // 类型
        if(typeList.isNullOrEmpty()) {
            //  不显示类型标签
            findViewById<AppCompatTextView>(R.id.tv_type).visibility = View.GONE
            findViewById<TagFlowLayout>(R.id.flow_type).visibility = View.GONE
        }else {
            // Shown only when the type list has at least one entry.
            findViewById<AppCompatTextView>(R.id.tv_type).visibility = View.VISIBLE
            findViewById<TagFlowLayout>(R.id.flow_type).visibility = View.VISIBLE
            // 类型列表
            val typeInflater = LayoutInflater.from(activity)
            findViewById<TagFlowLayout>(R.id.flow_type).adapter = object :
                TagAdapter<RecommendFieldsBean>(typeList!!) {
                override fun getView(
                    parent: FlowLayout,
                    position: Int,
                    bean: RecommendFieldsBean
                ): View {
                    val typeView = typeInflater.inflate(R.layout.item_evaluate, null, false)
                    val typeTextView = typeView.findViewById<TextView>(R.id.tv_text)
                    typeTextView.text = bean.key
                    if (selectTypeValue == bean.value) {
                        typeTextView.setBackgroundResource(R.drawable.shape_color_b582ff_f5efff_r18)
                        typeTextView.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_b582ff
                            )
                        )
                    } else {
                        typeTextView.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                        typeTextView.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_black_40
                            )
                        )
                    }
                    // 点击事件
                    typeTextView.setOnClickListener {
                        selectTypeValue = bean.value
                        notifyDataChanged()
                    }
                    return typeView
                }
            }

        }
        // 价格
        if(priceList.isNullOrEmpty()) {
            // 不显示价格标签
            findViewById<AppCompatTextView>(R.id.tv_price).visibility = View.GONE
            findViewById<TagFlowLayout>(R.id.flow_price).visibility = View.GONE
        }else {
            findViewById<AppCompatTextView>(R.id.tv_price).visibility = View.VISIBLE
            findViewById<TagFlowLayout>(R.id.flow_price).visibility = View.VISIBLE
            // 价格列表
            val priceInflater = LayoutInflater.from(activity)
            // Besides styling, the price adapter also shows or hides the custom range row,
            // depending on which tag is selected.
            findViewById<TagFlowLayout>(R.id.flow_price).adapter = object :
                TagAdapter<RecommendFieldsBean>(priceList!!) {
                override fun getView(
                    parent: FlowLayout,
                    position: Int,
                    bean: RecommendFieldsBean
                ): View {
                    val priceView = priceInflater.inflate(R.layout.item_evaluate, null, false)
                    val priceTextView = priceView.findViewById<TextView>(R.id.tv_text)
                    priceTextView.text = bean.key

                    // The row is changed only while the selected tag is being drawn. If no price
                    // tag matches the selection, the row keeps whatever state it already had.
                    if (selectPriceValue == bean.value) {
                        priceTextView.setBackgroundResource(R.drawable.shape_color_b582ff_f5efff_r18)
                        priceTextView.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_b582ff
                            )
                        )
                        // The saved bounds are put back into the inputs unless they still hold the
                        // "-1" default, so an incoming custom range appears again when the screen
                        // opens.
                        if(selectPriceValue == "startPrice-endPrice") {
                            findViewById<LinearLayout>(R.id.ll_price).visibility = View.VISIBLE
                            if(startPrice != "-1") {
                                findViewById<AppCompatEditText>(R.id.et_price_min).setText(startPrice)
                            }
                            if(endPrice != "-1") {
                                findViewById<AppCompatEditText>(R.id.et_price_max).setText(endPrice)
                            }
                        }else {
                            // Choosing a fixed price band hides the inputs and clears their text,
                            // so values typed earlier are not shown the next time the custom tag
                            // is chosen.
                            findViewById<LinearLayout>(R.id.ll_price).visibility = View.GONE
                            findViewById<AppCompatEditText>(R.id.et_price_min).setText("")
                            findViewById<AppCompatEditText>(R.id.et_price_max).setText("")
                        }
                    } else {
                        priceTextView.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                        priceTextView.setTextColor(
                            ContextCompat.getColor(
                                activity,
                                R.color.color_black_40
                            )
                        )
                    }
                    // 点击事件
                    priceTextView.setOnClickListener {
                        // Storing the marker value here is what makes the next redraw open the
                        // custom range row.
                        selectPriceValue = bean.value
                        notifyDataChanged()
                    }
                    return priceView
                }
            }
        }
    }
}
