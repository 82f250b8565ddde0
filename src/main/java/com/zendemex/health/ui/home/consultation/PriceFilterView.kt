/*
 * Shows a dropdown popup of price tags and two min/max text fields, and pushes the chosen price
 * code to a list of consultation fragments. initView stores the anchor view and fragments and
 * builds the popup once; showTopDialog then wires up the tag list, the two fields and the buttons
 * each time it opens. Tapping a tag checks only that tag and fills the fields from its name, while
 * editing a field away from those values unchecks every tag and clears the code. Confirming with a
 * code set hands it to every fragment and closes the popup.
 */
package com.zendemex.health.ui.home.consultation

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.ixrorel.basic.view.UIToast
import app.health.util.StringUtils
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.TagBean

class PriceFilterView {
    private lateinit var mActivity: Activity
    private lateinit var line: View
    private lateinit var popWindow: CustomPopWindow
    /**
     * Replaced wholesale by initView; every fragment in it receives the same filter map on
     * confirm.
     */
    private var fragments: MutableList<ConsultationFragment> = mutableListOf()
    /**
     * Kept between showTopDialog calls so the previous watcher can be detached from the reused
     * field before a new one is attached; otherwise older watchers, bound to an earlier priceName,
     * would keep firing.
     */
    private var minWatcher: TextWatcher? = null
    private var maxWatcher: TextWatcher? = null

    /**
     * Must run before showTopDialog, which reads the lateinit fields.
     */
    fun initView(mActivity: Activity, line: View, fragments: MutableList<ConsultationFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity)
                .setView(R.layout.pop_consultation_detail_price)
                .create()
    }

    fun showTopDialog(priceList: List<TagBean>) {
        // Both start empty on every show, so no code from an earlier opening is carried over, even
        // when beans in priceList still have checked set from before.
        var priceCode = ""
        var priceName = ""
        val edPriceMin = popWindow.view.findViewById<EditText>(R.id.ed_price_min)
        val edPriceMax = popWindow.view.findViewById<EditText>(R.id.ed_price_max)
        val flowPrice = popWindow.view.findViewById<TagFlowLayout>(R.id.flow_price)

        // Typing a value that no longer matches the selected tag clears the tag selection
        minWatcher?.let { edPriceMin.removeTextChangedListener(it) }
        maxWatcher?.let { edPriceMax.removeTextChangedListener(it) }
        minWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                when {
                    // For a tag like "500以上", the min field must read exactly "500" for the tag to
                    // stay selected; any other text clears priceCode and unchecks all tags.
                    priceName.contains("以上") -> if (!StringUtils.equals(s.toString() + "以上", priceName)) {
                        priceCode = ""
                        // Reads flowPrice.adapter when the text changes, so it acts on whichever
                        // adapter is installed at that moment.
                        for (o in flowPrice.adapter.data) {
                            (o as TagBean).checked = false
                        }
                        flowPrice.adapter.notifyDataChanged()
                    }
                    // For a tag like "100-200", the text before the dash is compared with the min
                    // field, so typing "150" clears the selection while "100" keeps it.
                    priceName.contains("-") -> {
                        val minvalue = s.toString()
                        val pricemin = priceName.substring(0, priceName.indexOf("-"))
                        if (!StringUtils.equals(minvalue, pricemin)) {
                            priceCode = ""
                            for (o in flowPrice.adapter.data) {
                                (o as TagBean).checked = false
                            }
                            flowPrice.adapter.notifyDataChanged()
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        minWatcher?.let { edPriceMin.addTextChangedListener(it) }
        maxWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                when {
                    // A tag with the "以上" suffix has no upper bound, so any non-empty max text
                    // drops the selection; the empty text set by a tag click keeps it.
                    priceName.contains("以上") -> if (!StringUtils.isEmpty(s.toString())) {
                        priceCode = ""
                        for (o in flowPrice.adapter.data) {
                            (o as TagBean).checked = false
                        }
                        flowPrice.adapter.notifyDataChanged()
                    }
                    priceName.contains("-") -> {
                        val maxvalue = s.toString()
                        // For "100-200" the max field must read "200" to keep the tag selected.
                        val pricemax = priceName.substring(priceName.indexOf("-") + 1)
                        if (!StringUtils.equals(maxvalue, pricemax)) {
                            priceCode = ""
                            for (o in flowPrice.adapter.data) {
                                (o as TagBean).checked = false
                            }
                            flowPrice.adapter.notifyDataChanged()
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        maxWatcher?.let { edPriceMax.addTextChangedListener(it) }
        val inflater = LayoutInflater.from(mActivity)
        // A fresh adapter is set on each show; the checked flag on each bean decides which colors
        // are drawn.
        flowPrice.adapter = object : TagAdapter<TagBean>(priceList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val contentView = inflater.inflate(R.layout.item_evaluate, null, false)
                val tv = contentView.findViewById<TextView>(R.id.tv_text)
                tv.text = bean.name
                if (bean.checked) {
                    tv.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    tv.setTextColor(mActivity.resources.getColor(R.color.white))
                } else {
                    tv.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    tv.setTextColor(mActivity.resources.getColor(R.color.color_303030))
                }
                tv.setOnClickListener {
                    priceList.forEach {
                        it.checked = false
                    }
                    bean.checked = true
                    // priceName is set before the fields are filled, so the setText calls below
                    // fire the watchers with matching text and do not undo this selection.
                    priceCode = bean.key
                    priceName = bean.name
                    if (bean.name.contains("以上")) {
                        val pricemin = bean.name.substring(0, bean.name.indexOf("以上"))
                        edPriceMin.setText(pricemin)
                        edPriceMax.setText("")
                    } else {
                        // Names without the "以上" suffix are expected to hold a single "-", split
                        // into the min before it and the max after it.
                        val pricemin = bean.name.substring(0, bean.name.indexOf("-"))
                        val pricemax = bean.name.substring(bean.name.indexOf("-") + 1)
                        edPriceMin.setText(pricemin)
                        edPriceMax.setText(pricemax)
                    }
                    // Redraws all tags so only the clicked one shows the selected colors.
                    notifyDataChanged()
                }
                return contentView
            }
        }
        popWindow.view.findViewById<Button>(R.id.btn_reset).setOnClickListener {
            // Closes the popup without applying anything; the fields and the tag flags are left as
            // they are.
            popWindow.dissmiss()
        }
        popWindow.view.findViewById<Button>(R.id.btn_sure).setOnClickListener {
            // Confirm is refused with a toast while no tag selection stands, including after an
            // edit has cleared it.
            if (StringUtils.isEmpty(priceCode)) {
                UIToast.show(mActivity, "没有选择价格")
                return@setOnClickListener
            }
            // Each fragment gets the same map instance, holding only the priceCode entry.
            val map = HashMap<String, String>()
            map["priceCode"] = priceCode!!
            for (it in fragments) {
                it.setFilter(map)
            }
            popWindow.dissmiss()
        }
        // Opens the popup right below line.
        popWindow.showAsDropDown(line, 0, 0)
    }
}
