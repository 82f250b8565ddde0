/*
 * Renders one page of mood items as an image plus a title. Tapping a cell toggles that bean's
 * select flag and redraws the whole list, so the image switches between the bean's own imgUri and
 * the MoodImageProvider image for ROLE_FOUR at its imgIndex.
 */
package com.zendemex.health.adapter

import android.content.Context
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.bean.MoodImageAndContentBean
import com.zendemex.health.R
import app.common.AppConstants
import app.util2.MoodImageProvider

class StableListAdapter1(private val mContext: Context) :
    BaseRecycleAdapter<MoodImageAndContentBean>(mContext) {
    override fun convert(viewHolder: BaseRecycleViewHolder, bean: MoodImageAndContentBean, i: Int) {
        val img: SimpleDraweeView = viewHolder.findView(R.id.iv_img) as SimpleDraweeView
        // Whatever this sets, the if/else below sets the image again on every bind.
        if (bean.imgUri != null) img.setImageURI(bean.imgUri)
        viewHolder.setText2(R.id.tv_title, bean.title)
        if (bean.select) {
            img.setImageURI(MoodImageProvider.getMoodImage(AppConstants.ROLE_FOUR, bean.imgIndex).imgUri)
        } else {
            img.setImageURI(bean.imgUri)
        }

        viewHolder.convertView.setOnClickListener({
            // The flag is stored on the bean rather than the view, so after notifyDataSetChanged
            // the rebind shows the new state.
            bean.select = !bean.select
            notifyDataSetChanged()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.item_stable_area_list1
    }
}
