/*
 * Shows a wall of mood pictures in which each String item holds an integer that MoodImageProvider
 * maps to an image for ROLE_FOUR. realTotalCount holds the full count, so the seventh cell can
 * show "+N" when there are more pictures than fit. The last position always hides its image and
 * shows view_show.
 */
package com.zendemex.health.adapter

import android.content.Context

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.health_ui.R

import app.common.AppConstants
import app.util2.MoodImageProvider

/**
 * @desc 图片墙adapter
 */
class MoodPicListAdapter(mContext: Context) : BaseRecycleAdapter<String>(mContext) {

    //   图片集合实际数量
    var realTotalCount = 0

    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_mood_pic_list
    }


    override fun convert(holder: BaseRecycleViewHolder,
                         bean: String,
                         position: Int) {
        // Applies only when more than seven pictures exist. The seventh cell (position 6) then
        // shows the remaining count instead of an image.
        if (position == 6 && realTotalCount > 7) {
//            超过7张，第7个显示+剩余数量
            holder.setVisible(com.zendemex.health.R.id.tv_more, true)
            // The count takes off the six pictures shown before this cell, so 10 pictures give
            // "+4".
            holder.setText(com.zendemex.health.R.id.tv_more, "+${realTotalCount - 6}")
        } else {
            holder.setVisible(com.zendemex.health.R.id.tv_more, false)

            // The item is trimmed and parsed as an Int, so any item that reaches here must be a
            // numeric string or toInt throws.
            holder.setImageUri(R.id.iv_img,MoodImageProvider.getMoodImage(AppConstants.ROLE_FOUR,
                bean.trim().toInt()).imgUri)
        }
        // The last position shows view_show in place of its image, whatever its bean holds.
        holder.setVisible(com.zendemex.health.R.id.view_show,itemCount - 1 == position)
        holder.setVisible(R.id.iv_img,itemCount -1 != position)
    }
}
