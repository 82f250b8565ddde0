/*
 * Binds a group header row: it sets the title text and passes the card's button data, with the
 * container layout, to the inherited createButtonAndAdd.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R

class GroupTitleViewHolder(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {
    private val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title)
    private val containerView: LinearLayout = itemView.findViewById(com.zendemex.base.R.id.ll_container)

    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        // A missing, empty or literal "null" title clears the title text.
        if (cardBean.title != null && cardBean.title!!.isNotEmpty() && cardBean.title != "null") {
            titleView.text = cardBean.title
        } else {
            titleView.text = ""
        }

        // pos is unused. Button handling is left to createButtonAndAdd, which runs even when the
        // title is blank.
        createButtonAndAdd(cardBean.button, containerView)
    }
}
