/*
 * Serves RecyclerView rows whose type comes from the global AppConstants.itemType, not from each
 * item, so every row except the footer shares one type. getItemViewType picks that type.
 * getLayoutId then chooses the layout, createViewHolderByViewType builds the matching holder, and
 * bindViewHolderByViewType binds only consult rows.
 */
package com.zendemex.health.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import app.config.AppConstants
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.ICommonViewTypeRecycleAdapter
import com.zendemex.health.R
import com.zendemex.health.ui.common.holder.ConsultItemViewHolder

class CommonNormalAdapter(context: Context) :
        ICommonViewTypeRecycleAdapter<Any>(context) {
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_CONSULT = 1
    }


    /**
     * bindViewHolderByViewType casts consult holders to ConsultItemViewHolder, so TYPE_CONSULT
     * must always get that class here. The footer type -1 and any unknown type get a plain holder.
     */
    override fun createViewHolderByViewType(itemView: View, viewType: Int): BaseRecycleViewHolder {
        val holder: BaseRecycleViewHolder = when (viewType) {
            TYPE_NORMAL -> {
                BaseRecycleViewHolder(itemView, mContext)
            }
            TYPE_CONSULT -> {//会诊单
                ConsultItemViewHolder(itemView, mContext)
            }
            else -> {
                BaseRecycleViewHolder(itemView, mContext)

            }
        }
        return holder
    }

    /**
     * Example: with the footer on and itemCount of 5, position 4 returns -1. Positions 0 to 3
     * return 1 if AppConstants.itemType is 1, and 0 for any other value.
     */
    override fun getItemViewType(position: Int): Int {
        var type = TYPE_NORMAL
        if (isFooterEnabled) {
            if (position == itemCount - 1) {
                type = -1
            } else {
                type = when (AppConstants.itemType) {
                    TYPE_CONSULT -> 1

                    else -> TYPE_NORMAL
                }
            }
        } else {
            type = when (AppConstants.itemType) {
                TYPE_CONSULT -> 1

                else -> TYPE_NORMAL
            }
        }

        return type
    }

    override fun bindViewHolderByViewType(holder: BaseRecycleViewHolder, position: Int, viewType: Int) {
        // Only consult rows are bound. Normal rows and footer rows get no binding for their
        // position here.
        when (viewType) {
            TYPE_CONSULT -> {
                bindConsultData(holder as ConsultItemViewHolder, position)
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun bindConsultData(holder: ConsultItemViewHolder, position: Int) {
    }


    /**
     * Consult rows inflate item_consultation2, and the footer type -1 inflates item_footer.
     */
    override fun getLayoutId(viewType: Int): Int {
        val normalLayout: Int
        normalLayout = when (viewType) {
            TYPE_CONSULT -> R.layout.item_consultation2
            -1 -> R.layout.item_footer
            else -> R.layout.item_footer
        }
        return normalLayout

    }

}
