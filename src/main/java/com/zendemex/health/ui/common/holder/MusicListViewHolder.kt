/*
 * Binds one music card row: the card's raw item payload is parsed into a list of
 * CommonCardItemBean, and only its first entry fills the count, title, subtitle, cover and play
 * icon. Play state comes from comparing the PlayerManager singleton's current track id with the
 * entry id. Three small listener classes capture the entry and position at bind time and forward
 * them to callbacks passed into bindData.
 */
package com.zendemex.health.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.health.util.HealthLog
import app.health.util.StringUtils
import app.notification.PlayerManager
import app.util2.ClickProxy
import app.util2.GsonUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean

class MusicListViewHolder(itemView: View, context: Context) : BaseRecycleViewHolder(itemView, context) {

    private val imageView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.iv_image)!!

    private val titleView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!

    private val subTitleView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_sub_title)!!

    private val numView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_num)!!

    private val delView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_delete)!!

    private val playView: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.iv_play)!!

    private val containerView: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_container)!!

    /**
     * Runs on every bind; any exception thrown while parsing or filling views is caught and
     * logged, which can leave the row partly updated from an earlier bind.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(cardBean: CommonCardBean<Any>, pos: Int, playMusic: (id: String, pos: Int, playing: Boolean) -> Unit, clickItem: (item: CommonCardItemBean) -> Unit, delete: (id: String, pos: Int) -> Unit) {

        try {
            // The cast is to a nullable list, so a null parse result reaches the emptiness check
            // below.
            val listData = GsonUtils.parseWithType(cardBean.item, MusicListToken().type) as List<CommonCardItemBean>?
            if (listData.isNullOrEmpty()) {
                // A null or empty list hides the row; since holders are reused, VISIBLE is set
                // again on the next bind that has data.
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE

            // Later entries in the list are ignored.
            val item = listData[0]

            val description = item.count
            // The literal string "null" counts as missing; for example "120" shows "120人收听", while
            // "null" clears the text.
            if (!description.isNullOrEmpty() && description != "null") {
                numView.text = description + "人收听"
            } else if (description.isNullOrEmpty() || description == "null") {
                numView.text = ""
            }

            val title = item.title
            if (!title.isNullOrEmpty() && title != "null") {
                titleView.text = StringUtils.ellipsize(title, 10)
            } else if (title.isNullOrEmpty() || title == "null") {
                titleView.text = ""
            }

            val subTitle = item.subTitle
            if (!subTitle.isNullOrEmpty() && subTitle != "null") {
                val text = StringUtils.ellipsize(subTitle, 16)

                // The subtitle is shortened with a limit of 16 before formatPipeSeparated, and the
                // view is hidden when there is none.
                subTitleView.text = StringUtils.formatPipeSeparated(text)
                subTitleView.visibility = View.VISIBLE
            } else if (subTitle.isNullOrEmpty() || subTitle == "null") {
                subTitleView.text = ""
                subTitleView.visibility = View.GONE
            }

            if (!item.cover.isNullOrEmpty()) {
                val image = item.cover.elementAt(0)

                imageView.setImageURI(image.image)
            } else {
                // The cast selects the String overload of setImageURI, clearing any image left
                // from an earlier bind.
                imageView.setImageURI(null as String?)
            }

            val playerManager = PlayerManager.getInstance()
            val playingMusic = playerManager.getPlayingMusic()
            // isPlaying is overwritten only when a track is playing and the entry id is usable;
            // otherwise the parsed value stays. For example, playing musicId "a" against entry id
            // "b" sets it false.
            if (playingMusic != null) {
                val id = item.id
                if (!id.isNullOrEmpty() && id != "null") {
                    item.isPlaying = playingMusic.musicId == id
                }
            }

            if (item.isPlaying) {
                playView.setImageResource(R.drawable.app_music_state_play)
            } else {
                playView.setImageResource(R.drawable.app_music_state_pause)
            }

            // The wrapped listener reads bean.isPlaying when clicked, not when bound.
            playView.setOnClickListener(ClickProxy(PlayClickListener(item, playMusic, pos), 2000))

            containerView.setOnClickListener(ItemClickListener(clickItem, item))

            delView.setOnClickListener(DeleteClickListener(item, delete, pos))

        } catch (e: Exception) {
            HealthLog.error("mylog", "list data 解析失败 $e")
        }
    }


    /**
     * Forwards the entry id, the bound position and the isPlaying flag; entries whose id is null,
     * empty or "null" ignore the click.
     */
    private class PlayClickListener(private val bean: CommonCardItemBean, private val playMusic: (id: String, pos: Int, playing: Boolean) -> Unit, private val pos: Int) : View.OnClickListener {

        override fun onClick(v: View?) {
            val id = bean.id
            if (!id.isNullOrEmpty() && id != "null") {
                playMusic.invoke(id, pos, bean.isPlaying)
            }
        }

    }

    private class ItemClickListener(private val clickItem: (item: CommonCardItemBean) -> Unit, private val bean: CommonCardItemBean) : View.OnClickListener {
        override fun onClick(v: View?) {
            clickItem.invoke(bean)
        }

    }

    /**
     * Uses the same id guard as the play listener and the position captured at bind time.
     */
    private class DeleteClickListener(private val bean: CommonCardItemBean, private val delete: (id: String, pos: Int) -> Unit, private val pos: Int) : View.OnClickListener {

        override fun onClick(v: View?) {
            val id = bean.id
            if (!id.isNullOrEmpty() && id != "null") {
                delete.invoke(id, pos)
            }
        }

    }

    // Gson type token for the card's item list
    private class MusicListToken : TypeToken<List<CommonCardItemBean>>()

}
