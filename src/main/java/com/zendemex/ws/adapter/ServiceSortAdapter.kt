/*
 * Shows the service tags as rows with delete buttons, plus an "add" entry marked by tag id 0.
 * Clicks are not handled here. The activity sets two callbacks, and the rows forward clicks to
 * them: the add row passes the whole data list, and a tag row passes its position.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.ws.bean.TagSortBean

class ServiceSortAdapter(val mContext: Context) : BaseRecycleAdapter<TagSortBean>(mContext) {

    /**
     * Receives the adapter position of the row whose delete button was tapped. While it is null,
     * taps do nothing.
     */
    private var deleteListener: ((Int) -> Unit)? = null
    /**
     * Receives the adapter's current data list when the add entry is tapped. While it is null,
     * taps do nothing.
     */
    private var addSortListener: ((MutableList<TagSortBean>) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.item_service_sort
    }

    fun setOnAddSortListener(click: (MutableList<TagSortBean>) -> Unit) {
        addSortListener = click
    }

    fun setOnDeleteListener(delete: (Int) -> Unit) {
        deleteListener = delete
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: TagSortBean, position: Int) {
        val addBtn = holder.findView<ImageButton>(R.id.btn_add_default)
        val nameItem = holder.findView<LinearLayout>(R.id.item_tag_name)
        val tvName = holder.findView<AppCompatTextView>(R.id.tv_sort_name)
        val deleteBtn = holder.findView<ImageButton>(R.id.btn_sort_delete)
        // A tag id of 0 marks the "add" placeholder item
        if (bean.tagId == 0) {
            // The add button and the name block are toggled together, so a recycled view shows
            // only one of them.
            addBtn.visibility = View.VISIBLE
            nameItem.visibility = View.GONE
            addBtn.setOnClickListener {
                // The list is passed as the adapter's own data reference, so the callback sees
                // every current tag, including the placeholder.
                addSortListener?.invoke(data)
            }
        } else {
            addBtn.visibility = View.GONE
            nameItem.visibility = View.VISIBLE
            tvName.text = bean.name
            deleteBtn.setOnClickListener {
                // The position is captured when this row is bound. A later change to the list
                // reaches the callback as that stored position until the row is bound again.
                deleteListener?.invoke(position)
            }
        }
    }

}
