/*
 * Binds one wallet transaction row in a RecyclerView. The card's single item is parsed into a
 * Card147Bean, and its avatar, title, summary, date, bill-type marker, signed amount and balance
 * are written into the views of layout_card_147_view. A click on the row passes the bean's scheme
 * to itemClick, which is set either through setClickItemAction or by assigning it directly.
 */
package com.zendemex.health.data.item

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.toStringPrice
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card147Bean
import app.health.item.HealthDataItem

/**
 * Card类型147卡片-钱包流水AdapterItem
 */
class Card147DataItem(data: CommonCardBean<*>, val from: String): HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(data) {
    /**
     * This is read when the row is clicked, not when it is bound, so a callback assigned after
     * binding still receives the scheme. While it is null, clicks do nothing.
     */
    var itemClick: ((String?) -> Unit)? = null

    /**
     * This is set from the holder's view at the start of every bind and is used for the image
     * controller and colour lookups, so nothing may read it before onBindData runs.
     */
    private lateinit var mContext: Context

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception thrown while parsing or binding is caught and dropped, and the row stays
        // as far as binding got.
        runCatching {
            mContext = holder.itemView.context
            // A card with no item hides the whole row instead of binding it.
            if (data.singleItem==null){
                holder.itemView.visibility = View.GONE
                return@runCatching
            }
            val bean = GsonUtils.parseBean(data.singleItem, Card147Bean::class.java)
            // bgColor is used as a colour resource id, and 0 keeps the layout's own background.
            if (bgColor != 0) {
                holder.itemView.setBackgroundColor(
                    ResourcesCompat.getColor(
                        holder.itemView.resources,
                        bgColor, null
                    )
                )
            }
            // This is needed because a recycled holder may have been hidden by an earlier bind
            // that had no item.
            holder.itemView.visibility = View.VISIBLE
            val sdvIcon = holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_header) //头像
            val tvTitle = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)
            val tvContent = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_content)
            val tvDate = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_date)
            val tvBillType = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_bill_type)
            val tvPrice = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price)
            val tvBalance = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_balance)


            //头像
            val value = FrescoImageUtils.getFirstNonEmptyStrAndCreateWebp(bean.covers)
            // Null, empty and the literal text "null" all count as missing. Exactly one of this
            // branch and the next runs, so a recycled row never keeps an earlier avatar.
            if (!value.isNullOrEmpty() && value != "null") {
                sdvIcon.controller = FrescoImageUtils.createController(mContext, value, 24, 24, false)
            }
            if (value.isNullOrEmpty() || value == "null") {
                sdvIcon.setActualImageResource(R.drawable.iv_default_avatar1)
            }


            //标题
            val title : CharSequence? = bean.title
            if (!title.isNullOrEmpty() && title != "null"){
                tvTitle.text = title
            }
            if (title.isNullOrEmpty() || title == "null"){
                // Clearing the text stops a recycled row from showing an earlier title.
                tvTitle.text = ""
            }

            //摘要
            val content : CharSequence? = bean.content
            if (!content.isNullOrEmpty() && content != "null"){
                tvContent.visibility = View.VISIBLE
                tvContent.text = content
            }
            if (content.isNullOrEmpty() || content == "null"){
                tvContent.text = ""
                // When the summary is missing, the view collapses and takes no space.
                tvContent.visibility = View.GONE
            }

            //日期
            var createTime : CharSequence? = bean.createTime
            if (!createTime.isNullOrEmpty() && createTime != "null"){
                tvDate.text = createTime
            }
            if (createTime.isNullOrEmpty() || createTime == "null"){
                tvDate.text = ""
            }

            //账单
            if (bean.billType!=1){
                tvBillType.visibility = View.VISIBLE
            }else{
                // INVISIBLE keeps the marker's space, so billType 1 does not shift the views next
                // to it.
                tvBillType.visibility = View.INVISIBLE
            }


            val price = bean.price
            //金额
            if (bean.transferType==1){
                // transferType 1 is shown as money going out, with a minus sign in color_303030.
                // Any other value gets a plus sign in color_f85957.
                tvPrice.text = "-" + price.toStringPrice(true)
                tvPrice.setTextColor(ContextCompat.getColor(mContext, com.zendemex.base.R.color.color_303030))
            }else{
                tvPrice.text = "+" + price.toStringPrice(true)
                tvPrice.setTextColor(ContextCompat.getColor(mContext, com.zendemex.base.R.color.color_f85957))
            }

            //余额
            val balance = bean.balance
            tvBalance.text = "余额 ${balance.toStringPrice(true)}"


            // The lambda captures this bind's bean, so each click reports the scheme of the data
            // that is currently bound.
            holder.itemView.setOnClickListener(ClickProxy(View.OnClickListener {
                itemClick?.invoke(bean.scheme)
            }))
        }
    }

    /**
     * Every view id looked up in onBindData must exist in this layout. Otherwise the lookup yields
     * null, the first use throws, and runCatching ends the bind early.
     */
    override fun getItemLayoutRes(): Int {
        return R.layout.layout_card_147_view
    }

    /**
     * 设置点击事件
     */
    fun setClickItemAction(block : (String?) -> Unit){
        // This works the same as assigning itemClick directly, and a later call replaces the
        // earlier callback.
        itemClick = block
    }
}
