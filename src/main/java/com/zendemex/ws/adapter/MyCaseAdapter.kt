/*
 * Lists CaseEntity rows, each with avatar, display name, a combined sex and age label and an order
 * count, and can add a footer as the last row. getItemViewType returns 0 for the footer and 17 for
 * case rows, and getLayoutId maps those types to layouts. Tapping a case row opens
 * CaseDetailListActivity for that user.
 */
package com.zendemex.ws.adapter

import android.content.Context

import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.health.health_ui.R
import com.zendemex.ws.bean.CaseEntity
import com.zendemex.ws.ui.me.CaseDetailListActivity

import app.health.util.StringUtils

class MyCaseAdapter(context : Context): BaseViewTypeRecycleAdapter<CaseEntity>(context) {

    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 0){
            com.zendemex.health.R.layout.item_footer
        }else{
            com.zendemex.health.R.layout.item_case_layout
        }
    }

    // view type 0 is the footer row, 17 a normal case row
    override fun getItemViewType(position: Int): Int {
        // When the footer is enabled, it takes the last position, itemCount - 1. Every other
        // position is a case row.
        return if (isFooterEnabled && position == itemCount - 1){
            0
        } else {
            17
        }
    }

    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {

    }

    override fun convertNormal(holder: BaseRecycleViewHolder, bean: CaseEntity, position: Int) {
        bean?.apply {
            val avatar = bean.avatar
            holder.setImageUri(R.id.iv_img,avatar?.s)
            holder.setText(R.id.txt_user_name,bean.displayName.toString())
            // sex 1 and 2 map to two fixed labels and any other value to an empty string. age 0
            // means no age and gives an empty age text.
            var sex = if (bean.sex == 1) "男" else if (bean.sex == 2) "女" else ""
            var age = if (bean.age == 0) "" else "${bean.age}岁"

            if (StringUtils.isEqual("岁",age)){
                holder.setText(com.zendemex.health.R.id.txt_sex_age,"")
            }else{
                // A slash joins sex and age only when both are known. For example, sex 2 with age
                // 30 gives the second label, then "/", then "30岁". When only one is known it
                // appears alone, and when neither is known the label is empty.
                if(StringUtils.isNotEmpty(sex) && bean.age != 0){
                    holder.setText(com.zendemex.health.R.id.txt_sex_age, "$sex/${bean.age}岁")
                }else{
                    holder.setText(com.zendemex.health.R.id.txt_sex_age, sex + age)
                }
            }


            holder.setText(R.id.txt_case_count,"咨询订单：${bean.orderCount}")

            holder.getItemView()?.apply {
                setOnClickListener {
                    // The tap does nothing while displayName is null. Otherwise the name and the
                    // string form of userId are passed to CaseDetailListActivity.start.
                    bean?.displayName?.apply {
                        CaseDetailListActivity.start(mContext,this,bean?.userId.toString())
                    }
                }
            }

        }
    }

}
