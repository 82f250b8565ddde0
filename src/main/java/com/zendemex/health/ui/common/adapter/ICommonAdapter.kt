/*
 * Turns a list of CommonCardBean cards into RecyclerView rows: one row per card plus an optional
 * footer, or a single placeholder row while loading. getShowType maps each card's cardType code to
 * a local view type. getLayoutId turns that type into a layout, createViewHolderByViewType turns
 * it into a holder, and bindViewHolderByViewType hands the card to that holder. These methods must
 * stay in step: a type added to one but not the others gets the default layout, a plain holder, or
 * no binding. Listener fields set through the setters are read only when a holder fires a
 * callback, so a null listener just drops the event.
 */
package com.zendemex.health.ui.common.adapter

import android.content.Context
import android.view.View
import app.config.AppConstants
import app.health.util.HealthLog
import app.listener2.InfoCallback
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.ICommonViewTypeRecycleAdapter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean
import com.zendemex.health.ui.common.holder.ChatTalkListViewHolder
import com.zendemex.health.ui.common.holder.ConsultListViewEmptyHolder
import com.zendemex.health.ui.common.holder.ConsultListViewHolder
import com.zendemex.health.ui.common.holder.CourseListViewHolder
import com.zendemex.health.ui.common.holder.CourseTabViewHolder
import com.zendemex.health.ui.common.holder.CustomConsultantListViewHolder
import com.zendemex.health.ui.common.holder.EmptyContentViewHolder
import com.zendemex.health.ui.common.holder.EvaluationMineViewHolder
import com.zendemex.health.ui.common.holder.EvaluationOtherViewHolder
import com.zendemex.health.ui.common.holder.GroupTitleViewHolder
import com.zendemex.health.ui.common.holder.HotNewsViewHolder
import com.zendemex.health.ui.common.holder.MusicBannerViewHolder
import com.zendemex.health.ui.common.holder.MusicGoldViewHolder
import com.zendemex.health.ui.common.holder.MusicLikeViewHolder
import com.zendemex.health.ui.common.holder.MusicListViewHolder
import com.zendemex.health.ui.common.holder.MusicRecommendViewHolder
import com.zendemex.health.ui.common.holder.MyConsultListViewHolder
import com.zendemex.health.ui.common.holder.OnlyTitleViewHolder
import com.zendemex.health.ui.common.holder.PsyTestListViewHolder
import com.zendemex.health.ui.common.holder.SubtitleViewHolder

/**
 * containerId only chooses the placeholder layout shown while loading; the default "-1" selects
 * the generic layout.
 */
class ICommonAdapter(context: Context, containerId: String = "-1") : ICommonViewTypeRecycleAdapter<CommonCardBean<Any>>(context) {

    /**
     * View type values must stay distinct and must not be -1, -2 or -3, which getItemViewType and
     * getShowType use for the footer, unknown cards and the loading placeholder; the numbering is
     * independent of the cardType codes mapped onto it.
     */
    companion object {
        const val TYPE_CONSULT_LIST = 12
        const val TYPE_CHAT_TALK_LIST = 13
        const val TYPE_PSY_TEST_LIST = 14
        const val TYPE_EVALUATION_OTHER = 15
        const val TYPE_EVALUATION_MINE = 16
        const val TYPE_MY_CONSULT_LIST = 17
        const val TYPE_CUSTOM_CONSULTANT_LIST = 18//咨询师卡片
        const val TYPE_CONSULT_LIST_EMPTY = 19

        const val TYPE_MUSIC_BANNER = 0
        const val TYPE_MUSIC_GOLD = 1
        const val TYPE_MUSIC_LIKE = 2
        const val TYPE_MUSIC_RECOMMEND = 3
        const val TYPE_MUSIC_LIST = 4
        const val TYPE_EMPTY_CONTENT = 5
        const val TYPE_ONLY_TITLE = 6
        const val TYPE_GROUP_TITLE = 7
        const val TYPE_COURSE_LIST = 8
        const val TYPE_HOT_NEWS = 9
        const val TYPE_COURSE_TAB = 10
        const val TYPE_SUBTITLE = 11
    }

