/*
 * Shows followed authors with avatar, name and signature, plus an optional footer row at the end.
 * updateList swaps in a new list and lets DiffUtil report only the changed rows. getItemViewType
 * and getLayoutId together map the last position to the footer layout when the footer is enabled.
 */
package com.zendemex.health.adapter

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import app.health.util.StringUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.health.R
import com.zendemex.health.bean.UniversityAuthorBean
import com.zendemex.health.recycler.FollowDiffCallback

/**
 * 关注
 */
class FollowAdapter1(context: Context) : BaseViewTypeRecycleAdapter<UniversityAuthorBean>(context) {
    fun updateList(newData: List<UniversityAuthorBean>) {
        // The diff has to be calculated before data is cleared, because the callback is built over
        // the current list. It is dispatched after the new list is in place so that the reported
        // positions match the adapter's contents.
        val diffCallback = FollowDiffCallback(data, newData)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        data.clear()
        data.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemViewType(position: Int): Int {
        // With the footer enabled and five positions, position 4 is type 0 and uses the footer
        // layout, while positions 0 to 3 are type 17 and use item_follow.
        if (isFooterEnabled && position == itemCount - 1) {
            return 0
        }
        return 17
    }

    override fun getLayoutId(viewType: Int): Int {
        if (viewType == 0) {
            return R.layout.item_footer
        } else {
            return R.layout.item_follow
        }
    }

    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {
        val tvFooter = holder?.findView<AppCompatTextView>(R.id.tv_footer)
        tvFooter?.setBackgroundColor(ResourcesCompat.getColor(mContext.resources,R.color.color_334054_10,null))
    }

    override fun convertNormal(
        holder: BaseRecycleViewHolder?,
        bean: UniversityAuthorBean?,
        position: Int
    ) {
        if (bean == null || holder == null) {
            return
        }

        // A null avatar skips the image call, so a recycled row keeps its previous picture.
        bean.avatar?.let {
            val avatar = holder.findView<SimpleDraweeView>(R.id.iv_avatar)
            avatar.setImageURI(it.s)
        }
        // Falls back to authorInfo.authorName when nickName is empty.
        holder.setText(
            R.id.tv_name,
            if (StringUtils.isNotEmpty(bean.nickName)) bean.nickName else bean.authorInfo.authorName
        )
        holder.setText(
            R.id.tv_author_tag,
            if (StringUtils.isNotEmpty(bean.signature)) bean.signature else ""
        )
    }
}
