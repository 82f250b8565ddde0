/*
 * Drives the home tab: createView builds a HomeFrontLogic, hooks pull-to-refresh and load-more to
 * the view model, and the LiveData observers in initViewModelAction render what comes back.
 * loadData clears the cursor and asks for the home page. An empty page falls back to the article
 * feed, whose results are appended and move the cursor on, and hasMore gates further loads. Order
 * notices go through OrderNoticeObserver, and ConsultWaitRunnable or the permission-result path
 * opens the wait room. The shared handler, the loading flag and PushConstants.PushFlags.enabled
 * decide whether a tap opens chat at once, after a 5000 ms wait, or shows a network toast.
 */
package com.zendemex.health.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import app.config.AppConstants
import app.health.util.PermissionUtils
import app.handler.WeakHandler
import app.course.subject.view.ResourceHost
import app.push.config.PushConstants
import app.login.LoginGuard
import app.health.item.HealthDataItem
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.health_ui.common.HealthAdapter
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseApplication
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.bean.HomeOrderNotice
import com.zendemex.health.bean.HomeSearchData
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import com.zendemex.health.ui.audiovideo.ConsultWaitActivity
import com.zendemex.health.ui.home.vm.HomeFrontViewModel
import com.zendemex.health.ui.search.FindSearchActivity
import com.zendemex.im.ui.ChatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFrontFragment : HealthRefreshFragment<HomeFrontViewModel>(), ResourceHost {

    companion object {
        /**
         * Only this request code is handled in onRequestPermissionsResult; any other code goes to
         * super and nothing else.
         */
        const val REQUEST_CODE_PERMISSIONS = 2011

        /** The waiting room of the notice's order, once NoticeHandler has the permissions it needs. */
        fun toWaitRoomFrom(fragment: HomeFrontFragment) = fragment.toWaitRoom()
    }

    /**
     * Lazy, so requireActivity runs on first use, not at construction; posted work runs on the
     * activity's main looper.
     */
    val handler by lazy {
        WeakHandler<HomeFrontFragment>(requireActivity().mainLooper, this)
    }

    /**
     * Set in createView; until then every logic?. call is a no-op.
     */
    var logic: HomeFrontLogic? = null

    /**
     * True only during the 5000 ms assistant wait; taps return early while it is set.
     */
    private var loading = false

    /**
     * With openLogin true the answer comes from LoginGuard.isLoggedIn with the activity and 0;
     * otherwise the cached CurrentData flag is read.
     */
    override fun isLogin(openLogin: Boolean): Boolean =
        if (openLogin) LoginGuard.isLoggedIn(requireActivity(), 0) else CurrentData.getInstance().isLogin

    fun getHomeAdapter(): HealthAdapter = healthAdapter()

    fun getItemList(): MutableList<HealthDataItem<*, out RecyclerView.ViewHolder>> = itemList()

    override fun initListener() = Unit

    /** The home tab reads no arguments. */
    override fun initData() = Unit

    /**
     * 有订单，进入等待页面
     */
    private fun toWaitRoom() {
        // Both checks return silently, and a null orderData or an empty orderId stops at the
        // second one, so the !! below never sees null.
        if (!isLogin(false)) {
            return
        }
        if (viewModel.orderData.value?.orderId.isNullOrEmpty()) {
            return
        }
        ConsultWaitActivity.start(context as Activity, viewModel.orderData.value!!.orderId)
    }

    private fun addAssistantView() {
        // Tap order: LoginGuard check, then the loading guard, then the push flag.
        logic?.addAssistant(contentFrame) {
            if (!LoginGuard.isLoggedIn(requireActivity(), 0) || loading) {
                return@addAssistant
            }
            //是个正常运行的长链 直接进入聊天服务器
            if (PushConstants.PushFlags.enabled) {
                toRobotChatRoom()
                return@addAssistant
            }
            // With the flag off, the flag is checked once more after 5000 ms. If it turns on at 3
            // s, chat still opens only at 5 s; if it is still off, the toast is shown.
            loadingLayout?.showLoading()
            //五秒过后没用搞起的话就提示没网
            loading = true
            handler.postDelayed({
                loadingLayout?.clearViews()
                loading = false
                if (PushConstants.PushFlags.enabled) {
                    toRobotChatRoom()
                } else {
                    UIToast.show(BaseApplication.mContext.applicationContext, "网络不稳定，请切换网络重试")
                }
            }, 5000)
        }
    }

    private fun toRobotChatRoom() {
        val intent = Intent(activity, ChatActivity::class.java)
        // tabType 1 gives chatFromTab true and start extra 6; any other tabType gives false and 1.
        PushConstants.chatFromTab = AppConstants.SessionState.tabType == 1
        intent.putExtra(
            "start", if (AppConstants.SessionState.tabType == 1) {
                6
            } else {
                1
            }
        )
        startActivity(intent)
    }

    override fun onDestroyView() {
        // This drops the pending 5000 ms assistant check and the 5000 ms order runnable, so neither
        // touches loadingLayout or starts an activity after the view is gone.
        handler.removeCallbacksAndMessages(null)
        // Clears the flag the cancelled wait would have reset, so taps aren't blocked when the
        // view is rebuilt.
        loading = false
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(loginStateEvent: LoginStateEvent) {
        // 重新刷新整个数据
        loadData()
        logic?.stopVideo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: EventBusBean) {
        // Only closeConnect has a branch; every other event type is ignored.
        when (event.type) {
            EventBusTypes.closeConnect -> {
                logic?.reportVisibleItems()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_PERMISSIONS -> {
                // Non-empty grantResults only shows the dialog ended; the real grant check is
                // hasMissingPermissions below, which reads the current state.
                if (grantResults.isNotEmpty() && isLogin(false)) {
                    if (viewModel.orderData.value?.orderId.isNullOrEmpty()) {
                        return
                    }
                    // serviceType 1 needs audio and storage; any other value also needs the
                    // camera, with a different toast.
                    if (viewModel.orderData.value!!.serviceType == 1) {
                        // 需要权限。
                        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        if (PermissionUtils.hasMissingPermissions(requireActivity(), permissions)) {
                            ToastUtils.show(context, "缺少录音权限")
                        } else {
                            // 跳转到对应的页面
                            toWaitRoom()
                        }
                    } else {
                        // 需要权限。
                        val permissions = arrayOf(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        if (PermissionUtils.hasMissingPermissions(requireActivity(), permissions)) {
                            ToastUtils.show(context, "缺少相机、录音权限")
                        } else {
                            // 跳转到对应的页面
                            toWaitRoom()
                        }
                    }
                }
            }
        }
    }

    private val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val voicePermissions = arrayOf(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun onResume() {
        super.onResume()
        // Runs on every resume: a browse event is recorded and, only when logged in, the
        // appointment is fetched again.
        logic?.addHomeBrowseEvent()
        if (CurrentData.getInstance().isLogin) {
            viewModel.getMyAppointment()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the logic's view, then hands the adapter a new empty list, so nothing from the old
        // list is shown until data arrives again.
        logic?.closeView()
        // 清空列表。
        healthAdapter().update(ArrayList())
    }

    override fun initViewModelAction() {
        viewModel.homePageData.observe(this, {
            // A null result or empty list falls back to the article feed at the current cursor;
            // otherwise the second argument is true only when the cursor is null, i.e. the first
            // page.
            if (null == it || it.list.isNullOrEmpty()) {
                viewModel.getHomeArticle(cursor)
            } else {
                logic?.refreshUi(it.list, cursor == null, cursor, true)
            }
        })
        viewModel.homeArticleData.observe(this, {
            if (null != it) {
                // hasMore is updated before the empty check, so an empty last page still stops
                // load-more; the cursor moves only when data came back.
                updateHasMore(it.getHasMore())
                if (it.data.isNullOrEmpty()) {
                    return@observe
                }
                logic?.refreshUi(it.data, false, cursor)
                updateCursor(it.cursor)
            }
        })

        // ConsultWaitRunnable reaches this fragment again through noticeHandler.observer.fragment.
        viewModel.orderData.observe(this, OrderNoticeObserver(this))

        viewModel.loadingState.observe(this, {
            if (it) {
                loadingLayout?.showLoading()
            } else {
                loadingLayout?.clearViews()
            }
        })
        viewModel.refreshState.observe(this, {
            // Only a false value ends both the refresh and load-more animations.
            if (!it) {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }
        })

        viewModel.searchData.observe(this, {
            addSearchView(it)
        })
    }

    override fun loadData() {
        // A null cursor makes the next home-page result count as the first page.
        updateCursor(null)
        // 获取首页推荐。
        viewModel.getHomePage(true)
    }

    fun refreshData() {
        if (isLogin(false)) {
            viewModel.getMyAppointment()
        }
    }

    @RequiresApi(23)
    override fun createView(parent: View) {
        // logic must exist before addAssistantView, which calls through it.
        EventBus.getDefault().register(this)
        logic = HomeFrontLogic(this, parent)
        addAssistantView()
        // 搜索
        viewModel.getSearchList()
        // 刷新
        refreshLayout?.setOnRefreshListener {
            // Pull-to-refresh resets the cursor and fetches both the home page and the
            // appointment.
            updateCursor(null)
            viewModel.getHomePage()
            viewModel.getMyAppointment()
        }

        // 加载更多
        refreshLayout?.setOnLoadMoreListener {
            // With an empty list load-more ends at once; when hasMore is false no request is made
            // here.
            if (itemList().isEmpty()) {
                refreshLayout?.finishLoadMore()
                return@setOnLoadMoreListener
            }
            if (hasMore()) {
                viewModel.getHomeArticle(cursor)
            }
        }
    }

    private fun addSearchView(data: List<HomeSearchData>?) {
        logic?.addSearchView(headerLayout, data) {
            val intent = Intent(context, FindSearchActivity::class.java)
            val hotKey = it.toString()
            // An empty key and the text "null" are both left out, so the search opens with no
            // preset key.
            if (hotKey.isNotEmpty() && "null" != hotKey) {
                intent.putExtra("hotKey", hotKey)
            }
            intent.putExtra("type", FindSearchActivity.TYPE_HOME)
            startActivity(intent)
            logic?.addSearchEvent()
        }
    }
}

/**
 * Run from the handler for an order notice: it clears the loading view, then opens the wait room
 * only if the push flag is on at that moment.
 */
class ConsultWaitRunnable constructor(
    private val noticeHandler: NoticeHandler,
    private val notice: HomeOrderNotice,
) : Runnable {
    override fun run() {
        val fragment = noticeHandler.observer.fragment
        fragment.loadingLayout?.clearViews()
        //如果本地长连为正常状态则进入等待页面，否者提示网络不稳定
        if (PushConstants.PushFlags.enabled) {
            ConsultWaitActivity.start(fragment.requireActivity(), notice.orderId)
        } else {
            // With the flag off, only this toast is shown and no activity is started.
            UIToast.show(fragment.context, "网络不稳定，请切换网络重试")
        }
    }
}
