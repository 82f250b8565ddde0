/*
 * Binds HobbyBean items with one of two layouts, chosen by the constructor's type. Type 2 uses a
 * compact recommend layout. Other types use a fuller layout that also shows the introduction.
 * Types 3 and 4 always, and type 1 with exactly one item, get full-width rows with side padding.
 * Type 3 also supplies its own paging key from the last item.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.HobbyBean

class RecommendJoinAdapter(context:Context, private val type:Int) : BaseRecycleAdapter<HobbyBean>(context) {
    private val mContext: Context = context

    // Type 3 pages by the join time of the last loaded item
    override fun getLastId(): String {
        if (type == 3) {
            val bean = lastItem
            // When lastItem is null, "0" is used as the key for the first page.
            return if (bean != null) {
                bean.joinTime.toString()
            } else {
                "0"
            }
        }
        // Every type other than 3 keeps the base class's paging key.
        return super.getLastId()
    }

    override fun getLayoutId(): Int {
        // Only type 2 uses item_circle_recommed. Types 1, 3, 4 and any other value use
        // item_circle_add2.
        if (type != 2){
            return R.layout.item_circle_add2
        }else{
            return R.layout.item_circle_recommed
        }

    }

    override fun convert(holder: BaseRecycleViewHolder, bean: HobbyBean, position: Int) {
        if (type != 2){
            holder.setImageUri(R.id.iv_icon,bean.covers?.m)
            holder.setText(R.id.tv_descri,bean.introduce)
            holder.setText(R.id.tv_title,bean.name)
            // The count is followed by the character 人, so an allCount of 12 shows "12人".
            holder.setText(R.id.tv_num,"${bean.allCount}人")
        }else{
            holder.setImageUri(R.id.iv_icon,bean.covers?.m)
            holder.setText(R.id.tv_title,bean.name)
            holder.setText(R.id.tv_num,"${bean.allCount}人")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false)

        // itemCount is read when each holder is created. A type 1 holder therefore gets full-width
        // params only if the list held exactly one item at that moment.
        if ((type == 1 && itemCount == 1) || type == 3||type == 4) {
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            // The 14dp is converted to pixels on both left and right. The top and bottom padding
            // is set to zero.
            view.setPadding(UIUtils.dp2px(mContext, 14), 0, UIUtils.dp2px(mContext, 14), 0)
        }
        return BaseRecycleViewHolder(view, mContext)
    }
}
