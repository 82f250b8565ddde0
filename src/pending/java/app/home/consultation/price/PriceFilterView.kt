/*
 * Shows a price-range popup below an anchor view, with price tags in a flow layout and min/max
 * input fields. Tapping a tag checks only that tag, stores its key and name, and fills the fields
 * from the name. Editing a field so it no longer matches that name unchecks every tag and clears
 * the key. Confirming sends a map holding "priceCode" to each fragment given to initView, or shows
 * a toast if no key is set. initView builds the popup once, and showTopDialog can then run many
 * times on the same content views.
 */
package app.home.consultation.price

import com.zendemex.health.ui.home.consultation.ConsultationFragment

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.health.util.StringUtils
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.TagBean

/**
 * initView must run before showTopDialog; the lateinit fields throw if read earlier.
 */
class PriceFilterView {

    private lateinit var activity : Activity
    private lateinit var popWindow : CustomPopWindow
    private lateinit var anchorLine : View
    /**
     * These keep the watchers added by the last showTopDialog so the next call can remove them
     * first; otherwise the reused EditTexts would pile up watchers bound to an earlier call's
     * priceCode and priceName.
     */
    private var minWatcher: TextWatcher? = null
    private var maxWatcher: TextWatcher? = null
    /**
     * initView replaces this with the caller's list itself, not a copy, so the confirm button
     * reaches whatever fragments that list holds at click time.
     */
    private var fragments = mutableListOf<ConsultationFragment>()


    fun initView(
        mActivity: Activity,
        line: View,
        fragments: MutableList<ConsultationFragment>
    ) {

        activity = mActivity
        anchorLine = line
        this.fragments = fragments

        popWindow = CustomPopWindow.Builder(mActivity).setView(R.layout.pop_consultation_detail_price).create()

    }





    fun showTopDialog(priceList : List<TagBean>) {
        // These locals are shared by the watchers, tag clicks and confirm button of one call, and
        // start empty each time. While priceName is empty, neither watcher branch matches, so
        // typing changes nothing.
        var priceCode = ""
        var priceName = ""
        val ed_price_min = popWindow.getContentView().findViewById<EditText>(R.id.ed_price_min)
        val ed_price_max = popWindow.getContentView().findViewById<EditText>(R.id.ed_price_max)
        val flow_price = popWindow.getContentView().findViewById<TagFlowLayout>(R.id.flow_price)

        // Typing a value that no longer matches the selected tag clears the tag selection
        minWatcher?.let { ed_price_min.removeTextChangedListener(it) }
        ed_price_min.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // For a tag named "500以上", a min of "500" keeps the selection because "500"+"以上"
                // equals the name, while "600" clears it.
                if (priceName.contains("以上")) {
                    if (!StringUtils.isEqual(s.toString() + "以上", priceName)) {
                        priceCode = ""
                        for (tag in flow_price.adapter.data) {
                            (tag as TagBean).checked = false;
                        }
                        flow_price.adapter.notifyDataChanged()

                    }
                } else if (priceName.contains("-")) {

                    // For a tag named "100-300", the min field must stay exactly "100" to keep the
                    // selection.
                    if (!StringUtils.isEqual(s.toString(), priceName.substring(0, priceName.indexOf("-")))) {
                        priceCode = ""
                        for (tag in flow_price.adapter.data) {
                            (tag as TagBean).checked = false;
                        }
                        flow_price.adapter.notifyDataChanged()
                    }
                }
            }
        }.also { minWatcher = it })
        maxWatcher?.let { ed_price_max.removeTextChangedListener(it) }
        ed_price_max.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (priceName.contains("以上")) {
                    // An "以上" tag has no upper bound, so any non-empty max clears the selection;
                    // the tag click sets max to "", which passes.
                    if (!StringUtils.isEmpty(s.toString())) {
                        priceCode = ""
                        for (tag in flow_price.adapter.data) {
                            (tag as TagBean).checked = false;
                        }
                        flow_price.adapter.notifyDataChanged()
                    }

                } else if (priceName.contains("-")) {
                    // For "100-300", the max field must stay exactly "300".
                    if (!StringUtils.isEqual(s.toString(), priceName.substring(priceName.indexOf("-") + 1))) {
                        priceCode = ""
                        for (tag in flow_price.adapter.data) {
                            (tag as TagBean).checked = false;
                        }
                        flow_price.adapter.notifyDataChanged()
                    }
                }
            }
        }.also { maxWatcher = it })

        val inflater : LayoutInflater = LayoutInflater.from(activity)
        // The checked flags live on the TagBean objects, so they carry over to later calls that
        // pass the same beans, while priceCode restarts empty.
        flow_price.adapter = object : TagAdapter<TagBean>(priceList){
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val view = inflater.inflate(R.layout.item_evaluate,null,false)

                var tv_text = view.findViewById<TextView>(R.id.tv_text)
                tv_text.text = bean.name
                if (bean.checked) {
                    tv_text.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    tv_text.setTextColor(activity.resources.getColor(com.zendemex.base.R.color.white))
                } else {
                    tv_text.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    tv_text.setTextColor(activity.resources.getColor(com.zendemex.base.R.color.color_303030))
                }

                tv_text.setOnClickListener {
                    // This unchecks the same list the adapter was built from, then
                    // notifyDataChanged redraws every tag from its flag.
                    for (item in priceList) {
                        item.checked = false
                    }
                    bean.checked = true
                    // The key and name are set before the setText calls below, so the watchers
                    // those calls trigger compare against the new name and keep this tag selected.
                    // For example, "100-300" writes "100" and "300", and both match.
                    priceCode = bean.key
                    priceName = bean.name
                    // Tag names are either "<min>以上" or "<min>-<max>"
                    if (bean.name.contains("以上")) {
                        ed_price_min.setText(bean.name.substring(0, bean.name.indexOf("以上")))
                        ed_price_max.setText("")
                    } else {
                        ed_price_min.setText(bean.name.substring(0, bean.name.indexOf("-")))
                        ed_price_max.setText(bean.name.substring(bean.name.indexOf("-") + 1))
                    }

                    notifyDataChanged()

                }
                return view
            }

        }
        // Reset only dismisses the popup; fields, tag flags and fragment filters stay as they are.
        popWindow.getContentView().findViewById<Button>(R.id.btn_reset).setOnClickListener {
            popWindow.dismiss()
        }
        popWindow.getContentView().findViewById<Button>(R.id.btn_determine).setOnClickListener {

            // Only the tag key is sent; typed min/max values are never read here. Without a key,
            // the popup stays open.
            if (StringUtils.isEmpty(priceCode)) {
                UIToast.show(activity, "没有选择价格")
                return@setOnClickListener
            }

            var map = hashMapOf<String, String>()

            map["priceCode"] = priceCode

            // Every fragment receives the same map instance.
            for (item in fragments) {
                item.addFilterParams(map)
            }
            popWindow.dismiss()
        }


        // The y offset equals the anchor's height, so the popup opens that far below the anchor's
        // bottom edge.
        popWindow.showAsDropDown(anchorLine, 0, anchorLine.height)
    }


}
