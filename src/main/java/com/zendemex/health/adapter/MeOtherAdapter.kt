/*
 * Binds each MyFunctionEntity to an item_me_other row, showing its title and, only for titles
 * containing 券 with a positive number, a count label in tv_me_other_desc.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.MyFunctionEntity

class MeOtherAdapter(mContext: Context) : BaseRecycleAdapter<MyFunctionEntity>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_me_other
    }

    override fun convert(holder: BaseRecycleViewHolder?, bean: MyFunctionEntity, i: Int) {
        holder?.setText(R.id.tv_title, bean.title)
        val tvDesc= holder?.getView<AppCompatTextView?>(R.id.tv_me_other_desc)
        // Every branch sets the label's visibility explicitly, so a reused row never keeps an
        // earlier count; e.g. number 3 shows "3张", while number 0 hides the label.
        if (bean.title?.contains("券") == true) {
            if (bean.number>0){
                tvDesc?.visibility=View.VISIBLE
                tvDesc?.text="${bean.number}张"

            }else{
                tvDesc?.visibility=View.GONE

            }
        } else {
            tvDesc?.visibility=View.GONE
        }
    }
}
