/*
 * Shows a card as a row of image tiles. onBindData parses the card's item payload into a list of
 * Card137Bean and clears the ll_child container. It then inflates one tile per bean, with a square
 * cover, a title and a subtitle. The three size branches differ mainly in the formula for the
 * cover width. Tapping a cover opens the bean's scheme and calls trackQuestionClick, which records
 * an event only for the "首页" source. getItemLayoutRes supplies the card layout, and that layout
 * must contain ll_child for the lookups in onBindData to work.
 */
package app.health.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.consult.route.ConsultRouter
import app.health.item.HealthDataItem
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlTracker
import app.util3.ScreenUtils2
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card137Bean

/**
 * Wraps one feed card. cardData carries the raw item payload that is parsed on every bind, and
 * source decides whether cover clicks are tracked.
 */
class Card137Item(
    val cardData: CommonCardBean<*>,
    val source: String
) : HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(cardData) {

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {

        // Java erases generics at runtime, so the element type has to travel in a TypeToken. A
        // plain class literal would not let Gson know it should build List<Card137Bean>.
        val cardListType = object : TypeToken<List<Card137Bean?>?>() {}.type
        // The parse result is cast without a check, and every element is then read as a
        // Card137Bean.
        val list = GsonUtils.parseWithType(cardData.item, cardListType) as List<Card137Bean>

        // bgColor comes from the base item and is read as a color resource id, not as an ARGB
        // value. The value 0 means the layout's own background stays.
        if (bgColor != 0) {
            // 设置背景颜色
            holder.itemView.setBackgroundColor(
                ResourcesCompat.getColor(
                    holder.itemView.resources,
                    bgColor,
                    null
                )
            )
        }

        val layoutInflater = LayoutInflater.from(holder.itemView.context)

        // Holders are recycled, so onBindData can run many times on the same view. Clearing the
        // container first keeps tiles from piling up. An empty list leaves the row empty.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_child).removeAllViews()

        if (list.size < 3) {
            list.forEachIndexed { index, bean ->

                // 子数据布局
                val singleView = layoutInflater.inflate(R.layout.item_card_137_single, null)
                // WRAP_CONTENT lets each tile take the cover width that is set below.
                val layoutParams: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                val cover = singleView.findViewById<SimpleDraweeView>(R.id.iv_cover)
                // 获取 cover 的 LayoutParams
                val coverLayoutParams = cover.layoutParams as ViewGroup.MarginLayoutParams
                // The width is a third of the screen minus 8dp, less 16dp, plus
                // ((size-1)*8dp)/size, all in integer math. On a 1080 px screen at 3x density (8dp
                // = 24 px), two tiles get 352 - 48 + 12 = 316 px each. One tile gets 304 px.
                coverLayoutParams.width = (ScreenUtils2.instance.getScreenWidth()-ScreenUtils2.instance.dp2px(8f)) / 3 -  ScreenUtils2.instance.dp2px(16f) +(list.size-1)*ScreenUtils2.instance.dp2px(8f)/list.size
                // Height copies width, which keeps the cover square.
                coverLayoutParams.height = coverLayoutParams.width

                if (index != 0) {
                    // Every tile after the first is pulled 8dp to the left so it overlaps its
                    // neighbour. The first tile keeps a margin of 0.
                    layoutParams.leftMargin = -ScreenUtils2.instance.dp2px(8f)
                }

                FrescoImageUtils.setImage(
                    cover,
                    bean.cover,
                    com.zendemex.base.R.color.default_image
                )
                cover.setOnClickListener(
                    ClickProxy(object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View?) {
                            // bean is captured per iteration, so each tile opens its own scheme.
                            ConsultRouter.openUrl(holder.itemView.context, bean.scheme)
                            // The click opens the route first, then sends the business event, then
                            // makes the auto-track call.
                            trackQuestionClick(bean.title, bean.subTitle)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                )

                val tvTitle = singleView.findViewById<AppCompatTextView>(R.id.tv_title)
                val tvSubTitle = singleView.findViewById<AppCompatTextView>(R.id.tv_sub_title)
                // The literal string "null" is treated the same as a missing value, so a
                // serialized null never shows up as text.
                if (!bean.title.isNullOrEmpty() && bean.title != "null") {
                    tvTitle.text = bean.title
                }
                // Empty text is set explicitly, so any placeholder text in the inflated layout is
                // replaced.
                if (bean.title.isNullOrEmpty() || bean.title == "null") {
                    tvTitle.text = ""
                }
                if (!bean.subTitle.isNullOrEmpty() && bean.subTitle != "null") {
                    tvSubTitle.text = bean.subTitle
                }
                if (bean.subTitle.isNullOrEmpty() || bean.subTitle == "null") {
                    tvSubTitle.text = ""
                }


                // The container is looked up again for each tile, and each tile is attached with
                // the params built above, including its negative margin.
                holder.itemView.findViewById<LinearLayout>(R.id.ll_child).addView(
                    singleView,
                    layoutParams
                )

            }
        } else if (list.size == 3) {
            list.forEachIndexed { index, bean ->

                // 子数据布局
                val singleView = layoutInflater.inflate(R.layout.item_card_137_single, null)
                val layoutParams: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                val cover = singleView.findViewById<SimpleDraweeView>(R.id.iv_cover)
                // 获取 cover 的 LayoutParams
                val coverLayoutParams2 = cover.layoutParams
                // This uses the same formula as the short branch. With three tiles on the 1080 px
                // example screen: 352 - 48 + (2*24)/3 = 320 px.
                coverLayoutParams2.width = (ScreenUtils2.instance.getScreenWidth()-ScreenUtils2.instance.dp2px(8f)) / 3 -  ScreenUtils2.instance.dp2px(16f) +(list.size-1)*ScreenUtils2.instance.dp2px(8f)/list.size
                coverLayoutParams2.height = coverLayoutParams2.width

                if (index != 0) {
                    layoutParams.leftMargin = -ScreenUtils2.instance.dp2px(8f)
                }

                FrescoImageUtils.setImage(
                    cover,
                    bean.cover,
                    com.zendemex.base.R.color.default_image
                )


                cover.setOnClickListener(
                    ClickProxy(object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View?) {
                            ConsultRouter.openUrl(holder.itemView.context, bean.scheme)
                            trackQuestionClick(bean.title, bean.subTitle)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                )

                val tvTitle = singleView.findViewById<AppCompatTextView>(R.id.tv_title)
                val tvSubTitle = singleView.findViewById<AppCompatTextView>(R.id.tv_sub_title)
                if (!bean.title.isNullOrEmpty() && bean.title != "null") {
                    tvTitle.text = bean.title
                }
                if (bean.title.isNullOrEmpty() || bean.title == "null") {
                    tvTitle.text = ""
                }
                if (!bean.subTitle.isNullOrEmpty() && bean.subTitle != "null") {
                    tvSubTitle.text = bean.subTitle
                }
                if (bean.subTitle.isNullOrEmpty() || bean.subTitle == "null") {
                    tvSubTitle.text = ""
                }


                holder.itemView.findViewById<LinearLayout>(R.id.ll_child).addView(
                    singleView,
                    layoutParams
                )

            }
        } else {
            list.forEachIndexed { index, bean ->

                // 子数据布局
                val singleView = layoutInflater.inflate(R.layout.item_card_137_single, null)
                val layoutParams: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                val cover = singleView.findViewById<SimpleDraweeView>(R.id.iv_cover)
                // 获取 cover 的 LayoutParams
                val coverLayoutParams = cover.layoutParams
                // Lists longer than three add another 8dp to each cover. With four tiles on the
                // example screen: 352 - 48 + (3*24)/4 + 24 = 346 px. The row then spans 4*346 -
                // 3*24 = 1312 px, wider than the 1080 px screen.
                coverLayoutParams.width = (ScreenUtils2.instance.getScreenWidth()-ScreenUtils2.instance.dp2px(8f)) / 3 -  ScreenUtils2.instance.dp2px(16f) +(list.size-1)*ScreenUtils2.instance.dp2px(8f)/list.size+ScreenUtils2.instance.dp2px(8f)
                coverLayoutParams.height = coverLayoutParams.width

                if (index != 0) {
                    layoutParams.leftMargin = -ScreenUtils2.instance.dp2px(8f)
                    // Logs the negative margin given to each tile after the first.
                    Log.d("mylog", "pos is $index -- left is ${layoutParams.leftMargin}")
                }


                FrescoImageUtils.setImage(
                    cover,
                    bean.cover,
                    com.zendemex.base.R.color.default_image
                )
                cover.setOnClickListener(
                    ClickProxy(object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(v: View?) {
                            ConsultRouter.openUrl(holder.itemView.context, bean.scheme)
                            trackQuestionClick(bean.title, bean.subTitle)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                    })
                )

                val tvTitle = singleView.findViewById<AppCompatTextView>(R.id.tv_title)
                val tvSubTitle = singleView.findViewById<AppCompatTextView>(R.id.tv_sub_title)
                if (!bean.title.isNullOrEmpty() && bean.title != "null") {
                    tvTitle.text = bean.title
                }
                if (bean.title.isNullOrEmpty() || bean.title == "null") {
                    tvTitle.text = ""
                }
                if (!bean.subTitle.isNullOrEmpty() && bean.subTitle != "null") {
                    tvSubTitle.text = bean.subTitle
                }
                if (bean.subTitle.isNullOrEmpty() || bean.subTitle == "null") {
                    tvSubTitle.text = ""
                }


                holder.itemView.findViewById<LinearLayout>(R.id.ll_child).addView(
                    singleView,
                    layoutParams
                )

            }
        }

    }

    /**
     * Sends HomeQuestionClick only when source equals "首页", and does nothing for any other source.
     * The title and subtitle are passed as they are, so null or the string "null" can reach the
     * event even though the tile shows empty text.
     */
    private fun trackQuestionClick(title: String?, subTitle: String?) {
        if (source == "首页") {
            UrlTracker.trackEvent("HomeQuestionClick", mutableMapOf(
                "question_type" to title,
                "question_content" to subTitle
            ))
        }
    }

    /**
     * The returned layout must contain ll_child, because onBindData finds and fills that
     * container.
     */
    override fun getItemLayoutRes(): Int {
        return R.layout.layout_card_137_view
    }

}
