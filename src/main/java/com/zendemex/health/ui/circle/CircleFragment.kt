/*
 * Shows a circle screen with three lists: a horizontal row of groups the user has joined, a
 * horizontal row of recommended groups, and a vertical, paged feed of group moments. onBindView
 * wires the lists, adapters, click handlers and pull-to-refresh, and registers the fragment on the
 * EventBus. onRequestData then starts up to three HTTP requests, whose subscriptions are kept in
 * disposables. The fields page and pageCount carry the feed's paging state between the refresh
 * listener, loadMoments and updateMomentList. Results from the news detail screen, follow events
 * and login events update single rows or sections in place rather than reloading everything.
 */
package com.zendemex.health.ui.circle

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.view.View

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.health.util.StringUtils
import app.http.task.ParsedTask
import app.login.LoginGuard

import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.adapter.GroupNewsAdapter
import com.zendemex.health.adapter.RecommendJoinAdapter
import com.zendemex.health.bean.CommentBean
import com.zendemex.health.bean.FollowEventBean
import com.zendemex.health.bean.GroupNewsBean
import com.zendemex.health.bean.HobbyBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.ui.more.CommonFragmentActivity
import com.zendemex.health.video.activity.MediaDetailsActivity
import com.zendemex.health.video.media.SinglePlayer
import com.zendemex.health.widget.HorizontalDecoration
import com.zendemex.health.widget.VerticalDecoration

