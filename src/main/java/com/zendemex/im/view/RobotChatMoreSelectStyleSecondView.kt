/*
 * Shows a scrollable list of choices built from RobotChatBean items, and reports the chosen tags
 * through a callback. setData turns each bean into an unselected Card130Bean and builds one
 * SingleSelectView per card into ll_parent. It wires each row's action to keep tagList in step
 * with what is selected. In single-select mode (selectType 0), choosing a row turns the other rows
 * off. The confirm button joins the selected tags and hands them to the caller. tagList and
 * childList are shared by the row actions and the button, and both are reset on each setData call
 * that has data.
 */
package com.zendemex.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util2.ClickProxy
import com.zendemex.health.R
import com.zendemex.health.bean.RobotChatBean
import com.zendemex.health.data.bean.Card130Bean
import com.zendemex.im.widget.MaxHeightScrollView

class RobotChatMoreSelectStyleSecondView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the cards currently selected, in the order they were chosen; each row's action changes
     * it and the confirm button reads it.
     */
    private var tagList: ArrayList<Card130Bean>? = null
    /**
     * Holds the rows built by the latest setData, walked in single-select mode to turn off every
     * row but the tapped one.
     */
    private var childList: ArrayList<SingleSelectView> = arrayListOf()

    private var singleSelect = false

    init {
        LayoutInflater.from(context).inflate(R.layout.item_chat_robot_more_select_style_second, this)
    }

    fun setData(
        data: List<RobotChatBean>?,
        selectType: Int = 0,
        btnTxt: String = "我选好了",
        block: (String) -> Unit
    ) {
        // Null or empty data hides the whole view and returns before anything is cleared, so
        // earlier rows and listeners stay as they were.
        if (data.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }

        val chatList = transformRobotChatBeanToCard(data)
        if (chatList.isEmpty()) {
            visibility = View.GONE
            return
        }
        // 滚动到至顶
        findViewById<MaxHeightScrollView>(R.id.sv).post { findViewById<MaxHeightScrollView>(R.id.sv).fullScroll(View.FOCUS_UP) }
        // One list is reused across calls and emptied, so selections from an earlier setData never
        // reach the new callback.
        tagList = tagList ?: arrayListOf()
        tagList!!.clear()

        // Any selectType other than 0 means multi-select.
        singleSelect = selectType == 0

        // 按钮显示文字处理
        btnTxt.takeIf { it.isNotEmpty() && btnTxt != "null" }?.let {
            findViewById<AppCompatTextView>(R.id.tv_select)?.text = it
        }
        findViewById<AppCompatTextView>(R.id.tv_select)?.setOnClickListener(ClickProxy(View.OnClickListener {
            // With nothing selected, the tap does nothing and the view stays visible.
            if (!tagList.isNullOrEmpty()) {
                val listTag = tagList!!
                val idList: StringBuilder = StringBuilder()
                // Tags are joined with 、 in selection order, skipping empty and literal "null"
                // values: tags a, null, b give a、b.
                listTag.forEach { tagData ->
                    tagData.tag.takeIf { tagId -> tagId?.isNotEmpty() == true && tagId != "null" }?.let { tagId ->
                        if (idList.isNotEmpty()) {
                            // 非第一个需要添加分隔符
                            idList.append("、")
                        }
                        idList.append(tagId)
                    }
                }

                // INVISIBLE rather than GONE hides the view before the callback but keeps its
                // space in the layout.
                this@RobotChatMoreSelectStyleSecondView.visibility = View.INVISIBLE
                block.invoke(idList.toString())
            }
        }))


        // Old rows are dropped before new ones are added, so repeated calls never stack rows.
        findViewById<LinearLayout>(R.id.ll_parent).removeAllViews()
        childList.clear()
        chatList.forEach {
            val selectChild = SingleSelectView(context)
            selectChild
                .setContent(it.title, singleSelect)
                .setCard(it).select(it.select, singleSelect)
                .addAction {
                    // Tapping flips the row's current state.
                    val selectStatus = !selectChild.getSelectStatus()
                    selectChild.select(selectStatus, singleSelect)
                    // 单选逻辑处理
                    if (singleSelect && selectStatus) {
                        // Only when a row turns on in single-select mode are the other rows turned
                        // off and their cards removed from tagList, leaving at most one selection.
                        for (view in childList) {
                            if (view != selectChild) {
                                // 其他未选中的置为false
                                view.select(false, singleSelect)
                                // 存储在集合中的删除
                                view.getCard()?.let { card ->
                                    tagList!!.remove(card)
                                }
                            }
                        }
                    }

                    // 存储标签
                    if (selectStatus) {
                        // The contains check keeps the same card from being stored twice.
                        if (!tagList!!.contains(it)) {
                            tagList!!.add(it)
                        }
                    } else {
                        tagList!!.remove(it)
                    }
                }
                .also { view -> childList.add(view) }
            findViewById<LinearLayout>(R.id.ll_parent).addView(selectChild)
        }

        // The view is shown only after all rows are built.
        visibility = View.VISIBLE
    }


    /**
     * 将 RobotChatBean 转换为未选中的 Card130Bean
     */
    private fun transformRobotChatBeanToCard(list: List<RobotChatBean>): List<Card130Bean> {
        val cards: ArrayList<Card130Bean> = arrayListOf<Card130Bean>()
        list.forEach {
            // Every card starts unselected, so rows open with nothing chosen.
            cards.add(Card130Bean(title = it.title, tag = it.tag, select = false))
        }

        return cards
    }
}
