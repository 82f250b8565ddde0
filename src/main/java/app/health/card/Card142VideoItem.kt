/*
 * Binds one RecyclerView card that shows either a static cover image or an inline Aliyun video
 * player, along with a title, a description, a price and click routing. onBindData parses the card
 * payload into Card142Bean and picks the cover branch or the video branch by whether video is
 * null. The video branch hands the player view to setupPlayer. The item keeps the player
 * reference, the bound position, the mute flag and the last playback position across binds, and
 * onItemsVisible uses them to pause and save or to resume as the card scrolls out of or into view.
 * Title-area clicks and single taps on the player both open the card's scheme and call
 * reportCourseClick.
 */
package app.health.card

import android.annotation.SuppressLint
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.consult.route.ConsultRouter
import app.health.item.HealthDataItem
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.ClickProxy
import app.util2.UrlTracker
import app.util3.ScreenUtils2
import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.view.tipsview.TipsView
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.aliyun.player.source.UrlSource
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.VideoBean
import com.zendemex.health.data.bean.Card142Bean

class Card142VideoItem(
    data: CommonCardBean<*>,
    val sourcePage: String,
) : HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(data) {
    /**
     * Player view from the most recently bound holder. It is null until onBindData runs and is
     * reassigned on each bind, so later pause and resume calls act on whichever holder showed this
     * item last.
     */
    private var player: AliyunVodPlayerView? = null
    /**
     * Playback position written by pauseAndSave and read by resumeFromSaved. It stays 0 until the
     * first pause, and a value of 0 skips the seek.
     */
    private var lastSeek = 0L
    /**
     * Adapter position from the last bind. onItemsVisible compares it with the visible positions
     * and does nothing while it is null.
     */
    private var currentPos: Int? = null
    /**
     * The mute flag lives on the item rather than on the view, so playback starts muted and a
     * toggle survives rebinding into a recycled holder.
     */
    private var noVoice: Boolean = true

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        currentPos = position
        val cardBean =
            GsonUtils.parseBean(data.singleItem, Card142Bean::class.java)

        // A bgColor of 0 leaves the holder's current background untouched.
        if (bgColor != 0) {
            holder.itemView.setBackgroundColor(getColor(bgColor))
        }

        player = holder.itemView.findViewById(R.id.play_view)

        // Without a video the card falls back to a static cover with a play icon, and the mute
        // button is hidden because nothing can play.
        if (cardBean.video == null) {
            player?.visibility = View.GONE
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_play)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_cover)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_voice)
                .visibility = View.GONE

            // Only the top-left and top-right corners are rounded to 12dp; the bottom corners stay
            // square.
            val radius = RoundingParams()
            radius.setCornersRadii(
                ScreenUtils2.instance.dp2px(12f).toFloat(),
                ScreenUtils2.instance.dp2px(12f).toFloat(), 0f, 0f
            )
            val hierarchy = GenericDraweeHierarchyBuilder.newInstance(
                holder.itemView.resources
            ).build()
            hierarchy.roundingParams = radius
            holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_cover)
                .hierarchy = hierarchy
            FrescoImageUtils.setImage(
                holder.itemView.findViewById(R.id.sdv_cover),
                cardBean.covers, com.zendemex.base.R.color.default_image
            )
        } else {
            player?.visibility = View.VISIBLE
            // The enclosing else branch has already ruled out a null video, so the non-null
            // assertion holds here.
            setupPlayer(cardBean, cardBean.video!!, cardBean.scheme)
            holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_cover)
                .visibility = View.GONE
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_play)
                .visibility = View.GONE

            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_voice)
                .visibility = View.VISIBLE
            // This reapplies the stored mute state to the player and icon reused for this bind.
            player?.setMute(noVoice)
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_voice)
                .setImageResource(if (noVoice) R.drawable.app_icon_voice_no else R.drawable.app_icon_voice_yes)
            // Each tap flips the item-level flag, then mutes or unmutes the player and swaps the
            // icon, which keeps the flag, the player and the icon in step.
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_voice)
                .setOnClickListener(ClickProxy(View.OnClickListener {
                    noVoice = !noVoice
                    player?.setMute(noVoice)
                    if (noVoice){
                        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_voice)
                            .setImageResource(R.drawable.app_icon_voice_no)
                    }else{
                        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_voice)
                            .setImageResource(R.drawable.app_icon_voice_yes)
                    }
                }))
        }

        val title = cardBean.title
        // Empty, null or the literal text "null" counts as missing. The second check clears the
        // field in that case, so a recycled holder does not keep the previous card's title.
        if (!(title.isNullOrEmpty() || title == "null")) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title).text =
                title
        }
        if (title.isNullOrEmpty() || title == "null") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title).text =
                ""
        }

        val desc = cardBean.desc
        // The same missing-value rule as the title applies here, and the field is cleared when the
        // description is absent.
        if (!(desc.isNullOrEmpty() || desc == "null")) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text =
                desc
        }
        if (desc.isNullOrEmpty() || desc == "null") {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text =
                ""
        }

        // The price goes through Double and is truncated to whole units, so 99.9 shows as ¥99. A
        // null price clears the text instead.
        cardBean.price?.let {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price).text =
                "\u00a5${it.toDouble().toInt()}"
        }
        if (cardBean.price == null) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price).text =
                ""
        }

        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_title)
            .setOnClickListener(ClickProxy(View.OnClickListener {
                // Routing is skipped for an empty or "null" scheme, but the click is still
                // reported.
                if (!(cardBean.scheme.isNullOrEmpty() || cardBean.scheme == "null")) {
                    ConsultRouter.instance.openUrl(
                        holder.itemView.context,
                        cardBean.scheme
                    )
                }
                reportCourseClick(cardBean)
            }))

        // Horizontal padding is fixed at 5dp on each side, and the vertical values come from the
        // item's padding fields.
        holder.itemView.setPadding(
            5f.dipToPx(),
            bottomPadding.dipToPx(),
            5f.dipToPx(), topPadding.dipToPx()
        )
    }


    override fun getItemLayoutRes(): Int {
        return R.layout.layout_card_142_view
    }

    /**
     * Configures the player view found during binding: rounded clipping, fill scaling,
     * banner-style playback, the URL source and cover, then the tap and tip listeners. Nothing
     * happens when the layout has no play_view.
     */
    private fun setupPlayer(
        card: Card142Bean, info: VideoBean, scheme: String?
    ) {
        player?.let {
            it.outlineProvider = RoundOutlineProvider()
            it.clipToOutline = true
            it.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL)
            it.setWatchScreen(false)
            it.setBannerPlay()
            val urlSource = UrlSource()
            urlSource.uri = info.video
            // Only the first cover's image is used as the player's cover.
            if (!card.covers.isNullOrEmpty()) {
                it.setCoverUri(card.covers.elementAt(0).image)
            }
            it.setLocalSource(urlSource, false)
            it.visibility = View.VISIBLE
            // A single tap opens the scheme and reports the click, just like the title area;
            // double taps are ignored.
            it.setOnSelfGestureListener(object : AliyunVodPlayerView.OnSelfGestureListener {
                override fun singleTap() {
                    ConsultRouter.instance.openUrl(
                        player!!.context, scheme
                    )
                    reportCourseClick(card)
                }

                override fun doubleTap() {

                }
            })
            it.setOnTipClickListener(EmptyTipsListener())
            it.setOnNetViewShowListener(NoNetViewListener)
        }
    }

    /**
     * Example: if this item was bound at position 3 and visibleRange is [2, 3, 4], playback
     * resumes. If the range becomes [5, 6], playback pauses and its position is saved.
     */
    override fun onItemsVisible(visibleRange: MutableList<Int>) {
        currentPos?.let {
            if (visibleRange.indexOf(it) != -1) resumeFromSaved() else pauseAndSave()
        }
    }

    // 判断视图是否完全可见
    private fun isCompletelyVisible(view: View): Boolean {
        val rect = android.graphics.Rect()
        return view.getGlobalVisibleRect(rect) && rect.bottom - rect.top >= view.height
    }

    /**
     * The position is saved even when the player is already paused, so repeated calls keep the
     * latest value.
     */
    private fun pauseAndSave() {
        player?.let {
            if (it.isPlaying) {
                it.pause()
            }
            lastSeek = it.currentPosition.toLong()
        }
    }

    /**
     * Acts only when the player is not playing. It calls start first and then seeks to the saved
     * position, and a saved value of 0 skips the seek.
     */
    private fun resumeFromSaved() {
        player?.let {
            if (!it.isPlaying) {
                it.start()
                if (lastSeek > 0) {
                    it.seekTo(lastSeek.toInt())
                }
            }
        }
    }

    /**
     * Clips the player to the whole view rectangle with all four corners rounded to 12dp, unlike
     * the cover, which rounds only its top corners.
     */
    private class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            outline?.setRoundRect(
                0, 0, view!!.width, view.height,
                ScreenUtils2.instance.dp2px(12f).toFloat()
            )
        }
    }

    /**
     * Every tip action is a no-op, so tip-overlay buttons on the player trigger nothing from this
     * card.
     */
    class EmptyTipsListener : TipsView.OnTipClickListener {
        override fun onContinuePlay() {
        }

        override fun onRetryPlay(statuCode: Int) {
        }

        override fun onWait() {
        }

        override fun onExit() {
        }

        override fun onReplay() {
        }

        override fun onStopPlay() {
        }
        override fun onRefreshSts() {

        }

    }

    /**
     * Receives the no-network overlay callback without acting on it.
     */
    private object NoNetViewListener : AliyunVodPlayerView.OnNetViewShowListener {
        override fun show() {
            // 无网络情况
        }
    }

    /**
     * Tracks the click only when sourcePage equals the one label checked here; any other page
     * returns before the event is built. The event carries the course id, the title and the raw
     * price value.
     */
    private fun reportCourseClick(card: Card142Bean) {
        if (sourcePage != "首页") return
        UrlTracker.trackEvent(
            "HomeCourseClick", mutableMapOf<String, Any?>().apply {
                this["course_id"] = card.courseId
                this["course_name"] = card.title
                this["course_price"] = card.price
            })
    }

}