    /**
     * Read only by getErrorLayout and never reassigned after construction, so the placeholder
     * layout is fixed for the adapter's lifetime.
     */
    private var mContainerId: String = containerId

    // layout shown for view type -3, depends on the container
    private fun getErrorLayout(): Int {
        // Only the container id "20109" gets the custom consultant error layout; any other id,
        // including the default "-1", falls back to app_item_default.
        if (mContainerId == "20109")
            return R.layout.error_custom_consultant_list
        return R.layout.app_item_default
    }
    /**
     * Callback targets for events raised by holders; each stays null until its setter is called,
     * and the safe calls in the bind lambdas ignore events while it is null.
     */
    private var mOnPlayMusicListener : OnPlayMusicListener? = null
    private var mOnItemDelListener : OnItemDelListener? = null
    private var mOnSelfEvaluationOperateListener : EvaluationMineViewHolder.OnSelfEvaluationOperateListener? = null
    /**
     * Receives the scale id and target from a PsyTestListViewHolder click; the other two strings
     * of InfoCallback are not passed on.
     */
    private var mOnItemTestListener : ((String,String?)->Unit)? = null


    /**
     * While isLoading, the list shows exactly one row, the placeholder, whatever items holds;
     * otherwise it shows one row per item, plus one for the footer when isFooterEnabled. Example:
     * 3 items with the footer on gives 4 rows, with the footer at position 3.
     */
    override fun getItemCount(): Int {
        return if (!isLoading){
            return if (isFooterEnabled) items.size.plus(1) else items.size
        }else 1
    }

    // -3: whole-list placeholder, -1: footer, otherwise the card's view type
    override fun getItemViewType(position: Int): Int {
        // isLoading is checked first, so while loading, position 0 is -3 even if a footer is
        // enabled. With the footer on, only itemCount - 1 becomes -1; with itemCount 4, position 3
        // is the footer and positions 0 to 2 are looked up as cards.
        return if (isLoading) -3
        else if (isFooterEnabled) if (position == this.itemCount - 1) -1 else getShowType(position)
        else getShowType(position)
    }

    /**
     * Indexes data[position] directly, so position must fall inside data; getItemViewType never
     * passes the footer position here.
     */
    private fun getShowType(position: Int):Int{
        val cardType = data[position].cardType
        return when (cardType) {
            AppConstants.EventCodes.CODE_101 -> TYPE_MUSIC_BANNER
            AppConstants.EventCodes.CODE_102 -> TYPE_MUSIC_GOLD
            AppConstants.EventCodes.CODE_103 -> TYPE_MUSIC_LIKE
            AppConstants.EventCodes.CODE_104 -> TYPE_MUSIC_RECOMMEND
            AppConstants.EventCodes.CODE_105 -> TYPE_MUSIC_LIST
            AppConstants.EventCodes.CODE_107 -> TYPE_EMPTY_CONTENT
            // CODE_108 and CODE_1000 go to different view types even though getLayoutId later
            // gives both the same layout.
            AppConstants.EventCodes.CODE_108 -> TYPE_ONLY_TITLE
            AppConstants.EventCodes.CODE_113 -> TYPE_COURSE_LIST
            AppConstants.EventCodes.CODE_1000 -> TYPE_GROUP_TITLE
            AppConstants.EventCodes.CODE_109 -> TYPE_HOT_NEWS
            AppConstants.EventCodes.CODE_COURSE_TAB -> TYPE_COURSE_TAB
            AppConstants.EventCodes.CODE_SUBTITLE -> TYPE_SUBTITLE
            AppConstants.EventCodes.CODE_CONSULT_LIST -> TYPE_CONSULT_LIST
            AppConstants.EventCodes.CODE_CHAT_TALK_LIST -> TYPE_CHAT_TALK_LIST
            AppConstants.EventCodes.CODE_114 -> TYPE_PSY_TEST_LIST
            AppConstants.EventCodes.CODE_115 -> TYPE_EVALUATION_OTHER
            AppConstants.EventCodes.CODE_117 -> TYPE_EVALUATION_MINE
            AppConstants.EventCodes.CODE_126 -> TYPE_MY_CONSULT_LIST
            AppConstants.EventCodes.CODE_128 -> TYPE_CONSULT_LIST_EMPTY
            AppConstants.EventCodes.CODE_127 -> TYPE_CUSTOM_CONSULTANT_LIST
            // unknown card type, shown with the default layout
            else -> -2
        }
    }

