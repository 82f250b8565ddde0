/*
 * Renders a scrolling calendar in which each MonthEntity row shows a year–month title above a
 * nested seven-column grid of its days. Each bind builds a fresh DateAdapter from the month's
 * list. Day clicks go up through mDateListener, which setOnCalendarDateListener supplies.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.DateEntity
import com.zendemex.health.bean.MonthEntity

import app.listener2.DateSelectListener

class MonthAdapter(private val mContext: Context) : BaseRecycleAdapter<MonthEntity>(mContext) {

    /**
     * This stays null until setOnCalendarDateListener is called, and day clicks are dropped while
     * it is null.
     */
    private var mDateListener: DateSelectListener? = null

    override fun getLayoutId(): Int {
        return R.layout.item_calendar
    }

    /**
     * Inflates with the parent but attachToRoot false, so the row gets layout params from the
     * RecyclerView and the RecyclerView still does the attaching.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseRecycleViewHolder {
        return BaseRecycleViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), viewGroup, false), context)
    }

    override fun convert(holder: BaseRecycleViewHolder,
                         bean: MonthEntity,
                         position: Int) {
        val dayGrid = holder.findView<RecyclerView>(R.id.rv_cal)
        // The title joins year and month, each followed by a separator character.
        holder.setText(R.id.tv_month,
            "${bean.year}\u5e74${bean.month}\u6708")
        // A new adapter per bind means a recycled row only shows the days of the month now bound
        // to it.
        var dateAdapter = DateAdapter(mContext)
        // The grid has seven columns, so each grid row of the month's list takes seven entries.
        dayGrid.layoutManager = GridLayoutManager(mContext,7)
        dayGrid.adapter = dateAdapter
        dateAdapter.setItems(bean.list)
        dateAdapter.setOnItemListener(object : DateAdapter.OnItemListener{
            override fun onItemClick(entity: DateEntity?) {
                // The field is read when a click happens, not at bind time, so a listener set
                // after binding still gets clicks from rows that are already shown.
                if (mDateListener != null){
                    mDateListener?.onDateSelected(entity)
                }
            }
        })

    }

    /**
     * @param listener 日期监听
     */
    fun setOnCalendarDateListener( listener: DateSelectListener?) {
        mDateListener = listener
    }

}
