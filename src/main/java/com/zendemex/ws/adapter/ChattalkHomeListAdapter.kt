/*
 * Lists chat consultations from DrChatHomeBean items in item_chattalk_list, showing avatar, name,
 * expiry text and minutes in total versus remaining. An optional action button takes its label and
 * routed scheme from the first buttonVoList entry. Tapping the row opens DrOrderDetailActivity for
 * the bean's orderId.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.DrChatHomeBean
import com.zendemex.ws.ui.order.DrOrderDetailActivity

import app.util2.UrlRouter

class ChattalkHomeListAdapter(mContext: Context) : BaseRecycleAdapter<DrChatHomeBean>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_chattalk_list
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: DrChatHomeBean, postion: Int) {
        bean.let {
            holder.setImageUri(R.id.iv_img,bean.avatar?.m)
            holder.setText(R.id.tv_name,bean.nickName)

            holder.setText(R.id.tv_time,"有效期至" + bean.serviceTime)

            // Dividing by 60 * 1000 turns a millisecond count into minutes; for example, a
            // duration of 1800000 gives 30.
            val surplus = it.duration/(60 * 1000)
            val remaining = it.overDuration/(60 * 1000)
            holder.setText(R.id.tv_left_time,"共 $surplus 分钟/剩余${remaining}分钟")

            // Only the first button entry is used. With a null or empty list the button is hidden,
            // so a recycled row does not keep an earlier item's button.
            if (!bean.buttonVoList.isNullOrEmpty()){
                holder.setVisible(R.id.tv_see_more,true)
                holder.setText(R.id.tv_see_more,bean.buttonVoList!![0]?.text)
                holder.findView<View>(R.id.tv_see_more).setOnClickListener {
                    // The lambda captures this bean, so a tap opens the scheme of the item bound
                    // when the listener was set.
                    UrlRouter.getInstance().openUrl(mcontext, bean.buttonVoList!![0]?.scheme)
                }
            }else{
                holder.setVisible(R.id.tv_see_more,false)
            }


            holder.itemView.setOnClickListener {
                DrOrderDetailActivity.start(mcontext, bean.orderId)
            }
        }

    }
}