    /**
     * -2 and any value not listed reach the else branch and get app_item_default; only -3 depends
     * on the container id.
     */
    override fun getLayoutId(viewType: Int): Int {
        return when (viewType) {
            -1 -> R.layout.item_footer
            -3 -> getErrorLayout()
            TYPE_MUSIC_BANNER -> R.layout.app_item_music_banner
            TYPE_MUSIC_GOLD -> R.layout.app_item_music_gold
            TYPE_MUSIC_LIKE -> R.layout.app_item_music_like
            TYPE_MUSIC_RECOMMEND -> R.layout.app_item_music_recommend
            TYPE_MUSIC_LIST -> R.layout.app_item_music_list
            TYPE_EMPTY_CONTENT -> R.layout.app_item_card_empty
            // ONLY_TITLE and GROUP_TITLE share one layout; they differ only in the holder class
            // created for them in createViewHolderByViewType.
            TYPE_ONLY_TITLE -> R.layout.app_item_card_group_title
            TYPE_GROUP_TITLE -> R.layout.app_item_card_group_title
            TYPE_SUBTITLE -> R.layout.app_item_subtitle
            TYPE_HOT_NEWS -> R.layout.app_item_course_hot_news
            TYPE_COURSE_TAB -> R.layout.app_item_course_tab
            TYPE_COURSE_LIST -> R.layout.layout_card_113_view
            TYPE_CONSULT_LIST -> R.layout.app_item_consult_list
            TYPE_CHAT_TALK_LIST -> R.layout.app_item_chat_talk_list
            TYPE_PSY_TEST_LIST -> R.layout.app_item_psy_test_list
            TYPE_EVALUATION_OTHER -> R.layout.app_item_evaluation_other
            TYPE_EVALUATION_MINE -> R.layout.app_item_evaluation_self
            TYPE_MY_CONSULT_LIST -> R.layout.app_item_consult_mine
            TYPE_CUSTOM_CONSULTANT_LIST -> R.layout.layout_card_127_view
            TYPE_CONSULT_LIST_EMPTY -> R.layout.app_item_my_consult_empty
            else -> R.layout.app_item_default
        }
    }

