/*
 * A FrameLayout with a title and a flow of tag chips built from a list. For the second and third
 * input types, each item is cast to FilterParser, shows its key, and is highlighted when its value
 * equals the remembered selection (mBillType or mDate). Tapping a chip stores that selection,
 * redraws every chip through notifyDataChanged so only the matching ones stay highlighted, and
 * then passes the stored value to the action given to setContent. reSet sets both selections to
 * "-1" and redraws, so a chip stays highlighted after a reset only if its value is "-1".
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.health.R
import com.zendemex.ws.bean.FilterParser
import kotlinx.android.synthetic.main.item_filter_flow_view.view.*

class FilterFlowItemBillView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
    // The type chooses both the field that holds the selection and the click listener: TYPE_SECOND
    // uses mBillType and TYPE_THIRD uses mDate.
    @Retention(AnnotationRetention.RUNTIME)
    annotation class InputType {
        companion object {
            const val TYPE_FIRST = 1
            const val TYPE_SECOND = 2
            const val TYPE_THIRD = 3
        }
    }

    private val mInflater = LayoutInflater.from(context)
    // This same list is handed to the adapter, so changing it changes what the adapter draws on
    // its next refresh.
    val mData = ArrayList<T>()
    // Both selections start as null, so no chip is highlighted until setContent, a click or reSet
    // assigns one.
    private var mBillType: String? = null
    private var mDate: String? = null

    init {
        mInflater.inflate(R.layout.item_filter_flow_view, this)
    }

    fun reSet() {
        mBillType = "-1"
        mDate = "-1"
        // The safe call matters because flow_content has no adapter until setContent has run.
        flow_content?.apply {
            adapter?.notifyDataChanged()
        }
    }

    fun setContent(
        content: List<T>,
        lastSelect: String?,
        @InputType type: Int,
        action: (data: String?) -> Unit
    ): FilterFlowItemBillView<T> {
        mData.clear()
        mData.addAll(content)

        // The lastSelect value only seeds the field that matches the type; for TYPE_FIRST it is
        // ignored.
        when (type) {
            InputType.TYPE_SECOND -> {
                mBillType = lastSelect
            }
            InputType.TYPE_THIRD -> {
                mDate = lastSelect
            }
        }

        // A new adapter is created on every call, replacing the previous one together with its
        // callback.
        flow_content.adapter = ContentAdapter(type, action, mData)

        return this
    }

    fun setTitle(title: String?): FilterFlowItemBillView<T> {
        if (title.isNullOrEmpty() || title == "null") {

        } else {
            tv_title.text = title
        }
        return this
    }

    private inner class ContentAdapter(
        private val index: Int,
        private val callback: (String?) -> Unit,
        list: List<T>
    ) : TagAdapter<T>(list) {
        override fun getView(parent: FlowLayout?, position: Int, t: T): View {
            // A new chip view is inflated for each position on every refresh; nothing is reused.
            val view = mInflater.inflate(R.layout.item_evaluate, null, false)
            val textView = view.findViewById<TextView>(R.id.tv_text)

            when (index) {
                InputType.TYPE_SECOND -> {
                    // Items must be FilterParser here, or the cast throws a ClassCastException.
                    textView.text = (t as FilterParser).key

                    // Example: if mBillType is "2", only chips whose value is "2" are drawn
                    // highlighted.
                    if (mBillType == t.value) {
                        lightText(textView, true)
                    } else {
                        lightText(textView, false)
                    }
                    textView.setOnClickListener(FirstItemClickListener(t, textView))
                }
                InputType.TYPE_THIRD -> {
                    textView.text = (t as FilterParser).key

                    if (mDate == t.value) {
                        lightText(textView, true)
                    } else {
                        lightText(textView, false)
                    }
                    textView.setOnClickListener(SecondItemClickListener(t, textView))
                }
            }
            return view
        }

        private inner class FirstItemClickListener(
            private val parse: FilterParser,
            private val textView: TextView
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                // A chip with an empty key stores "" instead of its value, and "" is also what the
                // callback receives.
                mBillType = if (parse.key.isNullOrEmpty()) {
                    ""
                } else {
                    parse.value
                }

                // Redrawing before the callback means the highlight already reflects the new
                // selection when the caller reacts.
                notifyDataChanged()
                callback(mBillType)
            }
        }

        private inner class SecondItemClickListener(
            private val parse: FilterParser,
            private val textView: TextView
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                mDate = if (parse.key.isNullOrEmpty()) {
                    ""
                } else {
                    parse.value
                }
                notifyDataChanged()
                callback(mDate)
            }
        }
    }

    // Both the background and the text color are set in each branch, so a chip always shows
    // exactly one of the two styles.
    private fun lightText(view: TextView, light: Boolean) {
        if (light) {
            view.setBackgroundResource(R.drawable.shape_color_b582ff_f5efff_r18)
            view.setTextColor(ContextCompat.getColor(context, R.color.color_b582ff))
        } else {
            view.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
            view.setTextColor(ContextCompat.getColor(context, R.color.color_black_40))
        }
    }
}
