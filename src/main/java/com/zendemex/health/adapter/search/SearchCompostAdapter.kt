/*
 * Renders search results as a vertical list of sections. Each adapter item is an Int section
 * constant from HomeSearchResp, and each row holds a title, a more button and a nested
 * RecyclerView. setHomeData supplies the response that convert reads when a row binds, so it
 * should be set before rows bind; it triggers no refresh itself. For each section, convert builds
 * a fresh child adapter, fills it from the matching section bean, and wires the more button
 * through bindShowAllButton to the callback from setShowAllDataListener. Test-item taps and status
 * refreshes pass through the scale child adapter kept in choiceTestAdapter.
 */
package com.zendemex.health.adapter.search

import android.content.Context
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener2.InfoCallback
import app.util2.UrlRouter
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.adapter.ChatTalkAdapter
import com.zendemex.health.adapter.ChoiceTestAdapter
import com.zendemex.health.adapter.ConsultationAdapter
import com.zendemex.health.adapter.SchoolCourseAdapter2
import com.zendemex.health.adapter.UniversityAdapter
import com.zendemex.health.bean.ChatTalkListBean
import com.zendemex.health.bean.CmsAlbumBean
import com.zendemex.health.bean.ConsultationListBean
import com.zendemex.health.bean.TestStatusBean
import com.zendemex.health.bean.search.HomeSearchResp
import com.zendemex.health.widget.VerticalDecoration

class SearchCompostAdapter(context: Context) : BaseRecycleAdapter<Int>(context) {

    /**
     * Read on every bind. While it is null, every section lookup below yields null, and because
     * null is not 0 the more buttons stay visible.
     */
    private var homeData: HomeSearchResp? = null
    /**
     * Receives the section title and its type constant when a row's more button is tapped. While
     * it is null, a tap does nothing.
     */
    private var listener: ((title: String, sectionType: Int) -> Unit)? = null
    /**
     * Replaced each time a SCALE row binds, so it points at the adapter of the latest such row. It
     * stays null until one binds.
     */
    private var choiceTestAdapter:ChoiceTestAdapter?= null

    private var mOnSearchTestItemClickListener: OnSearchTestItemClickListener?=null

    fun setHomeData(homeData: HomeSearchResp) {
        this.homeData = homeData
    }

    fun setShowAllDataListener(listener: (title: String, sectionType: Int) -> Unit) {
        this.listener = listener
    }

