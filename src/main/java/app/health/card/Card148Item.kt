/*
 * Binds one test card row from the JSON in data.singleItem, parsed into a Card148Bean, showing its
 * cover, title, badge, subtitle, test count, price and a status button. Clicks are not handled
 * here: the row passes the bean's scheme to itemClick, and status 1 or 3 passes the bean to
 * childButtonClick, both read when the click happens, so setters may be called before or after
 * binding. setScaleId and onBindData share updatedBean: a matching status update is stored there
 * and requests a rebind, and every later bind uses it instead of parsing the payload again.
 */
package app.health.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.TestStatusBean
import com.zendemex.health.data.bean.Card148Bean
import app.health.item.HealthDataItem
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.util2.setTextStyle
import app.util2.toStringPrice

class Card148Item(
    data: CommonCardBean<*>,
    val from: String
) : HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(data) {

    /**
     * Set again on each bind; the click lambdas below read it when the click happens.
     */
    private lateinit var mContext: Context
    private var itemClick: ((String?) -> Unit)? = null
    private var childButtonClick: ((Card148Bean) -> Unit)? = null
    /**
     * Null until setScaleId sees a matching scaleId; after that it holds the only parsed copy that
     * keeps status changes.
     */
    private var updatedBean: Card148Bean? = null

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        // Any failure while binding is swallowed and the row is hidden, so nothing stale shows.
        try {
            mContext = holder.itemView.context
            if (data.singleItem == null) {
                holder.itemView.visibility = View.GONE
                return
            }
            // The copy changed by a status update is used when present; otherwise the payload is
            // parsed again on every bind.
            val mData = updatedBean ?: GsonUtils.parseBean<Card148Bean>(data.singleItem, Card148Bean::class.java)

            // bgColor is treated as a color resource id, and 0 leaves the row's background as it
            // is.
            if (bgColor != 0) holder.itemView.setBackgroundColor(
                ResourcesCompat.getColor(
                    holder.itemView.resources,
                    bgColor,
                    null
                )
            )

            holder.itemView.visibility = View.VISIBLE
            val ivDefault = holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_img)
            val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_title)
            val tvStatus = holder.itemView.findViewById<TextView>(R.id.tv_test)
            val ivProfession = holder.itemView.findViewById<ImageView>(R.id.iv_profession)
            val tvSubTitle = holder.itemView.findViewById<TextView>(R.id.tv_sub_title)
            val tvPeopleNum = holder.itemView.findViewById<TextView>(R.id.tv_number)
            val tvPrice = holder.itemView.findViewById<TextView>(R.id.tv_price)
            val tvOriginalPrice = holder.itemView.findViewById<TextView>(R.id.tv_discount_price)

            //封面图
            val cover = FrescoImageUtils.getFirstNonEmptyStrAndCreateWebp(mData.covers)
            // The literal text "null" counts as no cover, the same as an empty or null value.
            if (!cover.isNullOrEmpty() && cover != "null") {
                val controller = FrescoImageUtils.createController(mContext, cover, 24, 24, false)
                ivDefault.controller = controller
            }
            // Covers the opposite case of the branch above, so exactly one of the two runs: a
            // remote image or the default drawable.
            if (cover.isNullOrEmpty() || cover == "null") {
                ivDefault.setActualImageResource(R.drawable.iv_default_avatar1)
            }

            //标题
            if (!mData.title.isNullOrEmpty() && mData.title != "null") tvTitle.text = mData.title
            // Cleared explicitly so that a reused holder never keeps the previous row's title.
            if (mData.title.isNullOrEmpty() || mData.title == "null") tvTitle.text = ""
            //认证专业图
            if (mData.major == 1) {
                ivProfession.visibility = View.VISIBLE
            } else {
                ivProfession.visibility = View.GONE
            }

            //副标题
            if (!mData.content.isNullOrEmpty() && mData.content != "null") {
                tvSubTitle.visibility = View.VISIBLE
                tvSubTitle.text = mData.content
            }

            // Hides the subtitle for the same empty or "null" values, which also covers a reused
            // holder.
            if (mData.content.isNullOrEmpty() || mData.content == "null") {
                tvSubTitle.visibility = View.GONE
            }

            //测试人数
            tvPeopleNum.text = "${mData.testNum}人测试过"

            //价格
            when (mData.discountStatus) {
                1 -> {
                    tvPrice.setTextStyle(mContext)
                    tvPrice.text = "¥${toStringPrice(mData.discountPrice)}"
                    tvOriginalPrice.text = "¥${toStringPrice(mData.price)}"
                    tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    tvOriginalPrice.visibility = View.VISIBLE
                }
                2 -> {
                    tvPrice.setTextStyle(mContext, false)
                    tvPrice.text = "限时免费"
                    tvOriginalPrice.text = "¥${toStringPrice(mData.price)}"
                    tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    tvOriginalPrice.visibility = View.VISIBLE
                }
                else -> {
                    tvOriginalPrice.visibility = View.GONE
                    // Both conditions must hold: price 100 with payType 0 still shows the free
                    // label.
                    if (mData.price > 0 && mData.payType != 0) {
                        tvPrice.setTextStyle(mContext)
                        tvPrice.text = "¥${toStringPrice(mData.price)}"
                    } else {
                        tvPrice.text = "免费"
                        tvPrice.setTextStyle(mContext, false)
                    }
                }
            }

            //按钮状态:1 继续测试,2 查看报告,3 去支付
            when (mData.status) {
                "1" -> {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "继续测试"
                    tvStatus.background = mContext.resources.getDrawable(R.drawable.shape_b582ff_ffffff_r400)
                    tvStatus.setTextColor(mContext.resources.getColor(com.zendemex.base.R.color.color_b582ff))

                    tvStatus.setOnClickListener {
                        // Passes the bean used for this bind, which after setScaleId is the same
                        // object as updatedBean.
                        childButtonClick?.invoke(mData)
                    }
                }
                "2" -> {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "查看报告"
                    tvStatus.background = mContext.resources.getDrawable(R.drawable.shape_b582ff_r400)
                    tvStatus.setTextColor(mContext.resources.getColor(com.zendemex.base.R.color.white))
                    tvStatus.setOnClickListener {
                        // Opens the report scheme that setScaleId may have replaced.
                        UrlRouter.getInstance().openUrl(
                            mContext,
                            mData.reportScheme
                        )
                    }
                }
                "3" -> {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "去支付"
                    tvStatus.background = mContext.resources.getDrawable(R.drawable.shape_b582ff_ffffff_r400)
                    tvStatus.setTextColor(mContext.resources.getColor(com.zendemex.base.R.color.color_b582ff))
                    tvStatus.setOnClickListener {
                        childButtonClick?.invoke(mData)
                    }
                }
                else -> {
                    tvStatus.visibility = View.GONE
                }
            }

            // Clicking the whole row hands the bean's scheme to itemClick, which may get null.
            holder.itemView.setOnClickListener(ClickProxy(View.OnClickListener {
                itemClick?.invoke(mData.scheme)
            }))
        } catch (ignore: Throwable) {
            // Parse failures and missing views both end here, hiding the row.
            holder.itemView.visibility = View.GONE
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.layout_card_148_view
    }

    /**
     * Stores the handler that receives the scheme on a row click; a later call replaces it.
     */
    fun setClickItemAction(block: (String?) -> Unit) {
        itemClick = block
    }

    /** The handler of the card's scheme, under the names its pages call. */
    fun setClickAction(block: (String?) -> Unit) = setClickItemAction(block)

    /**
     * Sets the same row-click handler as setClickItemAction, so the last of these three setters
     * called wins.
     */
    fun setChildButtonClick(block: (String?) -> Unit) = setClickItemAction(block)

    /** The handler of the card's test button, under the name its pages call. */
    fun setItemClick(block: (Card148Bean) -> Unit) = setClickChildButtonAction(block)

    /**
     * Stores the handler that receives the bean for status "1" and "3" clicks.
     */
    fun setClickChildButtonAction(block: (Card148Bean) -> Unit) {
        childButtonClick = block
    }

    /**
     * Applies a status update only when its scaleId equals the card's; otherwise the freshly
     * parsed copy is dropped and nothing changes. For example, card scaleId 7 and an update with
     * scaleId 7 and status "2" keep that copy with the new reportScheme, and the next bind shows
     * the report button. notifyChanged is then called so the row can be bound again.
     */
    fun setScaleId(bean: TestStatusBean){
        val mData = updatedBean ?: GsonUtils.parseBean<Card148Bean>(data.singleItem, Card148Bean::class.java)
        if(mData.scaleId==bean.scaleId){
            // Keeping the same object that is mutated below makes the new values survive later
            // binds.
            updatedBean = mData
            mData.reportScheme = bean.reportScheme
            mData.status = bean.status
            notifyChanged()
        }
    }

}
