package com.zendemex.health.data.item.address

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util3.ScreenUtils2
import com.zendemex.health.bean.AddressItemBean

/**
 * A delivery address of the address list: who, the phone and the address; a tap picks it, the
 * default box makes it the default, 编辑 and 删除 edit and delete it.
 */
class AddressDataItem(bean: AddressItemBean) : HealthDataItem<AddressItemBean, RecyclerView.ViewHolder>(bean) {

    private var onSelectClick: ((AddressItemBean) -> Unit)? = null
    private var onEditClick: ((AddressItemBean) -> Unit)? = null
    private var onDeleteClick: ((AddressItemBean) -> Unit)? = null
    private var onDefaultChange: ((Int, Boolean) -> Unit)? = null

    fun setOnSelectClick(block: (AddressItemBean) -> Unit) {
        onSelectClick = block
    }

    fun setOnEditClick(block: (AddressItemBean) -> Unit) {
        onEditClick = block
    }

    fun setOnDeleteClick(block: (AddressItemBean) -> Unit) {
        onDeleteClick = block
    }

    fun setOnDefaultChange(block: (addressId: Int, isDefault: Boolean) -> Unit) {
        onDefaultChange = block
    }

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        val padding = ScreenUtils2.dp2px(16f)
        fun text(size: Float, color: String, words: String? = null) = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            setTextColor(Color.parseColor(color))
            words?.let { text = it }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(text(15f, "#333333"))
            addView(text(13f, "#666666"))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(CheckBox(context).apply { text = "默认地址" }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(text(14f, "#654EA3", "编辑"))
                addView(text(14f, "#FF5050", "删除").apply { setPadding(padding, 0, 0, 0) })
            })
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data ?: return
        val layout = holder.itemView as LinearLayout
        (layout.getChildAt(0) as TextView).text = listOfNotNull(bean.name, bean.mobile).joinToString("  ")
        (layout.getChildAt(1) as TextView).text =
            listOfNotNull(bean.provinceDesc, bean.cityDesc, bean.districtDesc, bean.address).joinToString(" ")
        val actions = layout.getChildAt(2) as LinearLayout
        val defaultBox = actions.getChildAt(0) as CheckBox
        defaultBox.setOnCheckedChangeListener(null)
        defaultBox.isChecked = bean.isDefault == 1
        defaultBox.setOnCheckedChangeListener { _, checked -> onDefaultChange?.invoke(bean.addressId, checked) }
        actions.getChildAt(1).setOnClickListener { onEditClick?.invoke(bean) }
        actions.getChildAt(2).setOnClickListener { onDeleteClick?.invoke(bean) }
        layout.setOnClickListener { onSelectClick?.invoke(bean) }
    }
}
