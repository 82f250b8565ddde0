/*
 * Shows a list of WorkTimeBean time slots, drawing each row by its status and select flag and
 * turning clicks on open slots into selection changes. A click changes the select flags across the
 * whole items list, calls the callback given to setOnClickBack, then calls notifyDataSetChanged so
 * every row is redrawn from the new flags. setOnClickBack also sets beforeConsult, which switches
 * between single selection and a mode that looks at neighbouring slots, and which
 * getSelectIdString reads as well. The getSelect methods work out a count, plan ids, a total
 * length and a time range from the items whose select is set.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrorel.basic.utils.TimeUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.WorkTimeBean

class ReserveTimeAdapter constructor(mContext: Context) :
    BaseRecycleAdapter<WorkTimeBean>(mContext) {
    /**
     * Called after each selection change, before the list is redrawn, so the callback can already
     * read the new state through the getSelect methods.
     */
    private var clickBackListener: (() -> Unit)? = null
    /**
     * Stays false until setOnClickBack is called, so the neighbour-aware multi-select mode is the
     * default.
     */
    private var beforeConsult = false

    fun setOnClickBack(isBeforeConsult: Boolean, click: () -> Unit) {
        this.clickBackListener = click
        this.beforeConsult = isBeforeConsult
    }

    override fun getLayoutId(): Int {
        return R.layout.item_reserve_time
    }

    /**
     * The row is inflated with attachToRoot false, so the RecyclerView adds it to the list itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseRecycleViewHolder {
        return BaseRecycleViewHolder(
            LayoutInflater.from(context).inflate(getLayoutId(), viewGroup, false),
            context
        )
    }

    /**
     * Each bind sets visibility, colours, background and click listener for every status, because
     * rows are reused and would otherwise keep the look of an earlier slot.
     */
    override fun convert(holder: BaseRecycleViewHolder, bean: WorkTimeBean, position: Int) {
        val llBg = holder.findView<LinearLayout>(R.id.ll_bg)
        val ivImg = holder.findView<ImageView>(R.id.iv_img)
        val tvTitle = holder.findView<TextView>(R.id.tv_title)
        val tvTime = holder.findView<TextView>(R.id.tv_time)
        // For example, a startTime of 09:00 and an endTime of 09:30 show as 09:00--09:30.
        tvTime.text = bean.workTime.startTime + "--" + bean.workTime.endTime
        // status: -1 not available, 0 selectable, 1 full
        when (bean.status) {
            -1 -> {
                ivImg.visibility = View.GONE
                tvTitle.visibility = View.VISIBLE
                llBg.setBackgroundDrawable(context.resources.getDrawable(R.drawable.shape_a15_303030_r4))
                tvTitle.text = "已满"
                tvTitle.setTextColor(context.resources.getColor(R.color.white))
                tvTime.setTextColor(context.resources.getColor(R.color.white))
                llBg.setBackgroundDrawable(context.resources.getDrawable(R.drawable.shape_a15_303030_r4))
                // This replaces any selection listener left on a reused row from a status 0 slot,
                // so clicks on this slot never change the selection.
                llBg.setOnClickListener(UnavailableSlotClickListener)
            }
            1 -> {
                ivImg.visibility = View.GONE
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = "已满"
                tvTitle.setTextColor(context.resources.getColor(R.color.white))
                tvTime.setTextColor(context.resources.getColor(R.color.white))
                llBg.setBackgroundDrawable(context.resources.getDrawable(R.drawable.shape_a15_303030_r4))
                // As with status -1, this replaces a leftover selection listener on the reused
                // row.
                llBg.setOnClickListener(FullSlotClickListener)
            }
            0 -> {
                ivImg.visibility = View.VISIBLE
                tvTitle.visibility = View.GONE
                // Selected open slots get the highlighted background and check icon; unselected
                // ones get the plain background and dark time text.
                if (bean.select) {
                    llBg.setBackgroundDrawable(context.resources.getDrawable(R.drawable.shape_b582ff_f7f3ff_r4))
                    ivImg.setImageDrawable(context.resources.getDrawable(R.drawable.reserve_check))
                    tvTime.setTextColor(context.resources.getColor(R.color.white))
                } else {
                    llBg.setBackgroundDrawable(context.resources.getDrawable(R.drawable.shape_a10_303030_r4))
                    ivImg.setImageDrawable(context.resources.getDrawable(R.drawable.reserve_true))
                    tvTime.setTextColor(context.resources.getColor(R.color.color_303030))
                }

                // The captured position is still correct when the click happens, because
                // notifyDataSetChanged rebinds every row after each click.
                llBg.setOnClickListener {
                    //1.咨询前只能选择一个时间
                    if (beforeConsult) {
                        // Clicking the slot that is already selected leaves it selected, since
                        // this branch never toggles.
                        items.forEach { it.select = false }
                        items[position].select = true
                    }
                    //2.判断前后是否有选中时间，有则根据时间判断是否可选
                    else if (position - 1 >= 0 && items[position - 1].select && items[position - 1].status == 0 && items[position].workTime.key -
                        items[position - 1].workTime.key == 1
                    ) {
                        items[position - 1].select = true
                        items[position].select = !items[position].select
                        if (position - 2 >= 0) {
                            for (i in 0 until position - 1) {
                                items[i].select = false
                            }
                        }
                    } else if (position + 1 <= items.size - 1 && items[position + 1].select && items[position + 1].status == 0 && items[position + 1].workTime.key -
                        items[position].workTime.key == 1
                    ) {
                        items[position + 1].select = true
                        items[position].select = !items[position].select
                        if (position + 2 <= items.size - 1) {
                            for (i in position + 2 until items.size) {
                                items[i].select = false
                            }
                        }
                    } else {
                        // When neither neighbour qualifies, the clicked slot toggles and every
                        // other slot is cleared, so a new run starts from the clicked slot.
                        for (i in items.indices) {
                            if ((position - 1 >= 0 && i == position - 1
                                        && items[position - 1].select && items[position - 1].status == 0 && items[position].workTime.key -
                                            items[position - 1].workTime.key == 1
                                        )
                                || (position + 1 <= items.size - 1 && i == position + 1
                                        && items[position + 1].select && items[position + 1].status == 0 && items[position + 1].workTime.key -
                                            items[position].workTime.key == 1
                                        )
                            ) continue
                            if (position == i) {
                                items[i].select = !items[i].select
                            } else {
                                items[i].select = false
                            }
                        }
                    }
                    clickBackListener?.invoke()
                    notifyDataSetChanged()
                }
            }
        }
    }

    object FullSlotClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    object UnavailableSlotClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    /**
     * Returns items itself, so changing select on its entries changes what the getSelect methods
     * report.
     */
    fun getList(): MutableList<WorkTimeBean> {
        return items
    }

    fun getSelectSize(): Int {
        var count = 0
        items.forEach {
            if (it.select) count++
        }
        return count
    }

    /**
     * With beforeConsult set, returns only the planId of the first selected item. Otherwise it
     * joins all selected planIds in list order, for example "12,13". With nothing selected, both
     * return an empty string.
     */
    fun getSelectIdString(): String {
        return if (beforeConsult) {
            items.forEach {
                if (it.select) {
                    return it.planId.toString()
                }
            }
            ""
        } else {
            val allSelectItem = ArrayList<Int>()
            items.forEach {
                if (it.select) {
                    allSelectItem.add(it.planId)
                }
            }
            allSelectItem.joinToString(",")
        }
    }

    /**
     * The expression reduces to (end - start) of the first selected item times the number of
     * selected items. This assumes all slots have the same length. For example, a slot of 1800000
     * with three selected gives 5400000, in the same unit as the timestamps.
     */
    fun getSelectAllDuration(): Long {
        val allSelectItem = ArrayList<WorkTimeBean>()
        items.forEach {
            if (it.select) {
                allSelectItem.add(it)
            }
        }
        return if (allSelectItem.size > 0)
            ((allSelectItem[0].endTimeStamps - allSelectItem[0].startTimeStamps) * allSelectItem.size + allSelectItem[0].startTimeStamps) - (allSelectItem[0].startTimeStamps)
        else 0
    }

    /**
     * The range starts at the first selected item's start and runs for as many slot lengths as
     * there are selected items. For example, a first slot of 09:00 to 09:30 with three selected
     * gives 09:00-10:30. With nothing selected, it returns an empty string.
     */
    fun getSelectTimeString(): String {
        var time = ""
        val allSelectItem = ArrayList<WorkTimeBean>()
        items.forEach {
            if (it.select) {
                allSelectItem.add(it)
            }
        }
        if (allSelectItem.size > 0) {
            val startTime = allSelectItem[0].startTimeStamps
            val endTime =
                (allSelectItem[0].endTimeStamps - allSelectItem[0].startTimeStamps) * allSelectItem.size + allSelectItem[0].startTimeStamps
            time = "${TimeUtils.format(startTime, "HH:mm")}-${TimeUtils.format(endTime, "HH:mm")}"
        }
        return time
    }
}