import kotlinx.android.synthetic.main.fragment_circle.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleFragment : BaseFragment(), View.OnClickListener {

    /**
     * Number of feed pages, derived from the server total in updateMomentList; it stays 0 until
     * the first page arrives, so a load-more before then only finishes the indicator.
     */
    private var pageCount: Int = 0
    /**
     * One-based feed page last requested; it is reset to 1 on pull-to-refresh.
     */
    private var page: Int = 1
    private var padding: Int = 0
    private lateinit var newsAdapter: GroupNewsAdapter

    /**
     * Created on first use, which is the adapter assignment in onBindView; the second adapter
     * below differs only in the constructor argument.
     */
    private val joinAdapter: RecommendJoinAdapter by lazy {
        RecommendJoinAdapter(mActivity, 1)
    }
    private val recommedAdapter: RecommendJoinAdapter by lazy {
        RecommendJoinAdapter(mActivity, 2)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_circle
    }

    override fun onBindView(v: View) {
        // The toolbar shows a back button that finishes the host only when hosted inside
        // CommonFragmentActivity.
        if (mActivity is CommonFragmentActivity) {
            toobar.setBackVisible(true)
            toobar.findViewById<View>(com.zendemex.health.health_ui.R.id.btn_back).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mActivity.finish()
                }
            })
        }

        // 创建播放器
        val player = SinglePlayer(mContext)
        // As a lifecycle observer, the player follows this fragment's lifecycle; the feed adapter
        // receives this single player instance for its items.
        lifecycle.addObserver(player)
        newsAdapter = GroupNewsAdapter(player, GroupNewsAdapter.TYPE_ONE)
        newsAdapter.setCanShowEssence(true)
        padding = UIUtils.dp2px(context, 6)
        iv_circle_add.setOnClickListener(this)
        btn_my_join_more.setOnClickListener(this)
        btn_recommed_more.setOnClickListener(this)
        // The loading placeholder stays until one of the request callbacks calls clearViews.
        autoclearanimation.showLoading()
        // The create-group button stays hidden unless a logged-in member's id equals this fixed
        // value.
        if (LoginGuard.isLoggedIn(mActivity)) {
            val member = CurrentData.getDataStore().member
            if ("487635322910408704" == member.id) {
                iv_circle_add.visibility = View.VISIBLE
            }
        }
        // Registration is what lets onFollowUser and onLogin receive events.
        EventBus.getDefault().register(this)
        recy_my_join.addItemDecoration(HorizontalDecoration(UIUtils.dp2px(recy_my_join.context, 10)))
        recy_my_join.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        recy_my_join.adapter = joinAdapter

        recy_recommed.addItemDecoration(HorizontalDecoration(UIUtils.dp2px(recy_recommed.context, 10)))
        recy_recommed.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        recy_recommed.adapter = recommedAdapter
        recy_list.addItemDecoration(VerticalDecoration(UIUtils.dp2px(recy_list.context, 10)))
        recy_list.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recy_list.adapter = newsAdapter
        // Load-more advances page only while pages remain; for example, with pageCount 3 and page
        // 3 it just finishes load-more without a request. Refresh resets page to 1 and clears the
        // feed before refetching.
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (pageCount > page) {
                    page++
                    loadMoments(false)
                } else {
                    refresh_layout.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                newsAdapter.clear()
                onRequestData(true)
            }

        })
        // Both rows open the group detail screen with the tapped item's id; the cast expects every
        // item to be a HobbyBean.
        joinAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(state: Int, view: View?, position: Int) {
                val groupBean = joinAdapter.getItem(position) as HobbyBean
                HobbyDetailActivity.startHobbyDetail(
                    mActivity,
                    groupBean.id
                )
            }
        })
        recommedAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(state: Int, view: View?, position: Int) {
                val groupBean = recommedAdapter.getItem(position) as HobbyBean

                HobbyDetailActivity.startHobbyDetail(
                    mActivity,
                    groupBean.id
                )
            }

        })
        // Comment taps pass data, not position, to openNewsDetail with the comment flag 1, and
        // video taps open the owning group rather than the media.
        newsAdapter.attach(recy_list, object : GroupNewsAdapter.ItemListener {
            override fun onItemClick(position: Int) {
                openNewsDetail(position, 0);
            }

            override fun onVideoClick(position: Int) {
                openGroupDetail(position);
            }

            override fun onPictureClick(position: Int, image: View, data: Int) {
                openImageDetail(position, image, data);
            }

            override fun onCoverClick(position: Int, cover: View, data: Int) {
                openVideoDetail(position, cover, data);
            }

            override fun onCommentClick(position: Int, data: Int, comment: CommentBean?) {
                openNewsDetail(data, 1);
            }

        })

    }


    /**
     * Opens the group that the moment belongs to, keyed by its groupId.
     */
    fun openGroupDetail(position: Int) {
        val groupNewsBean = newsAdapter.getItem(position)
        HobbyDetailActivity.startHobbyDetail(
            mActivity,
            groupNewsBean.groupId
        )
    }

    /**
     * 打开新闻详情
     *
     * @param position         下标
     * @param showCommentPanel 是否展示评论面板
     */
    fun openNewsDetail(position: Int, showCommentPanel: Int) {
        val intent = Intent(mContext, GroupNewsDetailsActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("showCommentDialog", showCommentPanel)
        // momentId is added only when the item exists and has a non-empty groupId; the position
        // extra lets onActivityResult patch the same row later.
        if (newsAdapter.getItem(position) != null
            && !newsAdapter.getItem(position).groupId.isNullOrEmpty()
        ) {
            intent.putExtra("momentId", newsAdapter.getItem(position).id)
        }
        // requestNewsDetail is the code that onActivityResult matches to apply the returned
        // changes.
        startActivityForResult(intent, requestNewsDetail)
    }

    fun openImageDetail(position: Int, image: View, data: Int) {
        // Navigation is skipped when the fragment has no activity.
        if (activity == null) return;
        val intent: Intent = Intent(mContext, MediaDetailsActivity::class.java)
        // data is the index of the tapped picture within the item's images, sent as position, and
        // the tapped view is paired with the transition name "images".
        intent.putExtra("images", newsAdapter.getItem(position).images)
        intent.putExtra("position", data)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            mActivity, image, "images"
        )
        startActivity(intent, options.toBundle())
    }

    fun openVideoDetail(position: Int, cover: View, data: Int) {
        if (activity == null) return;
        val intent: Intent = Intent(mContext, MediaDetailsActivity::class.java)
        // Same flow as openImageDetail, but with the item's videos and the "videos" transition
        // name.
        intent.putExtra("videos", newsAdapter.getItem(position).videos)
        intent.putExtra("position", data)
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            mActivity,
            cover, "videos"
        )
        startActivity(intent, options.toBundle())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_circle_add -> {
                // The create screen opens with fade animations only after LoginGuard confirms
                // login, with its result requested under requestCreateHobby.
                if (LoginGuard.isLoggedIn(mActivity, 0)) {
                    val intent = Intent(mContext, HobbyCreateActivity::class.java)
                    val options = ActivityOptions.makeCustomAnimation(
                        mContext, R.anim.anim_alpha_in, R.anim.anim_alpha_out
                    ).toBundle()
                    startActivityForResult(intent, requestCreateHobby, options)
                }
            }
            R.id.btn_my_join_more -> {
                startActivity(Intent(context, MyJoinListActivity::class.java))
            }
            R.id.btn_recommed_more -> {
                startActivity(Intent(context, HobbyGroupListRecommendActivity::class.java))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowUser(info: FollowEventBean) {
        // Every feed item by the followed user gets the new follow state. One match refreshes only
        // that row, several redraw the whole list, and none changes nothing. The cast expects all
        // items to be GroupNewsBean.
        val list: List<Any> = newsAdapter.getItems()
        var count = 0
        var position = -1
        list.forEachIndexed { index, any ->
            val groupNewsBean = any as GroupNewsBean
            if (StringUtils.isEqual(groupNewsBean.uid, info.uid)) {
                groupNewsBean.hasFlow = info.hasFlow
                count++
                position = index
            }
        }
        when {
            count == 1 -> {
                newsAdapter.notifyItemChanged(position)
            }
            count > 1 -> {
                newsAdapter.notifyDataSetChanged()
            }
            else -> {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // A successful login reloads every section, including joined groups; any other state hides
        // the joined-groups header and row.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            onRequestData(true)
        } else {
            rl_my_join.visibility = View.GONE
            recy_my_join.visibility = View.GONE
        }
    }

    /**
     * Joined groups are requested only when logged in, while the recommended row and the feed
     * always load; isRefresh affects only the feed.
     */
    override fun onRequestData(isRefresh: Boolean) {
        if(LoginGuard.isLoggedIn(mActivity)){
            loadMyJoinGroups()
        }
        loadRecommendGroups()
        loadMoments(isRefresh)
    }

    private fun loadMyJoinGroups() {

        // Expects a plain list of groups decoded through MyJoinTypeToken, with at most 10
        // requested.
        val httpTask = ParsedTask<List<HobbyBean>>(
            "/group/app/getMyJoinGroup",
            MyJoinTypeToken().type
        )
        httpTask.addParams("limit", "10")
        disposables.add(
            HttpTool.start(
                httpTask,
                object : Response<List<HobbyBean>> {
                    override fun onSuccess(data: List<HobbyBean>?) {
                        autoclearanimation.clearViews()
                        // An empty list hides the joined section; null data leaves visibility as
                        // it was.
                        if (data != null) {
                            if (data.isEmpty() || data.isEmpty()) {
                                rl_my_join.visibility = View.GONE
                                recy_my_join.visibility = View.GONE
                            } else {
                                joinAdapter.setItems(data)
                                rl_my_join.visibility = View.VISIBLE
                                recy_my_join.visibility = View.VISIBLE
                            }
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        autoclearanimation.clearViews()
                        // Only a 400 failure hides the section; other failures leave it as it was.
                        if (code == 400) {
                            rl_my_join.visibility = View.GONE
                            recy_my_join.visibility = View.GONE
                        }
                    }
                })
        )
    }

    private fun loadRecommendGroups() {

        val httpTask = ParsedTask<ResponseDataBean<HobbyBean>>(
            "/group/app/getGroupRecommendByRand",
            RecommendTypeToken().type
        )
        httpTask.addParams("limit", "10")
        disposables.add(
            HttpTool.start(
                httpTask,
                object : Response<ResponseDataBean<HobbyBean>> {
                    override fun onSuccess(data: ResponseDataBean<HobbyBean>?) {
                        autoclearanimation.clearViews()
                        if (data != null) {
                            // The row is replaced with the returned page's list; null data keeps
                            // the old items.
                            recommedAdapter?.setItems(data.list)
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        autoclearanimation.clearViews()
                        UIToast.show(mContext, message)
                    }

                })
        )

    }

    private fun loadMoments(isRefresh: Boolean) {
        val httpTask = ParsedTask<ResponseDataBean<GroupNewsBean>>(
            "/group/app/getGroupMomentRecommendList",
            GroupMomentTypeToken().type
        )
        httpTask.addParams("limit", "10")
        // page is read when the request is built, so callers set it beforehand.
        httpTask.addParams("page", page.toString())
        disposables.add(
            HttpTool.start(
                httpTask,
                object : Response<ResponseDataBean<GroupNewsBean>> {
                    override fun onSuccess(t: ResponseDataBean<GroupNewsBean>?) {
                        t?.let { updateMomentList(isRefresh, it) }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        // Undoes the increment made in onLoadMore so that the next load-more
                        // retries the same page; refresh failures keep page at 1.
                        if (!isRefresh && page > 1) {
                            page--
                        }
                        UIToast.show(mContext, "动态列表  $message")
                    }

                    override fun onWillComplete(code: Int) {
                        // Clears the placeholder and ends both the refresh and the load-more
                        // indicators, whichever was running.
                        autoclearanimation.clearViews()
                        refresh_layout.finishLoadMore()
                        refresh_layout.finishRefresh()
                    }
                })
        )
    }

    private fun updateMomentList(
        isRefresh: Boolean,
        data: ResponseDataBean<GroupNewsBean>
    ) {
        newsAdapter.updateItems(isRefresh, data.list)
        // Page count is total divided by 10, rounded up, matching the limit sent. For example,
        // total 25 gives 2 + 1 = 3 pages, total 20 gives 2, and total 0 gives 0.
        pageCount = if (data.total % 10 == 0) {
            data.total / 10
        } else {
            (data.total / 10 + 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results are ignored.
        if (resultCode != Activity.RESULT_OK)
            return
        if (requestCode == requestNewsDetail && resultCode == Activity.RESULT_OK && data != null) {
            // The detail screen echoes back the row position, and a missing or negative value ends
            // handling.
            val position = data.getIntExtra("position", -1)
            if (position < 0)
                return
            // A failure to read the parcelable is treated the same as no news being returned.
            val news: GroupNewsBean? = try {
                data.getParcelableExtra("news")
            } catch (e: Exception) {
                null
            }
            val isHadDel: Int = data.getIntExtra("haddel", 0)

            // Without news, haddel equal to 1 removes the row; returned news replaces the row in
            // place.
            if (news == null) {
                if (isHadDel == 1) {
                    newsAdapter.remove(position)
                    newsAdapter.notifyItemRemoved(position)
                }
            } else {
                newsAdapter.set(position, news)
                newsAdapter.notifyItemChanged(position)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Request codes passed to startActivityForResult; onActivityResult handles requestNewsDetail.
     */
    companion object {
        const val requestCreateHobby = 1
        const val requestNewsDetail = 2
    }
}
