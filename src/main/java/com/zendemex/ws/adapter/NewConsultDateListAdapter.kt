/*
 * Binds each ConsultParser day to item_new_consult_date_list. Each row shows month, day and week
 * above a service box, whose label, number and colours depend on servicesStatus, on hadSelect and
 * on which screen type the adapter serves. type is compared only with TYPE_HOME, and any other
 * value gets the time-slot wording. Selection is read only from bean.hadSelect, so the code that
 * changes the selection must update the beans and rebind. setSelectView gives every selected box
 * the same white background and color_b582ff text, whatever its status.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.ConsultParser

class NewConsultDateListAdapter(val mContext: Context, val type: String) : BaseRecycleAdapter<ConsultParser>(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.item_new_consult_date_list
    }

    companion object {
        //工作台主页
        const val TYPE_HOME = "工作台主页"

        //工作台时间段页面
        const val TYPE_TIME_SLOT = "工作台时间段页面"
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ConsultParser, position: Int) {
        val rootView = holder.findView<View>(R.id.root_view)
        val tvMonth = holder.findView<AppCompatTextView>(R.id.tv_month)
        val tvDay = holder.findView<AppCompatTextView>(R.id.tv_day)
        val tvWeek = holder.findView<AppCompatTextView>(R.id.tv_week)
        val llServiceBg = holder.findView<LinearLayout>(R.id.ll_service_bg)
        val tvServiceStatus = holder.findView<AppCompatTextView>(R.id.tv_service_status)
        val tvServiceNum = holder.findView<AppCompatTextView>(R.id.tv_service_num)
        // Setting isSelected lets any state-based backgrounds or text colours in the layout follow
        // hadSelect. The day's colour is set by hand below instead.
        rootView.isSelected = bean.hadSelect
        tvMonth.isSelected = bean.hadSelect

        if (bean.hadSelect) {
            tvDay.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.white, null))
        } else {
            // Among unselected rows, only position 0 gets color_b582ff day text, and every other
            // row uses color_black_80.
            if (position == 0) {
                tvDay.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.color_b582ff, null))
            } else {
                tvDay.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.color_black_80, null))
            }
        }

        tvWeek.isSelected = bean.hadSelect

        tvMonth.text = bean.month
        tvDay.text = bean.day
        tvWeek.text = bean.week

        // Status 0 hides the label and shows only the number. Status 1 uses color_C4 text on the
        // f5f5f5 box. Any other value uses a tinted box with color_b582ff text.
        when (bean.servicesStatus) {
            0 -> {
                tvServiceStatus.visibility = View.GONE
                tvServiceNum.text = bean.servicesNumber
                if (bean.hadSelect)
                    setSelectView(llServiceBg, tvServiceStatus, tvServiceNum)
                else {
                    // Only the number's colour is reset here, because the label is hidden in this
                    // status.
                    llServiceBg.background = ContextCompat.getDrawable(mContext, R.drawable.shape_f5f5f5_r4)
                    tvServiceNum.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                }
            }
            1 -> {
                tvServiceStatus.visibility = View.VISIBLE
                if (type == TYPE_HOME) {
                    tvServiceStatus.text = "服务"
                    tvServiceNum.text = bean.servicesNumber
                } else {
                    tvServiceStatus.text = "时段"
                    // In status 1 a timeInterval of 0 shows the text 休息 instead of a digit.
                    tvServiceNum.text = if (bean.timeInterval == 0) "休息" else bean.timeInterval.toString()
                }
                if (bean.hadSelect) {
                    setSelectView(llServiceBg, tvServiceStatus, tvServiceNum)
                } else {
                    llServiceBg.background = ContextCompat.getDrawable(mContext, R.drawable.shape_f5f5f5_r4)
                    tvServiceNum.setTextColor(ContextCompat.getColor(mContext, R.color.color_C4))
                    tvServiceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_C4))
                }
            }
            else -> {
                tvServiceStatus.visibility = View.VISIBLE
                if (type == TYPE_HOME) {
                    tvServiceStatus.text = "服务"
                    tvServiceNum.text = bean.servicesNumber
                } else {
                    tvServiceStatus.text = "时段"
                    // Unlike status 1, a zero timeInterval here prints as 0.
                    tvServiceNum.text = bean.timeInterval.toString()
                }
                if (bean.hadSelect) {
                    setSelectView(llServiceBg, tvServiceStatus, tvServiceNum)
                } else {
                    llServiceBg.background = ContextCompat.getDrawable(mContext, R.drawable.shape_10b582ff_r4)
                    tvServiceNum.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
                    tvServiceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
                }
            }
        }
    }

    /**
     * Shared by all three status branches, so a selected box looks the same however many services
     * or slots it holds.
     */
    private fun setSelectView(llServiceBg: LinearLayout, tvServiceStatus: AppCompatTextView, tvServiceNum: AppCompatTextView) {
        llServiceBg.background = ContextCompat.getDrawable(mContext, R.drawable.shape_ffffff_r4)
        tvServiceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
        tvServiceNum.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
    }
}