    /**
     * view is asserted non-null with !!, so a null view throws NullPointerException here instead
     * of producing a holder.
     */
    override fun createViewHolderByViewType(view: View?, viewType: Int): BaseRecycleViewHolder {
        return when(viewType){
            -3,-2,-1->BaseRecycleViewHolder(view!!,mContext)
            TYPE_MUSIC_BANNER-> MusicBannerViewHolder(view!!,mContext)
            TYPE_MUSIC_GOLD-> MusicGoldViewHolder(view!!,mContext)
            TYPE_MUSIC_LIKE-> MusicLikeViewHolder(view!!,mContext)
            TYPE_MUSIC_RECOMMEND-> MusicRecommendViewHolder(view!!,mContext)
            TYPE_MUSIC_LIST-> MusicListViewHolder(view!!,mContext)
            TYPE_EMPTY_CONTENT-> EmptyContentViewHolder(view!!,mContext)
            TYPE_ONLY_TITLE-> OnlyTitleViewHolder(view!!,mContext)
            TYPE_GROUP_TITLE-> GroupTitleViewHolder(view!!,mContext)
            TYPE_COURSE_LIST-> CourseListViewHolder(view!!,mContext)
            TYPE_HOT_NEWS-> HotNewsViewHolder(view!!,mContext)
            TYPE_COURSE_TAB-> CourseTabViewHolder(view!!,mContext)
            TYPE_SUBTITLE-> SubtitleViewHolder(view!!, mContext)
            TYPE_CHAT_TALK_LIST->ChatTalkListViewHolder(view!!, mContext)
            TYPE_CONSULT_LIST->ConsultListViewHolder(view!!, mContext)
            TYPE_PSY_TEST_LIST->PsyTestListViewHolder(view!!, mContext)
            TYPE_EVALUATION_OTHER->EvaluationOtherViewHolder(view!!, mContext)
            TYPE_EVALUATION_MINE->EvaluationMineViewHolder(view!!, mContext)
            TYPE_MY_CONSULT_LIST->MyConsultListViewHolder(view!!,mContext)
            TYPE_CUSTOM_CONSULTANT_LIST->CustomConsultantListViewHolder(view!!, mContext)
            TYPE_CONSULT_LIST_EMPTY->ConsultListViewEmptyHolder(view!!, mContext)
            else -> BaseRecycleViewHolder(view!!,mContext)
        }
    }

    /**
     * Each branch checks the holder's class before binding, so a holder of an unexpected class is
     * left unbound rather than failing a cast. Only card view types read data[position]; the
     * footer and placeholder types match no branch and never index data.
     */
    override fun bindViewHolderByViewType(holder: BaseRecycleViewHolder, position: Int, viewType: Int) {
        when(viewType){
            TYPE_MUSIC_BANNER -> {
                if (holder is MusicBannerViewHolder) holder.bindData(data[position],position)
            }
            TYPE_MUSIC_GOLD -> {
                if (holder is MusicGoldViewHolder) holder.bindData(data[position],position)
            }
            TYPE_MUSIC_LIKE -> {
                if (holder is MusicLikeViewHolder) holder.bindData(data[position],position)
            }
            TYPE_MUSIC_RECOMMEND -> {
                if (holder is MusicRecommendViewHolder) holder.bindData(data[position],position)
            }
            TYPE_MUSIC_LIST -> {
                // The three lambdas read mOnPlayMusicListener and mOnItemDelListener when the row
                // fires, not when it is bound, so a listener set later still reaches rows already
                // on screen.
                if (holder is MusicListViewHolder) holder.bindData(data[position],
                    position, { id, pos, isPlay ->
                        mOnPlayMusicListener?.onPlayMusic(id, pos, isPlay)
                    }, { item ->
                        mOnPlayMusicListener?.onItemClick(item)
                    }, { id, pos ->
                        mOnItemDelListener?.onItemDel(id, pos)
                    })
            }
            TYPE_EMPTY_CONTENT -> {
                if (holder is EmptyContentViewHolder) holder.bindData(data[position],position)
            }
            TYPE_ONLY_TITLE -> {
                if (holder is OnlyTitleViewHolder) holder.bindData(data[position],position)
            }
            TYPE_GROUP_TITLE -> {
                if (holder is GroupTitleViewHolder) holder.bindData(data[position],position)
            }
            TYPE_COURSE_LIST -> {
                if (holder is CourseListViewHolder) holder.bindData(data[position],position)
            }
            TYPE_HOT_NEWS -> {
                if (holder is HotNewsViewHolder) holder.bindData(data[position],position)
            }
            TYPE_COURSE_TAB -> {
                if (holder is CourseTabViewHolder) holder.bindData(data[position],position)
            }
            TYPE_SUBTITLE -> {
                if (holder is SubtitleViewHolder) holder.bindData(data[position], position)
            }
            TYPE_CONSULT_LIST -> {
                if (holder is ConsultListViewHolder) holder.bindData(data[position], position)
            }
            TYPE_CHAT_TALK_LIST -> {
                if (holder is ChatTalkListViewHolder) holder.bindData(data[position], position)
            }
            TYPE_PSY_TEST_LIST -> {
                // Data is bound before the click callback is attached. The callback passes on only
                // scaleId and target from each InfoCallback event.
                if (holder is PsyTestListViewHolder) {
                    holder.bindData(data[position], position)
                    holder.setOnTestItemClickListener(object : InfoCallback {
                        override fun onInfoReady(scaleId: String, target: String?, data1: String?, data2: String?) {
                            mOnItemTestListener?.invoke(scaleId, target)
                        }
                    })
                }
            }
            TYPE_EVALUATION_OTHER -> {
                if (holder is EvaluationOtherViewHolder) holder.bindData(data[position], position)
            }
            TYPE_EVALUATION_MINE -> {
                if (holder is EvaluationMineViewHolder) {
                    // The delete lambda forwards the date and index reported by the holder, and
                    // the modify lambda forwards only the date; both read the listener field at
                    // callback time.
                    holder.bindData(data[position], position, { date, index ->
                        mOnSelfEvaluationOperateListener?.onDelete(date, index)
                    }, { date ->
                        mOnSelfEvaluationOperateListener?.onModify(date)
                    })
                }
            }
            TYPE_MY_CONSULT_LIST -> {
                if (holder is MyConsultListViewHolder) holder.bindData(data[position],position)
            }
            TYPE_CUSTOM_CONSULTANT_LIST-> {
                if (holder is CustomConsultantListViewHolder) holder.bindData(data[position],position)
            }
            TYPE_CONSULT_LIST_EMPTY -> {
                if (holder is ConsultListViewEmptyHolder) holder.bindData(data[position],position)
            }
        }
    }

