/*
 * Lists psychology test records for one of three tabs chosen by start. Cover, title and tester
 * count are shared by all tabs, while the button label and the text beside it depend on the tab.
 * Tapping the button opens the record's scheme through UrlRouter.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.widget.TextView

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.bean.MyPsychologListEntity
import app.util2.UrlRouter
import com.zendemex.health.utils.setTextStyle
import com.zendemex.health.utils.toStringPrice

/**
 * 我的心里评测列表
 */
class MyPsychologListAdapter(mcontext: Context, var start: Int) : BaseRecycleAdapter<MyPsychologListEntity>(mcontext) {
    override fun getLayoutId(): Int {
        return R.layout.item_myevaluating_layout
    }

    override fun convert(viewHolder: BaseRecycleViewHolder?, bean: MyPsychologListEntity?, postion: Int) {
        viewHolder!!.setUrlImage(R.id.img, bean?.covers?.firstOrNull()?.image)
        viewHolder.setText(R.id.txt_title, bean?.title)
        (viewHolder.getView(R.id.txt_money) as TextView).setTextStyle(mcontext)
        // A value of 1 shows progress and the 测试 label, 2 shows the subject total and 已完成, and 3
        // shows the price and 去支付. Any other value leaves those views as the recycled row had
        // them.
        when (start) {
            1 -> {
                viewHolder.setViewVisbility(R.id.txt_ask_num, true)
                viewHolder.setText(R.id.btn_check, "测试")
                viewHolder.setText(R.id.txt_ask_num, bean?.ext?.progress)
                viewHolder.setViewVisbility(R.id.txt_money,false)
            }
            2 -> {
                viewHolder.setViewVisbility(R.id.txt_ask_num, true)
                viewHolder.setViewVisbility(R.id.txt_money,false)
                viewHolder.setText(R.id.btn_check, "已完成")
                viewHolder.setText(R.id.txt_ask_num, bean?.ext?.subjectTotal)

            }

            3 -> {
                viewHolder.setViewVisbility(R.id.txt_ask_num,false)
                viewHolder.setViewVisbility(R.id.txt_money,true)
                // The price is formatted by toStringPrice and prefixed with a yuan sign; this
                // branch requires ext and price to be present.
                viewHolder.setText(R.id.txt_money,"¥"+bean?.ext?.price!!.toStringPrice())
                viewHolder.setText(R.id.btn_check, "去支付")
            }
        }

        (viewHolder.getView(R.id.btn_check) as Button).setOnClickListener {
            UrlRouter.getInstance().openUrl(mcontext, bean?.scheme)

        }
        // 已有 N 人测试
        viewHolder.setText(R.id.txt_persion_num,"已有"+bean?.ext?.testNum+"人测试")
    }
}
