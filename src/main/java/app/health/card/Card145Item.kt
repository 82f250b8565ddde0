/*
 * Binds one waterfall-style card row that takes one of two layouts depending on whether the parsed
 * Card145Bean has a url. Without a url, only a large single cover is shown, and tapping it opens
 * the bean's scheme. With a url, a top-rounded cover, an author header image, a bottom author bar
 * and a tag title are shown. In that layout, cover taps go to the itemClick callback that the
 * owner sets through setClickItemAction, and bottom-bar taps open the author scheme. Both layouts
 * size their cover to half the screen width minus margins at a 335:446 aspect.
 */
package app.health.card

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.consult.route.ConsultRouter
import app.health.item.HealthDataItem
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util3.ScreenUtils2
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card145Bean
import kotlinx.android.synthetic.main.layout_card_145_view.view.*

class Card145Item(data: CommonCardBean<*>, val from: String) :
    HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(data) {
    // Receives the adapter position captured at bind time when the multi-part cover is tapped;
    // while it is null, cover taps do nothing.
    var itemClick: ((Int) -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception while binding is swallowed and the row is hidden, so a reused holder
        // shows nothing stale.
        try {
            // A card with no item is hidden instead of parsed.
            if (data.singleItem == null) {
                holder.itemView.visibility = View.GONE
                return
            }
            val bean = GsonUtils.parseBean(data.singleItem, Card145Bean::class.java)
            if (bgColor != 0) holder.itemView.setBackgroundColor(
                ResourcesCompat.getColor(
                    holder.itemView.resources,
                    bgColor,
                    null
                )
            )
            // Visibility is restored here because a recycled holder may have been hidden by an
            // earlier bind or by the catch block.
            holder.itemView.visibility = View.VISIBLE
            val coverView = holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_cover)
            val singleCoverView = holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_cover_single)
            val bottomView = holder.itemView.findViewById<LinearLayout>(R.id.ll_bottom)

            // All three view groups have their visibility set in both branches, so a reused holder
            // switches cleanly between the single-cover and the multi-part layout.
            if (bean.url.isNullOrEmpty()) {
                coverView.visibility = View.GONE
                bottomView.visibility = View.GONE
                singleCoverView.visibility = View.VISIBLE
                val layoutParams = singleCoverView.layoutParams
                layoutParams?.let {
                    // Width is the screen width minus dp2px(40), halved, and height keeps a
                    // 335:446 ratio. For example, a 1080 px screen at density 3 gives (1080 − 120)
                    // / 2 = 480 px wide and 446 × 480 / 335 = 639 px high with integer division.
                    val w = (ScreenUtils2.instance.getScreenWidth()
                            - ScreenUtils2.instance.dp2px(2 * 10 + 2 * 5 + 10f)) / 2
                    it.width = w
                    it.height = 446 * w / 335

                }

                FrescoImageUtils.setImage(singleCoverView, bean.covers, R.drawable.iv_default_big)
                singleCoverView.setOnClickListener(ClickProxy(View.OnClickListener {
                    if (!bean.scheme.isNullOrEmpty() && bean.scheme != "null") {
                        ConsultRouter.openUrl(holder.itemView.context, bean.scheme)
                    }
                }))
            } else {
                coverView.visibility = View.VISIBLE
                bottomView.visibility = View.VISIBLE
                singleCoverView.visibility = View.GONE

                // 圆角
                val roundingParams: RoundingParams = RoundingParams()
                // Only the two top corners get a 16 dp radius; the bottom corners stay square,
                // where the cover meets the bottom bar.
                roundingParams.setCornersRadii(
                    ScreenUtils2.instance.dp2px(16f).toFloat(),
                    ScreenUtils2.instance.dp2px(16f).toFloat(), 0f, 0f
                )

                // A fresh hierarchy is built and set on each bind, which replaces any drawee
                // settings the cover view had before.
                val hierarchy =
                    GenericDraweeHierarchyBuilder(holder.itemView.resources).build()
                hierarchy.roundingParams = roundingParams

                coverView.setHierarchy(hierarchy)

                val layoutParams = coverView.layoutParams
                layoutParams?.let {


                    val w = (ScreenUtils2.instance.getScreenWidth()
                            - ScreenUtils2.instance.dp2px(2 * 10 + 2 * 5 + 10f)) / 2
                    it.width = w

                    it.height = 446 * w / 335
                }

                FrescoImageUtils.setImage(coverView, bean.covers, com.zendemex.base.R.color.default_image)

                // Only the first header entry's image is used; an empty or missing header list
                // shows the default avatar resource.
                if (!bean.header.isNullOrEmpty()) {
                    val headerImageUrl = bean.header[0].image
                    if (!headerImageUrl.isNullOrEmpty() && headerImageUrl != "null") {
                        val headerSdv = holder.itemView.sv_header
                        headerSdv.setImageURI(headerImageUrl)
                    }
                } else {
                    val headerSdv = holder.itemView.sv_header
                    headerSdv.setActualImageResource(R.drawable.iv_default_avatar1)
                }

                coverView.setOnClickListener(ClickProxy(View.OnClickListener {
                    // The position passed is the one from this bind, not a live lookup at tap
                    // time.
                    itemClick?.invoke(position)
                }))

                // The bottom bar opens the author scheme only when it is non-empty and not the
                // literal text "null".
                bottomView.setOnClickListener(ClickProxy(View.OnClickListener {
                    if (!bean.authorScheme.isNullOrEmpty() && bean.authorScheme != "null") {
                        ConsultRouter.openUrl(holder.itemView.context, bean.authorScheme)
                    }
                }))

                val title = bean.title
                if (!title.isNullOrEmpty() && title != "null") {
                    holder.itemView.tv_tag.text = title
                }
                // The tag is cleared rather than left alone, so a recycled row does not show an
                // old tag.
                if (title.isNullOrEmpty() || title == "null") {
                    holder.itemView.tv_tag.text = ""
                }
            }
        } catch (e: Throwable) {
            // 绑定出错时忽略
            holder.itemView.visibility = View.GONE
        }
    }

    // Replaces any earlier callback; only the last block set here receives cover taps.
    fun setClickItemAction(block: (Int) -> Unit) {
        this.itemClick = block
    }

    override fun getItemLayoutRes(): Int = R.layout.layout_card_145_view
}
