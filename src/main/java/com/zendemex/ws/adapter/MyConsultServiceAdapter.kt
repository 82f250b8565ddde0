/*
 * Binds each MyConsultServiceParser row to item_my_consult_service. It fills in the title, price,
 * duration and sales and browse counts, then picks which action buttons show from the adapter-wide
 * type and the row's top flag. Every button tap goes to the single OnItemChildClickListener set
 * through setOnItemChildClick, and with none set, taps do nothing. Move up and move down read the
 * neighbouring row from the shared data list, so the listener gets both service ids and both
 * listOrder values. Pinning flips bean.top in place before notifying, and getTopNumber counts
 * pinned rows across the whole list.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.util2.setTextStyle
import app.util2.toStringPrice
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.MyConsultServiceParser

/**
 * Only an exact match with IN_SERVICE gives the in-service buttons; any other type string,
 * IN_WAREHOUSE included, takes the other branch.
 */
class MyConsultServiceAdapter(val context: Context, val type: String) : BaseRecycleAdapter<MyConsultServiceParser>(context) {

    /**
     * Nullable, and every call goes through a safe call, so taps before registration are ignored.
     */
    private var mOnItemChildClickListener: OnItemChildClickListener? = null

    companion object {
        const val IN_SERVICE = "服务中"
        const val IN_WAREHOUSE = "仓库中"
    }

    interface OnItemChildClickListener {
        fun onDeleteService(position: Int, serviceId: Long)
        fun onEditService(serviceId: Long)
        fun onShelfChange(serviceId: Long, status: Int)
        /**
         * The tapped row comes first and its neighbour second, each with its listOrder, so the
         * caller has both sides of the swap.
         */
        fun onMoveService(
            originServiceId: Long,
            originListOrder: Int,
            targetServiceId: Long,
            targetListOrder: Int
        )
        /**
         * top is the value already written to the bean: 1 after pinning, 0 after unpinning.
         */
        fun onTopChange(serviceId: Long, top:Int)
    }