    override fun convert(holder: BaseRecycleViewHolder?, bean: Int?, position: Int) {
        val recycler: RecyclerView? = holder?.findView(R.id.recycler_view)

        // A new LinearLayoutManager is set on every bind, including recycled rows and constants
        // that match no branch below.
        recycler?.layoutManager = LinearLayoutManager(mcontext)
        when (bean) {
            HomeSearchResp.CMS_CONTENT -> {//大学

                // hasMore is compared only with 0. A value of 0 hides the more button; any other
                // value, or null when the section or response is missing, shows it. For example,
                // hasMore = 1 and a null cmsContentBean both leave the button visible.
                if (homeData?.cmsContentBean?.hasMore==0){
                    holder?.setVisibleOrGone(R.id.btn_music_more,false)
                }else{
                    holder?.setVisibleOrGone(R.id.btn_music_more,true)
                }

                holder?.setText2(R.id.txt_title, homeData?.cmsContentBean?.title)
                // A new child adapter is built on each bind, so items and listeners never carry
                // over from a recycled row's earlier adapter.
                val universityAdapter = UniversityAdapter(false,true)
                recycler?.adapter = universityAdapter

                universityAdapter.setOrAppendItems(
                    true,
                    homeData?.cmsContentBean?.beanList
                )

                // The tapped position is looked up in this same adapter, and its scheme is handed
                // to UrlRouter to open.
                universityAdapter.setOnItemClickListener(recycler, object : OnItemClickListener {
                    override fun onItemClick(itemType: Int, itemView: View?, position: Int) {
                        UrlRouter.getInstance().openUrl(
                            mcontext,
                            universityAdapter.getPostionData(position).scheme
                        )
                    }

                })
                // The click listener is bound only when the section title is non-null, and the
                // title is captured for the callback.
                homeData?.cmsContentBean?.title?.let { title ->
                    bindShowAllButton(holder, bean, title)
                }
            }
            HomeSearchResp.LISTENER -> //聊天
            {

                // Same hasMore rule as the CMS_CONTENT branch: only 0 hides the more button.
                if (homeData?.listenBean?.hasMore==0){
                    holder?.setVisibleOrGone(R.id.btn_music_more,false)
                }else{
                    holder?.setVisibleOrGone(R.id.btn_music_more,true)
                }

                holder?.setText2(R.id.txt_title, homeData?.listenBean?.title)
                val chatTalkAdapter: BaseRecycleAdapter<ChatTalkListBean> =
                    ChatTalkAdapter(mcontext,"搜索-聊天倾诉")
                recycler?.adapter = chatTalkAdapter
                chatTalkAdapter.setItems(homeData?.listenBean?.beanList)
                homeData?.listenBean?.title?.let { title ->
                    bindShowAllButton(holder, bean, title)
                }
            }
            HomeSearchResp.SCALE ->  // 测试
            {

                if (homeData?.scaleBean?.hasMore==0){
                    holder?.setVisibleOrGone(R.id.btn_music_more,false)
                }else{
                    holder?.setVisibleOrGone(R.id.btn_music_more,true)
                }

                holder?.setText2(R.id.txt_title, homeData?.scaleBean?.title)
                 // Stored in the field rather than a local so that refreshItem can reach it later.
                 choiceTestAdapter = ChoiceTestAdapter(mcontext, 0)
                choiceTestAdapter!!.setOnTestItemClickListener(object : InfoCallback {
                    override fun onInfoReady(
                        scaleId: String,
                        avatar: String?,
                        nickname: String?,
                        certId: String?
                    ) {
                        // Only scaleId and avatar are passed on, as the two arguments of
                        // onShowAll; nickname and certId are dropped.
                        mOnSearchTestItemClickListener?.onShowAll(scaleId,avatar)
                    }
                })
                recycler?.adapter = choiceTestAdapter
                choiceTestAdapter!!.setItems(homeData?.scaleBean?.beanList)
                homeData?.scaleBean?.title?.let { title ->
                    bindShowAllButton(holder, bean, title)
                }
            }
            HomeSearchResp.CONSULT -> //咨询
            {

                if (homeData?.consultBean?.hasMore==0){
                    holder?.setVisibleOrGone(R.id.btn_music_more,false)
                }else{
                    holder?.setVisibleOrGone(R.id.btn_music_more,true)
                }


                holder?.setText2(R.id.txt_title, homeData?.consultBean?.title)
                val consultationAdapter: BaseRecycleAdapter<ConsultationListBean> =
                    ConsultationAdapter(mcontext,"搜索-咨询解惑")
                recycler?.adapter = consultationAdapter
                // Only this branch sets a background colour and a decoration on the nested list.
                recycler?.setBackgroundColor(
                    ResourcesCompat.getColor(
                        mcontext.resources,
                        R.color.color_black_10,
                        null
                    )
                )
                // Walks from the last index down, so each removal does not shift the indices still
                // to be visited. Rebinding a recycled row therefore does not stack a second
                // VerticalDecoration.
                recycler?.let { rv ->
                    for (i in rv.itemDecorationCount - 1 downTo 0) {
                        if (rv.getItemDecorationAt(i) is VerticalDecoration) rv.removeItemDecorationAt(i)
                    }
                }
                // A 1dp divider, converted to pixels for the current display density.
                recycler?.addItemDecoration(
                    VerticalDecoration(
                        UIUtils.dp2px(mcontext, 1)
                    )
                )
                consultationAdapter.setItems(homeData?.consultBean?.beanList)
                homeData?.consultBean?.title?.let { title ->
                    bindShowAllButton(holder, bean, title)
                }
            }
            HomeSearchResp.ALBUM -> {//专辑
                if (homeData?.albumBean?.hasMore==0){
                    holder?.setVisibleOrGone(R.id.btn_music_more,false)
                }else{
                    holder?.setVisibleOrGone(R.id.btn_music_more,true)
                }

                holder?.setText2(R.id.txt_title, homeData?.albumBean?.title)
                val albumAdapter: BaseRecycleAdapter<CmsAlbumBean> =
                    SchoolCourseAdapter2(mcontext, 0)
                recycler?.adapter = albumAdapter
                albumAdapter.setOrAppendItems(
                    true,
                    homeData?.albumBean?.beanList
                )
                homeData?.albumBean?.title?.let { title ->
                    bindShowAllButton(holder, bean, title)
                }
            }
        }
    }

    /**
     * sectionType is the section type constant, not a list position, so the show-all callback
     * learns which section was tapped along with its title.
     */
    private fun bindShowAllButton(holder: BaseRecycleViewHolder?, sectionType: Int, title: String) {
        // Looked up by the same id whose visibility each branch sets from hasMore.
        holder?.findView<Button>(R.id.btn_music_more)?.let {
            it.setOnClickListener {
                listener?.invoke(title, sectionType)
            }
        }
    }

    /**
     * The recycler_view, txt_title and btn_music_more ids that convert looks up come from this
     * layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_search_compos_layout
    }

    /**
     * Forwards to the most recently bound scale adapter. It does nothing when no SCALE row has
     * bound yet.
     */
    fun refreshItem(status: TestStatusBean){
        choiceTestAdapter?.refreshItem(status)
    }


    /**
     * Called when a test item inside the SCALE section is tapped, fed from the InfoCallback set in
     * convert.
     */
    interface OnSearchTestItemClickListener {
        fun onShowAll(id: String, type: String?)
    }


    /**
     * The field is read at tap time, so setting it after rows have bound still takes effect.
     */
    fun setOnSearchTestItemClickListener(listener: OnSearchTestItemClickListener) {
        this.mOnSearchTestItemClickListener = listener
    }
}
