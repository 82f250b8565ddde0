/*
 * Binds a list of service properties into dialog rows, each showing a title plus either a text
 * value or a strip of icon images. updateList replaces the whole list and the shared duration,
 * then rebinds everything. onBindViewHolder picks a rendering from the property's type string. It
 * also sets which of valueView and serviceLayout is visible on every path, because holders are
 * reused between rows. The one duration value serves every applyAll row rather than being stored
 * per property.
 */
package com.zendemex.health.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.util2.DisplayUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.facebook.drawee.drawable.ScalingUtils
import com.zendemex.health.bean.ConsultServiceBean.Property as ServiceProperty

class ConsultServiceDialogAdapter(val context: Context) :
    RecyclerView.Adapter<ConsultServiceDialogViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The adapter owns this list: updateList copies the caller's elements into it, so later
     * changes to the caller's list do not show until updateList runs again.
     */
    private val serviceProperties = arrayListOf<ServiceProperty>()
    /**
     * Milliseconds, shared by all rows; null leaves applyAll rows with empty value text.
     */
    private var duration: Long? = null

    override fun getItemCount(): Int {
        return serviceProperties.size
    }

    /**
     * Clears and refills instead of diffing, so notifyDataSetChanged rebinds every row; an empty
     * data list leaves the dialog with no rows.
     */
    fun updateList(data: List<ServiceProperty>, duration: Long?) {
        serviceProperties.clear()
        serviceProperties.addAll(data)
        this.duration = duration      //时长
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsultServiceDialogViewHolder {
        val view = inflater.inflate(R.layout.item_consult_dialog_service, parent, false)
        return ConsultServiceDialogViewHolder(view)
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ConsultServiceDialogViewHolder, position: Int) {
        val serviceProperty = serviceProperties[position]
        val desc = serviceProperty.desc
        // Descriptions can arrive as the literal text "null"; they are treated like a missing one
        // and the title is cleared.
        if (!desc.isNullOrEmpty() && desc != "null") {
            holder.titleView.text = "$desc："
        } else {
            holder.titleView.text = ""
        }
        val type = serviceProperty.type
        // Rows without a type get only the title, an empty value and no icon strip.
        if (type.isNullOrEmpty() || type == "null") {
            holder.valueView.text = ""
            holder.serviceLayout.visibility = View.GONE
            holder.valueView.visibility = View.VISIBLE
            return
        }
        // Types not listed fall into else. Every branch that returns sets visibility itself, while
        // discount and else rely on the two lines after the when.
        when (type) {
            "serviceType" -> {  //服务类型
                holder.serviceLayout.visibility = View.VISIBLE
                holder.valueView.visibility = View.GONE
                // serviceType rows keep the title built from desc and show only the images, never
                // value text.
                addServiceView(context, holder.serviceLayout, serviceProperty.imgList)
                return
            }
            "discount" -> {     //优惠
                // The discount title is fixed, so desc moves from the title into the value.
                holder.titleView.text = "优惠:"
                if (!desc.isNullOrEmpty() && desc != "null") {
                    holder.valueView.text = desc
                } else {
                    holder.valueView.text = ""
                }
            }
            "applyAll" -> {     //适用范围
                holder.titleView.text = "单次可选时长:"
                if (duration != null) {
                    // Duration is in milliseconds: 5400000 shows as "90min". With no duration the
                    // value text is cleared.
                    holder.valueView.text = timeToMin(duration!!).toString() + "min"
                } else {
                    holder.valueView.text = ""
                }
                holder.serviceLayout.visibility = View.GONE
                holder.valueView.visibility = View.VISIBLE
                return
            }
            "multiplePurchases", "appointmentToday" -> {     //可复购 可当日预约
                // A status of 0 or null gives the negative wording; any other value, including
                // negative numbers, gives the positive one.
                val status = serviceProperty.status
                if (status != null) {
                    if (status == 0) {
                        holder.valueView.text = "不可以"
                    } else {
                        holder.valueView.text = "可以"
                    }
                }
                if (status == null) {
                    holder.valueView.text = "不可以"
                }
                holder.serviceLayout.visibility = View.GONE
                holder.valueView.visibility = View.VISIBLE
                return
            }
            "newCustomer" -> {  //新客户
                // Same rule as above: 0 or null means no, anything else means yes.
                val status = serviceProperty.status
                if (status != null) {
                    if (status == 0) {
                        holder.valueView.text = "否"
                    } else {
                        holder.valueView.text = "是"
                    }
                }
                if (status == null) {
                    holder.valueView.text = "否"
                }
                holder.serviceLayout.visibility = View.GONE
                holder.valueView.visibility = View.VISIBLE
                return
            }
            "undeterminedTime" -> {     //可待定
                // Same status rule again: 0 or null shows the negative wording.
                val status = serviceProperty.status
                if (status != null) {
                    if (status == 0) {
                        holder.valueView.text = "不可待定"
                    } else {
                        holder.valueView.text = "可待定"
                    }
                }
                if (status == null) {
                    holder.valueView.text = "不可待定"
                }
                holder.serviceLayout.visibility = View.GONE
                holder.valueView.visibility = View.VISIBLE
                return
            }
            else -> {
                // Unknown types show desc in both the title and the value, each with its own
                // trailing colon.
                if (!desc.isNullOrEmpty() && desc != "null") {
                    holder.valueView.text = "$desc:"
                }
                if (desc.isNullOrEmpty() || desc == "null") {
                    holder.valueView.text = ""
                }
            }
        }
        // Reached only by discount and unknown types; resetting here hides an icon strip left over
        // on a holder last used for a serviceType row.
        holder.serviceLayout.visibility = View.GONE
        holder.valueView.visibility = View.VISIBLE
    }

    //毫秒转分钟
    private fun timeToMin(time: Long): Int {
        // Integer division truncates: 89999 ms is 89 s, then 1 min. toInt narrows only after
        // dividing.
        return (time / 1000 / 60).toInt()
    }

    private fun addServiceView(context: Context, parent: ViewGroup, list: List<String>?) {
        // Clears icons from the holder's previous binding first, so a null list leaves an empty
        // strip rather than stale images.
        parent.removeAllViews()
        list ?: return
        list.forEach {
            // Each URL gets its own 23dp square view, stretched with FIT_XY, showing the
            // placeholder drawable until the image loads.
            val imgView = SimpleDraweeView(context)
            val hierarchy = imgView.hierarchy
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            hierarchy.setPlaceholderImage(R.drawable.app_consult_white_service_type_offline)
            imgView.setImageURI(it)
            val layoutParams = LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 23f),
                DisplayUtils.dpToPx(context, 23f)
            )
            parent.addView(imgView, layoutParams)
        }
    }
}
