/*
 * Builds one section of a consultation filter panel: a title, a flow of selectable tags and,
 * depending on the setter used, a scrolling date row or a custom price input. The layout is
 * inflated once into this FrameLayout, and each setter then looks its child views up by id. A
 * caller picks exactly one of setContent, setDateContent or setPriceContent and passes an
 * InputType that decides how each item of the generic list T is cast and how clicks change
 * selection. Selection state lives in the private fields. Every tag click rebuilds the tags
 * through notifyDataChanged and reports the new selection to the caller's lambda as a string,
 * comma-joined for multi-select types.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.ixrorel.basic.log.Log
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.FilterDateItemBean
import com.zendemex.health.bean.FilterGoodAtItemBean
import com.zendemex.health.bean.FilterKeyTextItemBean
import com.zendemex.health.bean.FilterPriceItemBean

import kotlin.annotation.Retention

/**
 * The type parameter T is the bean type of the tag list; getView casts it to
 * FilterKeyTextItemBean, FilterGoodAtItemBean or FilterPriceItemBean according to the InputType,
 * so a mismatched pair fails with a ClassCastException when the tags are drawn.
 */
class FilterFlowItemView<T> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Backing list shared by whichever adapter was installed last; each setter clears and refills
     * it, and setDateContent also walks it to decide whether every time slot is selected.
     */
    val mData = ArrayList<T>()

    private val mInflater = LayoutInflater.from(context)
    /**
     * Single-select key for TYPE_KEY_TEXT; reSet sets it to "", so only an item whose key is ""
     * shows as selected after a reset.
     */
    private var mSelectKey: String? = null//快捷筛选
    private var mConsultType: String? = null//咨询类型

    /**
     * Price bounds are held as strings so they can be compared against the bean's numbers rendered
     * as text; "-2" in both marks the custom-price option.
     */
    private var mMaxPrice: String? = null
    private var mMinPrice: String? = null


    /**
     * Selected keys for TYPE_GOOD_AT; "-1" stands for the option whose key is null or empty.
     */
    private var mGoodAtArray: MutableList<String> = mutableListOf()

    //资源时间
    private var mTimeArray: MutableList<String> = mutableListOf()
    /**
     * Date string of the selected date chip, or "" when none is selected.
     */
    private var mDate: String = ""
    /**
     * Date chips in the same order as the dateContent list, so an index into this list also
     * indexes dateContent.
     */
    private var mDateViews: ArrayList<ConsultFilterDateView> = arrayListOf()

    //咨询类型
    private var mConsultTypeArray: MutableList<String> = mutableListOf()

    init {
        // Attaching to this view means every later findViewById resolves inside
        // item_filter_flow_view.
        mInflater.inflate(R.layout.item_filter_flow_view, this)
    }


    /**
     * 获取最大价格
     */
    fun getMaxPrice(): String {
        // Reads the edit text directly, so it returns what is typed, not the stored mMaxPrice.
        return findViewById<AppCompatEditText>(R.id.et_price_max).text.toString()
    }

    /**
     * 获取最小价格
     */
    fun getMinPrice(): String {
        // Like getMaxPrice, this returns the typed text, which can be "" and need not be numeric.
        return findViewById<AppCompatEditText>(R.id.et_price_min).text.toString()
    }

    /**
     * 重置所有选中状态
     */

    fun reSet() {
        // Clears every kind of selection because the caller may not know which setter this
        // instance was filled with.
        mSelectKey = ""
        mConsultTypeArray.clear()
        mGoodAtArray.clear()
        mTimeArray.clear()
        mDate = ""
        for (dateView in mDateViews) {
            // Date chips are real views rather than adapter tags, so they are un-highlighted here
            // instead of by the notify below.
            dateView.lightSelf(false)
        }
        mMaxPrice = ""
        mMinPrice = ""

        // Redraws the tags so their highlight reflects the cleared state; the safe calls skip this
        // when no adapter has been set yet.
        findViewById<TagFlowLayout>(R.id.flow_content)?.adapter?.notifyDataChanged()

    }

    /**
     * 设置数据的方法
     */
    fun setContent(
        content: List<T>,
        lastSelect: String?,
        @InputType type: Int,
            action: (data: String?) -> Unit,
    ): FilterFlowItemView<T> {
        // The list is replaced rather than appended, so calling setContent again shows only the
        // new items.
        mData.clear()
        mData.addAll(content)
        // 根据类型筛选展示的内容
        when (type) {
            InputType.TYPE_KEY_TEXT -> {
                // Taken as is, so a null lastSelect leaves no tag highlighted.
                mSelectKey = lastSelect
            }
            InputType.TYPE_GOOD_AT ->
                if (!lastSelect.isNullOrEmpty()) {
                    // A comma-separated value such as "1,3" becomes ["1","3"]; a null or empty
                    // value keeps whatever was selected before.
                    mGoodAtArray = lastSelect.split(",").toMutableList()
                }

            InputType.TYPE_CONSULT_TYPE -> {
                if (!lastSelect.isNullOrEmpty()) {
                    // Same restoring rule as for TYPE_GOOD_AT.
                    mConsultTypeArray = lastSelect.split(",").toMutableList()
                }
            }
        }
        // Assigning a new adapter makes TagFlowLayout call getView once per item; each later
        // notifyDataChanged calls it again, which is how highlight state is redrawn.
        findViewById<TagFlowLayout>(R.id.flow_content).apply {
            adapter = object : TagAdapter<T>(mData) {
                override fun getView(parent: FlowLayout?, position: Int, t: T): View {
                    // Inflated with no parent, so the flow layout is left to attach and size each
                    // tag.
                    val itemView = mInflater.inflate(R.layout.item_evaluate, null, false)
                    val textView = itemView.findViewById<TextView>(R.id.tv_text)
                    when (type) {
                        InputType.TYPE_KEY_TEXT -> {
                            val filterKeyTextItemBean = t as FilterKeyTextItemBean
                            textView.text = filterKeyTextItemBean.text

                            // 筛选选择
                            lightText(textView, mSelectKey == filterKeyTextItemBean.key)
                            // Single select: tapping any tag replaces the key, and tapping the
                            // selected tag again keeps it selected.
                            textView.setOnClickListener {
                                // A null or empty key is stored as "", so the caller receives ""
                                // rather than null for that option.
                                mSelectKey = if (filterKeyTextItemBean.key.isNullOrEmpty()) {
                                    ""
                                } else {
                                    filterKeyTextItemBean.key
                                }
                                // 刷新选项
                                this.notifyDataChanged()
                                action(mSelectKey)
                            }
                        }
                        InputType.TYPE_CONSULT_TYPE -> {
                            val filterGoodAtItemBean = t as FilterGoodAtItemBean
                            textView.text = filterGoodAtItemBean.text
                            // An item with no key is tracked under "-1", so it can sit in the same
                            // list as the real keys.
                            if (filterGoodAtItemBean.key.isNullOrEmpty()) {
                                lightText(textView, mConsultTypeArray.contains("-1"))
                            } else {
                                lightText(textView, mConsultTypeArray.contains(filterGoodAtItemBean.key))
                            }

                            textView.setOnClickListener {
                                // 无 key 的选项：切换 -1，选中时清空其他选项
                                if (filterGoodAtItemBean.key.isNullOrEmpty()) {
                                    if (mConsultTypeArray.contains("-1")) {
                                        mConsultTypeArray.remove("-1")
                                    } else {
                                        mConsultTypeArray.clear()
                                        mConsultTypeArray.add("-1")
                                    }
                                } else {
                                    // A keyed option toggles only itself, e.g. ["1","3"] with "3"
                                    // tapped becomes ["1"] and the caller receives "1".
                                    if (mConsultTypeArray.contains(filterGoodAtItemBean.key)) {
                                        mConsultTypeArray.remove(filterGoodAtItemBean.key)
                                    } else {
                                        mConsultTypeArray.add(filterGoodAtItemBean.key)
                                    }
                                }
                                // 刷新选项
                                this.notifyDataChanged()
                                // An empty list is reported as "", not null.
                                action(rebuildListToString(mConsultTypeArray))

                            }
                        }
                        InputType.TYPE_GOOD_AT -> {
                            // 筛选选择
                            val filterGoodAtItemBean = t as FilterGoodAtItemBean
                            textView.text = filterGoodAtItemBean.text

                            if (filterGoodAtItemBean.key.isNullOrEmpty()) {
                                lightText(textView, mGoodAtArray.contains("-1"))
                            } else {
                                lightText(textView, mGoodAtArray.contains(filterGoodAtItemBean.key))
                            }

                            textView.setOnClickListener {
                                // Unlike TYPE_CONSULT_TYPE, the keyless option here toggles "-1"
                                // without clearing the other keys, so ["2"] becomes ["2","-1"] and
                                // reports "2,-1".
                                if (filterGoodAtItemBean.key.isNullOrEmpty()) {
                                    if (mGoodAtArray.contains("-1")) {
                                        mGoodAtArray.remove("-1")
                                    } else {
                                        mGoodAtArray.add("-1")
                                    }
                                } else {
                                    if (mGoodAtArray.contains(filterGoodAtItemBean.key)) {
                                        mGoodAtArray.remove(filterGoodAtItemBean.key)
                                    } else {
                                        mGoodAtArray.add(filterGoodAtItemBean.key)
                                    }
                                }
                                // 刷新选项
                                this.notifyDataChanged()
                                action(rebuildListToString(mGoodAtArray))
                            }
                        }
                    }
                    return itemView
                }
            }
        }
        return this
    }

    /**
     * 日期的填充方法
     */
    fun <M> setDateContent(
        dateContent: List<M>?, timeContent: List<T>?,
        dateSelect: String?, timeSelect: String?,
        @InputType type: Int,
        actionDate: (data: String?) -> Unit,
        actionTime: (data: String?) -> Unit,
    ): FilterFlowItemView<T> {
        mData.clear()
        if (!timeContent.isNullOrEmpty()) {
            // A null or empty timeContent leaves the tag flow with no items.
            mData.addAll(timeContent)
        }

        // 根据类型筛选展示的内容
        when (type) {
            InputType.TYPE_DATE -> {
                if (!timeSelect.isNullOrEmpty()) {
                    // Restores multi-select time keys from a comma-separated value; null or empty
                    // keeps the previous selection.
                    mTimeArray = timeSelect.split(",").toMutableList()
                }
                if (!dateSelect.isNullOrEmpty()) {
                    // Only a non-empty dateSelect replaces mDate, so an earlier date survives a
                    // null argument.
                    mDate = dateSelect
                }
            }
        }

        findViewById<TagFlowLayout>(R.id.flow_content).apply {
            adapter = object : TagAdapter<T>(mData) {
                override fun getView(parent: FlowLayout?, position: Int, t: T): View {
                    val itemView = mInflater.inflate(R.layout.item_evaluate, null, false)
                    val textView = itemView.findViewById<TextView>(R.id.tv_text)
                    when (type) {
                        InputType.TYPE_DATE -> {
                            val filterKeyTextItemBean = t as FilterKeyTextItemBean
                            textView.text = filterKeyTextItemBean.text

                            // 筛选选择
                            lightText(textView, mTimeArray.contains(filterKeyTextItemBean.key))

                            textView.setOnClickListener {
                                // Tapping an item with no key changes nothing but still redraws
                                // and reports the current selection below.
                                if (!filterKeyTextItemBean.key.isNullOrEmpty()) {
                                    // 将选中的状态直接改成不限
                                    if (filterKeyTextItemBean.key == "4") {
                                        if (mTimeArray.contains(filterKeyTextItemBean.key)) {
                                            mTimeArray.remove(filterKeyTextItemBean.key)
                                            lightText(textView, false)
                                        } else {
                                            mTimeArray.clear()
                                            mTimeArray.add(filterKeyTextItemBean.key)
                                            lightText(textView, true)
                                        }
                                    } else {
                                        if (!mTimeArray.contains(filterKeyTextItemBean.key)) {
                                            // Picking a specific slot drops the exclusive "4"
                                            // first, so "4" and specific slots never stay selected
                                            // together.
                                            if (mTimeArray.contains("4")) {
                                                mTimeArray.remove("4")
                                            }
                                            mTimeArray.add(filterKeyTextItemBean.key)
                                            // This sets the tag's colours at once;
                                            // notifyDataChanged below redraws every tag from
                                            // mTimeArray anyway, and that decides the final look.
                                            lightText(textView, !mTimeArray.contains(filterKeyTextItemBean.key))

                                            // 其余选项全部选中时只保留 4
                                            var allSelected = true
                                            // Walks the shared mData of time slots, skipping
                                            // keyless items and "4"; allSelected stays true only
                                            // if every remaining key is in mTimeArray, and with no
                                            // such keys it stays true.
                                            for (item in this@FilterFlowItemView.mData) {
                                                val option = item as FilterKeyTextItemBean
                                                if (option.key.isNullOrEmpty()
                                                    || option.key == "4"
                                                ) continue
                                                allSelected = mTimeArray.contains(option.key)
                                                if (!allSelected) {
                                                    break
                                                }
                                            }
                                            // With slots "1","2","3" and "4", tapping "3" while
                                            // ["1","2"] is selected gives ["1","2","3"], which
                                            // collapses to ["4"] and reports "4".
                                            if (allSelected) {
                                                mTimeArray.clear()
                                                mTimeArray.add("4")
                                            }
                                        } else {
                                            // 改成未选中状态
                                            mTimeArray.remove(filterKeyTextItemBean.key)
                                            lightText(textView, false)
                                        }
                                    }
                                }
                                this.notifyDataChanged()
                                // The time selection goes through actionTime, separately from
                                // actionDate for the date chips.
                                actionTime(rebuildListToString(mTimeArray))
                            }
                        }
                    }
                    return itemView
                }
            }
        }

        if (dateContent.isNullOrEmpty()) {
            // The date row is hidden when there are no dates, leaving only the time tags.
            findViewById<HorizontalScrollView>(R.id.sl_container).visibility = GONE
        } else {
            // 设置和清除数据
            findViewById<HorizontalScrollView>(R.id.sl_container).visibility = VISIBLE
            // The chips and their list are rebuilt together so that mDateViews indices keep
            // matching dateContent indices.
            mDateViews.clear()
            findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
            dateContent.forEach {
                val dateView = ConsultFilterDateView(context)
                // The current mDate is handed to each chip along with its bean; the callback's
                // second argument is the chip's state before the tap, as the log line records.
                dateView.setData(it as FilterDateItemBean, mDate) { _, selected ->
                    Log.d("mylog", "点击之前的状态是 --- $selected")
                    // Single select: tapping a selected chip turns every chip off, and tapping an
                    // unselected one lights only that chip.
                    if (selected) {
                        for (dateItem in mDateViews) {
                            dateItem.lightSelf(false)
                        }
                    } else {
                        for (dateItem in mDateViews) {
                            dateItem.lightSelf(dateItem == dateView)
                        }
                    }
                    var isSelect = false
                    var index = -1
                    // Finds the first chip whose mSelected is set, and its index picks the
                    // matching bean from dateContent.
                    for ((idx, dateItem) in mDateViews.withIndex()) {
                        isSelect = dateItem.mSelected
                        if (isSelect) {
                            index = idx
                            break
                        }
                    }
                    if (isSelect) {
                        // The range check keeps a chip without a matching bean from causing an
                        // index error.
                        if (index >= 0 && index < dateContent.size) {
                            val filterDateItemBean = dateContent[index] as FilterDateItemBean
                            // A selected chip whose bean has no date leaves mDate unchanged rather
                            // than clearing it.
                            if (!filterDateItemBean.date.isNullOrEmpty()) {
                                mDate = filterDateItemBean.date!!
                            }
                        }
                    } else {
                        // With no chip selected, the caller receives "".
                        mDate = ""
                    }
                    // actionDate is called on every chip tap, including deselection, which reports
                    // "".
                    actionDate(mDate)
                }
                // Added after setData, so each chip's own callback can still find it in mDateViews
                // by identity when tapped.
                mDateViews.add(dateView)
                findViewById<LinearLayout>(R.id.ll_container).addView(dateView)
            }
        }
        return this
    }

    /**
     *
     *  价格的填充方法
     *
     */
    fun setPriceContent(
        content: List<T>,
        minPrice: String?, maxPrice: String?,
        @InputType type: Int,
        action: (max: String?, min: String?) -> Unit,
    ): FilterFlowItemView<T> {
        // The tag list is replaced even when type is not TYPE_PRICE, but only TYPE_PRICE installs
        // an adapter, so other types leave the previous adapter showing.
        mData.clear()
        mData.addAll(content)
        // 根据类型筛选展示的内容
        when (type) {
            InputType.TYPE_PRICE -> {
                // The literal string "null" is treated like a missing value, so it never becomes a
                // stored bound.
                if (!maxPrice.isNullOrEmpty() && maxPrice != "null") {
                    this.mMaxPrice = maxPrice
                }
                if (!minPrice.isNullOrEmpty() && minPrice != "null") {
                    this.mMinPrice = minPrice
                }
                // A custom option with both bounds -2 and key "price_" is put first; because
                // clicking it stores "-2" and "-2", the highlight test below matches it by the
                // same comparison as the preset ranges.
                mData.add(0, FilterPriceItemBean(-2, -2, "自定义", "price_") as T)

                findViewById<TagFlowLayout>(R.id.flow_content).apply {
                    adapter = object : TagAdapter<T>(mData) {
                        override fun getView(parent: FlowLayout?, position: Int, t: T): View {
                            val itemView = mInflater.inflate(R.layout.item_evaluate, null, false)
                            val textView = itemView.findViewById<TextView>(R.id.tv_text)
                            // Price tags always cast to FilterPriceItemBean, whatever T was
                            // declared as.
                            val filterPriceItemBean = t as FilterPriceItemBean

                            //设置一下选中的item的样式
                            textView.text = filterPriceItemBean.text
                            // A tag is lit only when both bounds are non-null and equal the stored
                            // strings; for a preset of 100 to 200, mMaxPrice must be "200" and
                            // mMinPrice "100".
                            if (filterPriceItemBean.max != null && filterPriceItemBean.min != null
                                && this@FilterFlowItemView.mMaxPrice == "${filterPriceItemBean.max}"
                            &&this@FilterFlowItemView.mMinPrice == "${filterPriceItemBean.min}") {
                                lightText(textView, true)
                            }else{
                                lightText(textView, false)
                            }
                            // 最低价格的设置
                            this@FilterFlowItemView.findViewById<AppCompatEditText>(R.id.et_price_min)
                                .addTextChangedListener(object : TextWatcher {
                                    override fun beforeTextChanged(
                                        sequence: CharSequence?,
                                        start: Int,
                                        count: Int,
                                        after: Int,
                                    ) {
                                    }

                                    override fun onTextChanged(
                                        sequence: CharSequence?,
                                        start: Int,
                                        before: Int,
                                        count: Int,
                                    ) {
                                    }

                                    override fun afterTextChanged(editable: Editable?) {
                                        // Pairs the typed minimum with the stored maximum, which
                                        // stays "-2" after the custom option is chosen, since
                                        // typing does not update mMaxPrice.
                                        action(this@FilterFlowItemView.mMaxPrice, editable?.toString())
                                    }
                                })

                            // 最大价价格的设置
                            this@FilterFlowItemView.findViewById<AppCompatEditText>(R.id.et_price_max).addTextChangedListener(object :
                                TextWatcher {
                                override fun beforeTextChanged(
                                    charSequence: CharSequence?,
                                    start: Int,
                                    count: Int,
                                    after: Int,
                                ) {
                                }

                                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                                }

                                override fun afterTextChanged(editable: Editable?) {
                                    // Mirrors the minimum watcher: the typed maximum goes first
                                    // and the stored mMinPrice second, matching action's (max,
                                    // min) order.
                                    action(editable?.toString(), this@FilterFlowItemView.mMinPrice)
                                }
                            })

                            // 设置一下自定义的点击改变的状态
                            textView.setOnClickListener {
                                //判断一下是否是自定义
                                if (filterPriceItemBean.key.isNullOrEmpty()
                                    || filterPriceItemBean.key != "price_"
                                ) {
                                    // Any preset range hides the custom input row and stores its
                                    // bounds as text, or null when the bean has none.
                                    this@FilterFlowItemView.findViewById<LinearLayout>(R.id.ll_price).visibility = GONE
                                    this@FilterFlowItemView.mMaxPrice = filterPriceItemBean.max?.toString()
                                    this@FilterFlowItemView.mMinPrice = filterPriceItemBean.min?.toString()
                                } else {
                                    // Choosing custom shows the input row and stores the "-2"
                                    // sentinel pair until the caller reads the typed values.
                                    this@FilterFlowItemView.findViewById<LinearLayout>(R.id.ll_price).visibility = VISIBLE
                                    this@FilterFlowItemView.mMaxPrice = "-2"
                                    this@FilterFlowItemView.mMinPrice = "-2"
                                    // Clearing the fields fires the registered TextWatchers, so
                                    // the caller receives "" for each bound before the final call
                                    // below.
                                    this@FilterFlowItemView.findViewById<AppCompatEditText>(R.id.et_price_min).setText("")
                                    this@FilterFlowItemView.findViewById<AppCompatEditText>(R.id.et_price_max).setText("")
                                }
                                // 刷新选项
                                this.notifyDataChanged()
                                // Reports "-2","-2" for custom or the preset's bounds, in
                                // max-then-min order.
                                action(this@FilterFlowItemView.mMaxPrice, this@FilterFlowItemView.mMinPrice)
                            }
                            return itemView
                        }
                    }
                }
            }

        }
        return this


    }

    /**
     *
     * 将传进来的数数组转化成字符串 中间用逗号来相间隔
     */
    private fun rebuildListToString(data: List<String>): String {
        // Joins with commas and no trailing separator: ["1","3"] gives "1,3", ["4"] gives "4", and
        // an empty list gives "".
        val stringBu = StringBuilder()
        data.forEachIndexed { index, item ->
            stringBu.append(item)
            if (index != data.size - 1) {
                stringBu.append(",")
            }
        }

        return stringBu.toString()
    }


    /**
     * Sets the selected or unselected background and text colour as a pair, so each tag's look
     * always comes from a single flag.
     */
    private fun lightText(view: TextView, light: Boolean) {
        if (light) {
            view.setBackgroundResource(R.drawable.shape_color_b582ff_f5efff_r18)
            view.setTextColor(ContextCompat.getColor(context, R.color.color_b582ff))
        } else {
            view.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
            view.setTextColor(ContextCompat.getColor(context, R.color.color_black_40))
        }
    }

    fun setTitle(title: String?): FilterFlowItemView<T> {
        // A null, empty or literal "null" title leaves the title view's current text unchanged.
        if (!title.isNullOrEmpty() && title != "null") {
            val viewById = findViewById<AppCompatTextView>(R.id.tv_title)
            viewById.text = title
        }
        return this
    }

    /**
     * Restricts the type arguments to these five constants, so lint flags any other int passed to
     * the setters.
     */
    @IntDef(
        InputType.TYPE_PRICE,
        InputType.TYPE_DATE,
        InputType.TYPE_KEY_TEXT,
        InputType.TYPE_CONSULT_TYPE,
        InputType.TYPE_GOOD_AT
    )
    /**
     * Kotlin's Retention without an argument keeps the annotation at runtime.
     */
    @Retention
    annotation class InputType {
        companion object {

            /**
             * TYPE_PRICE is handled only by setPriceContent.
             */
            const val TYPE_PRICE = 0

            /**
             * TYPE_DATE is handled only by setDateContent.
             */
            const val TYPE_DATE = 1

            /**
             * TYPE_KEY_TEXT, TYPE_CONSULT_TYPE and TYPE_GOOD_AT are handled by setContent; passing
             * any of them to another setter draws no tags.
             */
            const val TYPE_KEY_TEXT = 2

            const val TYPE_CONSULT_TYPE = 3

            const val TYPE_GOOD_AT = 4
        }
    }
}
