/*
 * Offers a bottom sheet for choosing one first-level tag from tagList and up to three of its
 * second-level children, storing each choice in the items' isSelect flags in place. onCreate
 * restores the earlier choice, fills two lists that use the same adapter type, and updates the
 * summary text after each tap. The next button passes the parent index and the chosen children to
 * selectListener, then dismisses. dismiss runs dismissAction first, whichever path closes the
 * dialog.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.init
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.ws.adapter.DialogServiceSortAdapter
import com.zendemex.ws.bean.TagParser
import com.zendemex.ws.bean.TagSortBean
import com.zendemex.base.BaseDialog

class ServiceSortDialog(mContext: Context, val tagList: List<TagParser>) : BaseDialog(mContext, R.style.BaseDialog) {
    /**
     * Index into tagList of the current parent. It stays 0 when no parent was selected.
     */
    private var parentPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_service_sort)
        window?.let {
            val layoutParams = it.attributes
            layoutParams.y = 0
            layoutParams.width = DeviceUtil.getScreenSize(context).widthPixels
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            it.attributes = layoutParams
        }
        // mContext is cast to Activity, so the dialog needs an Activity context or this cast
        // throws. These calls are also where the lazy adapters are first created.
        findViewById<RecyclerView>(R.id.recycler_list1).init(mContext as Activity, firstLevelAdapter)
        findViewById<RecyclerView>(R.id.recycler_list2).init(mContext as Activity, secondLevelAdapter)
        val tagNames = arrayListOf<String>()
        // If several parents are marked, the last one becomes parentPosition. Names are gathered
        // from the children of every marked parent. A marked parent with a null child list throws
        // at the !!.
        for ((index, item) in tagList.withIndex()) {
            if (item.isSelect) {
                parentPosition = index
                for (child in item.doctorTagTreeList!!) {
                    if (child.isSelect) {
                        tagNames.add(child.name)
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_tag_names).text = tagNames.joinToString(";")
        // This marks the parent even when none was marked, so with nothing chosen the first parent
        // is highlighted. An empty tagList throws here.
        tagList[parentPosition].isSelect = true
        firstLevelAdapter.setOrAppendItems(true, tagList)
        secondLevelAdapter.setOrAppendItems(true, tagList[parentPosition].doctorTagTreeList)
        // Choosing a parent clears every parent flag and the flags of the new parent's children,
        // so its earlier child picks are dropped and the summary is emptied.
        firstLevelAdapter.setOnItemClickListener { _, _, position ->
            parentPosition = position
            firstLevelAdapter.items.forEach {
                it.isSelect = false
            }
            firstLevelAdapter.items[position].isSelect = true
            firstLevelAdapter.items[position].doctorTagTreeList?.let {
                for (item in it) {
                    item.isSelect = false
                }
            }
            firstLevelAdapter.notifyDataSetChanged()
            secondLevelAdapter.setOrAppendItems(true, firstLevelAdapter.items[position].doctorTagTreeList)
            findViewById<TextView>(R.id.tv_tag_names).text = ""
        }
        // A tap toggles one child, and the summary is rebuilt from the adapter items each time.
        // Deselecting always succeeds. Selecting first counts the current picks: with 3 already
        // selected, a fourth tap only shows the toast and leaves both the flag and the summary
        // unchanged.
        secondLevelAdapter.setOnItemClickListener { _, _, position ->
            val tagNames = arrayListOf<String>()
            if (secondLevelAdapter.items[position].isSelect) {
                secondLevelAdapter.items[position].isSelect = false
                secondLevelAdapter.notifyItemChanged(position)
                for (item in secondLevelAdapter.items) {
                    if (item.isSelect) {
                        tagNames.add(item.name)
                    }
                }
            } else {
                for (item in secondLevelAdapter.items) {
                    if (item.isSelect) {
                        tagNames.add(item.name)
                    }
                }
                if (tagNames.size >= 3) {
                    UIToast.show(mContext, "最多选三个标签")
                    return@setOnItemClickListener
                }
                secondLevelAdapter.items[position].isSelect = true
                tagNames.add(secondLevelAdapter.items[position].name)
                secondLevelAdapter.notifyItemChanged(position)
            }
            findViewById<TextView>(R.id.tv_tag_names).text = tagNames.joinToString(";")
        }
        // Only the current parent's selected children become TagSortBean name/tagId pairs. If none
        // are selected, or the child list is null, an empty list is passed.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            val selectList = arrayListOf<TagSortBean>()
            firstLevelAdapter.getItem(parentPosition).doctorTagTreeList?.let {
                for (item in it) {
                    if (item.isSelect) {
                        selectList.add(TagSortBean(item.name, item.tagId))
                    }
                }
            }
            selectListener?.invoke(parentPosition, selectList.toMutableList())
            dismiss()
        }
    }

    /**
     * Both adapters are lazy, so the first access in onCreate creates them with mContext.
     */
    private val firstLevelAdapter by lazy {
        DialogServiceSortAdapter(mContext, "一级分类")
    }

    private val secondLevelAdapter by lazy {
        DialogServiceSortAdapter(mContext, "二级分类")
    }

    override fun onClick(v: View?) {

    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {

    }

    /**
     * This stays null until setSelectListener is called. The next button invokes it safely, so
     * without a listener the dialog just closes.
     */
    private var selectListener: ((Int, MutableList<TagSortBean>) -> Unit)? = null

    fun setSelectListener(select: ((Int, MutableList<TagSortBean>) -> Unit)?) {
        selectListener = select
    }

    private var dismissAction: (() -> Unit)? = null

    fun setDismissAction(dismiss: () -> Unit) {
        dismissAction = dismiss
    }

    /**
     * dismissAction runs before the window closes, on the next button and any other dismiss path.
     */
    override fun dismiss() {
        dismissAction?.invoke()
        super.dismiss()
    }
}