    /**
     * Replaces any earlier listener; these setters take non-null values, so a listener cannot be
     * cleared back to null through the adapter.
     */
    fun setOnPlayMusicListener(listener : OnPlayMusicListener){
        this.mOnPlayMusicListener = listener
    }
    /**
     * Events come only from MusicListViewHolder rows; the third value the holder reports is passed
     * through unchanged as isPause.
     */
    interface OnPlayMusicListener{
        fun onPlayMusic(id: String, pos : Int, isPause : Boolean)
        fun onItemClick(item: CommonCardItemBean)
    }

    /**
     * Feeds both the delete and modify callbacks of EvaluationMineViewHolder rows.
     */
    fun setOnSelfEvaluationOperateListener(listener : EvaluationMineViewHolder.OnSelfEvaluationOperateListener){
        this.mOnSelfEvaluationOperateListener = listener
    }

    fun setOnItemDelListener(listener : OnItemDelListener){
        this.mOnItemDelListener = listener
    }
    /**
     * Called only from MusicListViewHolder rows, with the id and position the holder reports.
     */
    interface OnItemDelListener{
        fun onItemDel(id: String, pos: Int)
    }

    /**
     * Takes a Kotlin function rather than an interface; it is called with scaleId and the nullable
     * target.
     */
    fun setOnTestItemClickListener(listener : (String,String?)->Unit){
        this.mOnItemTestListener = listener
    }

    /**
     * super runs first; only MyConsultListViewHolder instances get extra work here, and other
     * holder types are left as the base class leaves them.
     */
    override fun onViewRecycled(holder: BaseRecycleViewHolder) {
        super.onViewRecycled(holder)
        //复用holder时，重置MyConsultListViewHolder的计时器
        if (holder is MyConsultListViewHolder) {
            // The timer is cancelled before the reference is dropped; dropping the reference
            // without cancelling would leave the old countdown running for a holder that is about
            // to show another item.
            holder.mCountDownTimer?.cancel()
            holder.mCountDownTimer = null
            // Logged with tag "mylog" through HealthLog.error on every such recycle, including the
            // holder's adapterPosition at that moment.
            HealthLog.error("mylog","onViewRecycled ---- pos is ${holder.adapterPosition}")
        }
    }
}