    fun setOnItemChildClick(clickListener: OnItemChildClickListener) {
        this.mOnItemChildClickListener = clickListener
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: MyConsultServiceParser, position: Int) {

        val ivTop = holder.findView<AppCompatImageView>(R.id.iv_top)
        val tvUpShelf = holder.findView<com.zendemex.base.view.Button>(R.id.tv_up_shelf)
        val tvDownShelf = holder.findView<com.zendemex.base.view.Button>(R.id.tv_down_shelf)
        val tvDelete = holder.findView<com.zendemex.base.view.Button>(R.id.tv_delete)
        val tvEdit = holder.findView<com.zendemex.base.view.Button>(R.id.tv_edit)
        val tvMoveUp = holder.findView<com.zendemex.base.view.Button>(R.id.tv_move_up)
        val tvMoveDown = holder.findView<com.zendemex.base.view.Button>(R.id.tv_move_down)
        val tvMoveTop = holder.findView<com.zendemex.base.view.Button>(R.id.tv_move_top)
        val tvPrice = holder.findView<AppCompatTextView>(R.id.tv_price)

        holder.setText2(R.id.tv_title, bean.title)
        tvPrice.text = "¥" + bean.serviceInfo?.price?.toDouble()?.toStringPrice()
        tvPrice.setTextStyle(context)
        // Divides duration by 60000 to get minutes, e.g. a duration of 1800000 shows as 30.
        holder.setText2(R.id.tv_duration, " / " + bean.duration / 60000 + "分钟")
        holder.setText2(R.id.tv_daily_sales, "日销量" + bean.daySalesNumber)
        holder.setText2(R.id.tv_month_sales, "月销量" + bean.monthSalesNumber)
        holder.setText2(R.id.tv_total_sales, "累计销量" + bean.totalSalesNumber)
        holder.setText2(R.id.tv_daily_pageviews, "日浏览量" + bean.dayBrowseNumber)
        holder.setText2(R.id.tv_month_pageviews, "月浏览量" + bean.monthBrowseNumber)


        // Pinned in-service rows lose move up and move down, so only unpinned rows can be
        // reordered with the neighbour buttons.
        if (type == IN_SERVICE) {
            ivTop.visibility = View.GONE
            tvMoveTop.visibility = View.GONE
            tvMoveTop.visibility = View.VISIBLE
            tvUpShelf.visibility = View.GONE
            tvDownShelf.visibility = View.VISIBLE
            tvDelete.visibility = View.GONE
            tvMoveDown.visibility = View.VISIBLE
            tvMoveUp.visibility = View.VISIBLE
            if(bean.top == 1){
                ivTop.visibility = View.VISIBLE
                tvMoveTop.text = "已置顶"
                tvMoveTop.setTextColor(ContextCompat.getColor(context, R.color.color_b582ff))
                tvMoveDown.visibility = View.GONE
                tvMoveUp.visibility = View.GONE
            }else {
                ivTop.visibility = View.GONE
                tvMoveTop.text = "置顶"
                tvMoveTop.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                tvMoveDown.visibility = View.VISIBLE
                tvMoveUp.visibility = View.VISIBLE
            }
            // The last row cannot move down. Also, the row whose index equals the pinned
            // count cannot move up. That row is the first unpinned one only while pinned rows lead
            // the list, e.g. 2 pinned rows means row 2 hides move up.
            if (position == data.size - 1) {
                tvMoveDown.visibility = View.GONE
            }
            if(position == getTopNumber()){
                tvMoveUp.visibility = View.GONE
            }
        } else {
            // tvEdit's visibility is never set in either branch, so it keeps whatever the layout
            // gives it.
            ivTop.visibility = View.GONE
            tvMoveTop.visibility = View.GONE
            tvMoveTop.visibility = View.GONE
            tvUpShelf.visibility = View.VISIBLE
            tvDownShelf.visibility = View.GONE
            tvDelete.visibility = View.VISIBLE
            tvMoveDown.visibility = View.GONE
            tvMoveUp.visibility = View.GONE
        }

        // tvUpShelf sends status 1 and tvDownShelf sends status 0 through the same callback.
        tvUpShelf.setOnClickListener {
            mOnItemChildClickListener?.onShelfChange(bean.serviceId, 1)
        }

        tvDownShelf.setOnClickListener {
            mOnItemChildClickListener?.onShelfChange(bean.serviceId, 0)
        }

        tvDelete.setOnClickListener {
            // position is the index captured when this row was bound.
            mOnItemChildClickListener?.onDeleteService(position, bean.serviceId)
        }

        tvEdit.setOnClickListener {
            mOnItemChildClickListener?.onEditService(bean.serviceId)
        }

        // The guard keeps index -1 out of data for the first row, and the row above supplies the
        // target id and listOrder.
        tvMoveUp.setOnClickListener {
            if ((position - 1) < 0) return@setOnClickListener
            mOnItemChildClickListener?.onMoveService(
                bean.serviceId,
                bean.listOrder,
                data[position - 1].serviceId,
                data[position - 1].listOrder
            )
        }

        tvMoveDown.setOnClickListener {
            // Mirrors the move-up guard: the last row has no row below, so the tap is dropped.
            if ((position + 1) > (data.size - 1)) return@setOnClickListener
            mOnItemChildClickListener?.onMoveService(
                bean.serviceId,
                bean.listOrder,
                data[position + 1].serviceId,
                data[position + 1].listOrder
            )
        }

        tvMoveTop.setOnClickListener {
            //如果服务置顶则取消
            bean.top = if(bean.top == 1) 0 else 1
            mOnItemChildClickListener?.onTopChange(bean.serviceId, bean.top)
        }
    }

    /**
     * Counts rows with top == 1 by scanning the whole data list on every call. convert calls it
     * once per in-service bind.
     */
    fun getTopNumber(): Int {
        var number = 0
        this.data.forEach {
            if (it.top == 1) {
                number ++
            }
        }
        return number
    }

    override fun getLayoutId(): Int {
        return R.layout.item_my_consult_service
    }
}
