package com.zendemex.ws.adapter

import android.content.Context
import android.view.View

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.DrOrderListBean
import com.zendemex.ws.ui.work.WorkHomeFragment

/**
 * The appointments of the chosen day on the consultant's work tab (same row as the listener's
 * list): who, the consultation type, when, and the first button the server offers, whose scheme
 * goes to the host's scheme click.
 */
class ConsultantHomeListAdapter(mContext: Context) : BaseRecycleAdapter<DrOrderListBean>(mContext) {

    private var onSchemeClick: ((String) -> Unit)? = null

    fun setOnSchemeClick(click: (String) -> Unit) {
        onSchemeClick = click
    }

    /** Shows the list in place of the current one; null or empty leaves it empty. */
    fun setNewData(list: List<DrOrderListBean>?) = addAll(true, list)

    override fun getLayoutId(): Int {
        return R.layout.item_chattalk_list
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: DrOrderListBean, postion: Int) {
        holder.setImageUri(R.id.iv_img, bean.avatar?.m)
        holder.setText(R.id.tv_name, bean.nickName)
        holder.setText(R.id.tv_time, bean.worktime)
        holder.setText(R.id.tv_left_time, WorkHomeFragment.getRoleTypeName(bean.serviceType))
        val button = bean.buttonVoList?.firstOrNull()
        holder.setVisible(R.id.tv_see_more, button != null)
        if (button != null) {
            holder.setText(R.id.tv_see_more, button.text)
            holder.findView<View>(R.id.tv_see_more).setOnClickListener {
                onSchemeClick?.invoke(button.scheme)
            }
        }
    }
}
