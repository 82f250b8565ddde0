/*
 * Binds a list of DoctorLongServiceItemParser items to rows. Each row shows the item's title, its
 * selection state and a rule text that depends on its type, and doctorId decides whether the row
 * is an add-coupon entry, a read-only item or an editable item. Tapping a row makes it the only
 * selected item in data and rebinds every row, and getSelectLongServiceId later reads that
 * selection. Edit, delete and add taps go to the OnChildClickListener given through
 * setOnChildClickListener; taps made before that call do nothing.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.DoctorLongServiceItemParser

class LongTimeAdapter(val mContext : Context) : BaseRecycleAdapter<DoctorLongServiceItemParser>(mContext){

    /**
     * Stays null until setOnChildClickListener is called, and every click handler reaches it
     * through ?., so early taps are ignored.
     */
    private var mOnClickListener: OnChildClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.item_long_time
    }

    /**
     * Returns the longServiceId of the first item whose isSelect is set, or 0 when none is. The
     * return inside forEach leaves the whole method at the first match.
     */
    fun getSelectLongServiceId() : Long{
        data.filter { it.isSelect }.forEach {
            return it.longServiceId
        }
        return 0
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: DoctorLongServiceItemParser, position: Int) {
        holder.apply {
            val ll_add_coupon = findView<LinearLayout>(R.id.ll_add_coupon)
            val root_long_time = findView<ConstraintLayout>(R.id.root_long_time)
            val tv_long_time_title = findView<AppCompatTextView>(R.id.tv_long_time_title)
            val tv_ling_time_content = findView<AppCompatTextView>(R.id.tv_ling_time_content)
            val tv_long_time_edit = findView<AppCompatTextView>(R.id.tv_long_time_edit)
            val tv_long_time_delete = findView<AppCompatTextView>(R.id.tv_long_time_delete)
            val iv_long_time = findView<AppCompatImageView>(R.id.iv_long_time)

            bean.apply {

                tv_long_time_title.text = bean.title
                iv_long_time.isSelected = bean.isSelect

                // Type 1 prints discount through toInt, so 2.9 shows as 2. Type 2 prints the
                // Double as it is, so 8.5 stays 8.5. Any other type leaves whatever text this
                // reused view held from an earlier bind.
                when(bean.type){
                    0 -> tv_ling_time_content.text = ""
                    1 -> tv_ling_time_content.text = "满${bean.number}" + "次送" + bean.discount.toInt() + "次"
                    2 -> tv_ling_time_content.text = "满${bean.number}" + "次打" + bean.discount + "折"
                }
                // doctorId "-1" marks an add-coupon row, "0" a row with no edit or delete, and any
                // other value an editable row. Each branch sets the visibilities it needs because
                // a reused view keeps the ones from its previous item.
                if(doctorId == "-1"){
                    ll_add_coupon.visibility = View.VISIBLE
                    root_long_time.visibility = View.GONE
                    ll_add_coupon.setOnClickListener {
                        mOnClickListener?.onAddCoupon()
                    }
                }else if(doctorId == "0"){
                    ll_add_coupon.visibility = View.GONE
                    root_long_time.visibility = View.VISIBLE
                    tv_long_time_edit.visibility = View.GONE
                    tv_long_time_delete.visibility = View.GONE
                }else{
                    ll_add_coupon.visibility = View.GONE
                    root_long_time.visibility = View.VISIBLE
                    tv_long_time_edit.visibility = View.VISIBLE
                    tv_long_time_delete.visibility = View.VISIBLE
                    tv_long_time_edit.setOnClickListener {
                        mOnClickListener?.onEdit(bean.longServiceId, bean.title,bean.type,bean.number,bean.discount)
                    }

                    tv_long_time_delete.setOnClickListener {
                        mOnClickListener?.onDelete(bean.longServiceId)
                    }
                }


                // Clears isSelect on every item before setting it on this one, so at most one item
                // stays selected for getSelectLongServiceId. notifyDataSetChanged rebinds all
                // rows, so the previously selected icon loses its selected state.
                root_long_time.setOnClickListener {
                    data.forEach {
                        it.isSelect = false
                    }
                    bean.isSelect = true
                    notifyDataSetChanged()
                }


            }
        }
    }

    fun setOnChildClickListener(click: OnChildClickListener){
        this.mOnClickListener = click
    }

    /**
     * Row actions reported to the caller. onEdit receives the tapped item's id, title, type,
     * number and discount as they are at the time of the tap.
     */
    interface OnChildClickListener{

        fun onEdit(longServiceId:Long,title:String,longType:Int,number:Int,discount:Double)

        fun onDelete(longServiceId:Long)

        fun onAddCoupon()
    }

}
