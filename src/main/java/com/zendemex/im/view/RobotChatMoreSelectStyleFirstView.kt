/*
 * Shows a scrollable set of option chips from chat beans, lets the user pick one or several, then
 * reports the picked tags. setData turns the beans into fresh Card129Bean items and adds one chip
 * per item to fl_chose. It wires each chip to a SelectClickListener, which reaches back into the
 * owner. The listener and the confirm button share tagList, the picked items in tap order, and
 * dataList, the chip views. setData must run before any tap, because it creates tagList and every
 * later use of it assumes non-null.
 */
package com.zendemex.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util2.ClickProxy
import app.util3.ResourceUtils
import app.util3.ScreenUtils2
import com.zendemex.health.R
import com.zendemex.health.bean.RobotChatBean
import com.zendemex.health.data.bean.Card129Bean
import kotlinx.android.synthetic.main.item_chat_robot_more_select_style_first.view.*

class RobotChatMoreSelectStyleFirstView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // Picked items in tap order; it stays null until the first setData call.
    private var tagList: ArrayList<Card129Bean>? = null
    // Chip views in the same order as the current items; single-select mode uses it to restyle
    // every other chip.
    private var dataList: ArrayList<AppCompatTextView> = ArrayList()

    // True when selectType is 0; the listener reads it at tap time.
    private var singleSelect: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.item_chat_robot_more_select_style_first, this)
    }

    fun setData(
        data: List<RobotChatBean>?,
        selectType: Int = 0,
        btnTxt: String = "我选好了",
        block: (String) -> Unit
    ) {
        if (data.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        // This local list hides the field of the same name. Its items are all new and unselected,
        // so every chip starts in the normal style.
        val dataList = transformRobotChatBeanToCard(data)
        if (dataList.isEmpty()) {
            visibility = View.GONE
            return
        }
        // Posted so the scroll to the top runs after the new chips are laid out.
        sv.post { sv.fullScroll(View.FOCUS_UP) }
        if (tagList == null) {
            tagList = ArrayList()
        }
        // Clears the previous picks, because the new beans replace the old ones.
        tagList!!.clear()
        singleSelect = selectType == 0
        tv_select.apply {
            // An empty string or the literal "null" keeps the button's current text.
            if (btnTxt.isNotEmpty() && btnTxt != "null") text = btnTxt
            setOnClickListener(
                ClickProxy(View.OnClickListener {
                    // With nothing picked a tap does nothing and the view stays visible.
                    if (!tagList.isNullOrEmpty()) {
                        val builder = StringBuilder()
                        for (item in tagList!!) {
                            // Blank or "null" tags are skipped. Picks tagged "A", "", "B" send
                            // "A、B", and if every picked tag is blank the callback gets "".
                            if (!item.tag.isNullOrEmpty() && item.tag != "null") {
                                if (builder.isNotEmpty()) builder.append("、")
                                builder.append(item.tag)
                            }
                        }
                        this@RobotChatMoreSelectStyleFirstView.visibility = View.INVISIBLE
                        block(builder.toString())
                    }
                })
            )
        }
        // Removes the old chips together with their view references so that dataList matches
        // fl_chose.
        fl_chose.removeAllViews()
        this.dataList.clear()
        dataList.forEach { item ->
            val tv = inflater.inflate(
                R.layout.item_chat_select_single, null
            ) as AppCompatTextView
            if (item.select) {
                tv.background = ResourceUtils.getDrawable(R.drawable.shape_bg_robot_select)
                tv.setTextColor(ResourceUtils.getColor(com.zendemex.base.R.color.color_white))
            } else {
                tv.background = ResourceUtils.getDrawable(R.drawable.shape_bg_robot_normal)
                tv.setTextColor(ResourceUtils.getColor(com.zendemex.base.R.color.color_666666))
            }
            // A blank or "null" title leaves the text from the inflated layout.
            item.title.takeIf { !it.isNullOrEmpty() && it != "null" }?.let { tv.text = it }
            // The listener is given the whole item list so that in single-select mode it can
            // unpick the other items.
            tv.setOnClickListener(
                ClickProxy(
                    SelectClickListener(item, tv, this, dataList), 500
                )
            )
            this.dataList.add(tv)
            // Each chip is 30dp high with wrap-content width, 6dp top and bottom margins and 10dp
            // side margins, converted to pixels.
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils2.dp2px(30f)
            )
            params.topMargin = ScreenUtils2.dp2px(6f)
            params.bottomMargin = ScreenUtils2.dp2px(6f)
            params.leftMargin = ScreenUtils2.dp2px(10f)
            params.rightMargin = ScreenUtils2.dp2px(10f)
            fl_chose.addView(tv, params)
        }
        // The view becomes visible only after all chips are added, even if an earlier confirm had
        // hidden it.
        visibility = View.VISIBLE
    }


    // Copies title and tag, and sets select to false on every item.
    private fun transformRobotChatBeanToCard(list: List<RobotChatBean>): List<Card129Bean> {
        val tempList = ArrayList<Card129Bean>()
        list.forEach { bean ->
            tempList.add(
                Card129Bean(
                    title = bean.title, tag = bean.tag, select = false
                )
            )
        }
        return tempList
    }

    /**
     * Toggles one option and keeps the selected tags and the option styles in sync.
     */
    private class SelectClickListener(
        private val bean: Card129Bean,
        private val textView: AppCompatTextView,
        private val owner: RobotChatMoreSelectStyleFirstView,
        private val siblings: List<Card129Bean>
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Flips the state first, so every branch below reads the new value.
            bean.select = !bean.select
            if (owner.singleSelect) {
                if (bean.select) {
                    textView.background = ResourceUtils.getDrawable(R.drawable.shape_bg_robot_select)
                    textView.setTextColor(ResourceUtils.getColor(com.zendemex.base.R.color.color_white))
                    // Unpicks every other picked item and drops it from tagList.
                    siblings.forEach {
                        if (it != bean && it.select) {
                            it.select = false
                            owner.tagList!!.remove(it)
                        }
                    }
                    // Sets all other chips to the normal style whatever their state.
                    owner.dataList.forEach { optionView ->
                        if (optionView != textView) {
                            optionView.background = ResourceUtils.getDrawable(R.drawable.shape_bg_robot_normal)
                            optionView.setTextColor(ResourceUtils.getColor(com.zendemex.base.R.color.color_666666))
                        }
                    }
                } else {
                    textView.background = ResourceUtils.getDrawable(R.drawable.shape_bg_robot_normal)
                    textView.setTextColor(ResourceUtils.getColor(com.zendemex.base.R.color.color_666666))
                }
            } else {
                if (bean.select) {
                    textView.background = ResourceUtils.getDrawable(R.drawable.shape_bg_robot_select)
                    textView.setTextColor(ResourceUtils.getColor(com.zendemex.base.R.color.color_white))
                } else {
                    textView.background = ResourceUtils.getDrawable(R.drawable.shape_bg_robot_normal)
                    textView.setTextColor(ResourceUtils.getColor(com.zendemex.base.R.color.color_666666))
                }
            }

            // Keeps tagList in step with the flag, and the contains check stops duplicates. In
            // single-select mode, tapping A then B unpicks A above and clears the list here, which
            // leaves [B].
            if (bean.select) {
                if (!owner.tagList!!.contains(bean)) {
                    if (owner.singleSelect) {
                        owner.tagList!!.clear()
                    }
                    owner.tagList!!.add(bean)
                }
            } else {
                // An unpicked item leaves tagList in both modes.
                owner.tagList!!.remove(bean)
            }
        }

    }

}
