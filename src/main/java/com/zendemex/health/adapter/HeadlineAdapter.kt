/*
 * Renders headline feed items as banner cards. Each card gets a rotating background, an optional
 * video-duration badge, a cover, a title and an "author | time ago" source line. Tapping a card
 * hands its scheme to UrlRouter.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ixrorel.basic.utils.TimeUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.UniversityFeedBean

import app.health.util.StringUtils
import app.util2.UrlRouter

import java.util.Locale

class HeadlineAdapter(private val mContext: Context) : BaseRecycleAdapter<UniversityFeedBean.ListBean>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_vp_banner
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseRecycleViewHolder {
        // Inflated with attachToRoot false so the RecyclerView itself adds the row to its parent.
        val view = LayoutInflater.from(mcontext).inflate(layoutId, viewGroup, false)
        return BaseRecycleViewHolder(view, mcontext)
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: UniversityFeedBean.ListBean, position: Int) {


        val imageView2: SimpleDraweeView = holder.getView<SimpleDraweeView>(R.id.sv_img_left)
        val titleTv = holder.getView<TextView>(R.id.tv_title)
        val fromTv = holder.getView<TextView>(R.id.tv_from)
        val durationTv1 = holder.getView<TextView>(R.id.tv_duration1)
        val ll_banner_bg = holder.getView<LinearLayout>(R.id.ll_banner_bg)
        // The background cycles through four shapes by position modulo 4. For example, position 6
        // gives 6 % 4 = 2 and so shape_main3_r8, and position 8 wraps back to shape_main1_r8.
        if (position % 4 == 0) {

            ll_banner_bg.setBackgroundResource(R.drawable.shape_main1_r8)
        } else if (position % 4 == 1) {

            ll_banner_bg.setBackgroundResource(R.drawable.shape_main2_r8)
        } else if (position % 4 == 2) {

            ll_banner_bg.setBackgroundResource(R.drawable.shape_main3_r8)
        } else if (position % 4 == 3) {

            ll_banner_bg.setBackgroundResource(R.drawable.shape_main4_r8)
        } else if (position % 4 == 4) {

            ll_banner_bg.setBackgroundResource(R.drawable.shape_main5_r8)
        }


        // The badge shows the first video's formatted duration only for contentType 1 with a
        // non-empty video list; INVISIBLE keeps the badge's space, so the card layout does not
        // shift.
        if (bean.content.contentType == 1 && bean.content.videos != null && bean.content.videos.size > 0) {
            durationTv1.visibility = View.VISIBLE
            durationTv1.text = TimeUtils.formatDuration(bean.content.videos[0].duration)
        } else {
            durationTv1.visibility = View.INVISIBLE
        }


        // Only the first cover is used, and it is set only when the list has at least one entry.
        if (bean.content.covers != null && bean.content.covers.size > 0) {
            imageView2.setImageURI(bean.content.covers[0].image)
        }
        titleTv.text = bean.content.title
        // Without an author or author info, an empty name is passed, so setSource prints the time
        // alone.
        if (bean.content.author != null && bean.content.author.authorInfo != null) {
            setSource(fromTv, bean.content.author.authorInfo.authorName, bean.content.publishTime)
        } else {
            setSource(fromTv, "", bean.content.publishTime)
        }
        holder.getItemView().setOnClickListener {
            if (bean.scheme != null) {
                UrlRouter.getInstance().openUrl(mcontext, bean.scheme)
            }
        }

    }

    /**
     * Writes just the relative time when the name is null or empty, otherwise "name | relative
     * time" formatted with the Chinese locale.
     */
    private fun setSource(tv: TextView, name: String?, timestamp: Long) {
        if (StringUtils.isEmpty(name)) {
            tv.text = "" + UniversityBaseHolder.formatTimeAgo(timestamp)
        } else {
            tv.text = String.format(Locale.CHINA, "%s | %s", name, UniversityBaseHolder.formatTimeAgo(timestamp))
        }
    }
}
