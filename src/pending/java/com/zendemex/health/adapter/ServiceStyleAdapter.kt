/*
 * Shows consulting services as tiles and keeps one selected index. setSelect moves the selection
 * only onto items with status 1. For any other status it shows a toast and keeps the old index,
 * and -1 clears the selection. convert first styles each tile by its status. It then adds the
 * purple highlight only to a tile that is both the selected position and status 1. Every setSelect
 * call ends by redrawing all tiles.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixrorel.basic.view.UIToast
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultingServiceVoBean

import app.util2.setTextStyle
import app.util2.toStringPrice

class ServiceStyleAdapter(context:Context, selectedPosition: Int) : BaseRecycleAdapter<ConsultingServiceVoBean>(context){
    private val context = context
  /**
   * Taken from the constructor without checking the status. -1 matches no position, so it
   * highlights nothing.
   */
  private var selectedPosition = selectedPosition

    /**
     * position must be -1 or a valid index into mItems, because mItems[position] is read before
     * the status is checked.
     */
    fun setSelect(position: Int) {

          this.selectedPosition = if (position == -1) {
            position
        }else{
            // Statuses 0 and 2 share a "not opened" toast. Status 1 is the only one that moves the
            // selection. Any other status, 3 and 4 included, gives a different toast. For example,
            // with selectedPosition 2, calling setSelect(0) on a status-0 item shows the toast and
            // leaves the selection at 2.
            when(mItems[position].status){
                0->{
                    UIToast.show(context,"暂未开通该服务")
                    selectedPosition
                }
                2->{
                    UIToast.show(context,"暂未开通该服务")
                    selectedPosition
                }
                1->{
                    position
                }
                else->{
                    UIToast.show(context,"已咨询过")
                    selectedPosition
                }

            }
        }

        // A full refresh is needed because both the old and the new tile must be redrawn. This
        // happens even when the selection did not change.
        notifyDataSetChanged()
    }

    fun getSelect(): Int {
        return selectedPosition
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ConsultingServiceVoBean, position: Int) {
        // Any exception thrown while binding is swallowed, which can leave the tile only partly
        // bound.
        try{
            holder.setText(R.id.tv_item_txt,bean.title)
            // The background is reset to the default first. That way a recycled tile that was
            // highlighted before loses the highlight unless the check below sets it again.
            holder.setBackgroundRes(R.id.ll_bg,R.drawable.shape_a10_303030_r12)
            // Statuses 0, 2 and any unknown value all get the disabled icon and the "not opened"
            // text. Statuses 3 and 4 keep the normal icon but show their own text and a paler
            // price color.
            when(bean.status){
                0->{
                    holder.setImageUri(R.id.iv_item_img,bean.disableIcon)
                    holder.setText(R.id.tv_item_price,"未开通")
                    (holder.findView(R.id.tv_item_price) as TextView).setTextStyle(context,false)
                    holder.setTextColor2(R.id.tv_item_price,ContextCompat.getColor(context,R.color.color_303030_30))
                    holder.setTextColor2(R.id.tv_item_txt,ContextCompat.getColor(context,R.color.color_303030_30))

                }
                1->{
                    holder.setImageUri(R.id.iv_item_img,bean.icon)
                    (holder.findView(R.id.tv_item_price) as TextView).setTextStyle(context)
                    // If priceInfo or price is null, the text is empty. Otherwise it reads "¥" +
                    // price + "/次". For example, toStringPrice returning "30" gives "¥30/次".
                    holder.setText(R.id.tv_item_price,bean.priceInfo?.price?.toStringPrice()?.let { "¥" + it +"/次" } ?: "")
                    holder.setTextColor2(R.id.tv_item_price,ContextCompat.getColor(context,R.color.color_303030_30))
                    holder.setTextColor2(R.id.tv_item_txt,ContextCompat.getColor(context,R.color.color_303030_70))
                }
                2->{
                    holder.setImageUri(R.id.iv_item_img,bean.disableIcon)
                    holder.setText(R.id.tv_item_price,"未开通")
                    (holder.findView(R.id.tv_item_price) as TextView).setTextStyle(context,false)
                    holder.setTextColor2(R.id.tv_item_price,ContextCompat.getColor(context,R.color.color_303030_30))
                    holder.setTextColor2(R.id.tv_item_txt,ContextCompat.getColor(context,R.color.color_303030_30))
                }
                3->{
                    holder.setImageUri(R.id.iv_item_img,bean.icon)
                    holder.setText(R.id.tv_item_price,"已下单")
                    (holder.findView(R.id.tv_item_price) as TextView).setTextStyle(context,false)
                    holder.setTextColor2(R.id.tv_item_price,ContextCompat.getColor(context,R.color.color_303030_20))
                    holder.setTextColor2(R.id.tv_item_txt,ContextCompat.getColor(context,R.color.color_303030_70))

                }
                4->{
                    holder.setImageUri(R.id.iv_item_img,bean.icon)
                    holder.setText(R.id.tv_item_price,"已经咨询过")
                    (holder.findView(R.id.tv_item_price) as TextView).setTextStyle(context,false)
                    holder.setTextColor2(R.id.tv_item_price,ContextCompat.getColor(context,R.color.color_303030_20))
                    holder.setTextColor2(R.id.tv_item_txt,ContextCompat.getColor(context,R.color.color_303030_70))

                }
                else->{
                    holder.setImageUri(R.id.iv_item_img,bean.disableIcon)
                    holder.setText(R.id.tv_item_price,"未开通")
                    (holder.findView(R.id.tv_item_price) as TextView).setTextStyle(context,false)
                    holder.setTextColor2(R.id.tv_item_price,ContextCompat.getColor(context,R.color.color_303030_30))
                    holder.setTextColor2(R.id.tv_item_txt,ContextCompat.getColor(context,R.color.color_303030_30))
                }
            }
            // This check requires status 1 as well as the index match. So a selected index whose
            // item is no longer status 1 is not highlighted.
            if (position == selectedPosition && bean.status == 1){
                holder.setTextColor2(R.id.tv_item_price,ContextCompat.getColor(context,R.color.color_b582ff))
                holder.setTextColor2(R.id.tv_item_txt,ContextCompat.getColor(context,R.color.color_b582ff))

                holder.setBackgroundRes(R.id.ll_bg,R.drawable.shape_b582ff_r12)
            }
        }catch (e:Exception){

        }
    }

    /**
     * Inflates with the parent for layout params but does not attach to it, because RecyclerView
     * attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        val itemView = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return BaseRecycleViewHolder(itemView, context)
    }
    override fun getLayoutId(): Int {
        return R.layout.item_service_style
    }
}
