/*
 * Builds a find-doctor-by-department screen: a header with a search hint and a message badge, a
 * list that starts with a title row, and a floating assistant that opens a chat. createView sets
 * up the header, list and assistant, and loadData asks the view model for departments. The
 * departmentList observer then adds one block to the list for each non-empty result. The badge is
 * refreshed on resume, on tab click and on login events. Each refresh goes through
 * setMessageAndAppoint, then the messageCount observer, then setMessageNum. The loading flag and
 * handler cover a 5-second wait for a chat connection, which onDestroyView cancels.
 */
package com.zendemex.health.ui.custom.doctor.list

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseApplication
import com.zendemex.base.common.config.GlobalConfig
import com.ixrorel.basic.utils.NetworkUtil as NetWorkUtil
import app.util2.DisplayUtils
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.account.AccountManager
import com.zendemex.health.bean.AssistantEvent
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.bean.event.LoginStateEvent
import app.im.socket.SocketManager
import app.push.config.PushConstants
import com.zendemex.health.handler.GlobalHandler
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import com.zendemex.health.list.model.department.DepartmentModel
import com.zendemex.health.list.model.title.TitleModel
import app.util3.ResourceUtils as ColorUtils
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.utils.ClickDebounceListener
import app.consult.route.ConsultRouter
import com.zendemex.health.ui.custom.vm.DoctorViewModel
import com.zendemex.health.ui.home.widget.AssistantView
import app.login.LoginGuard
import com.zendemex.im.ui.ChatActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @describe 科室找医生
 */
class DoctorDepartmentListFragment :
    HealthRefreshFragment<DoctorViewModel>() {
    /**
     * Created lazily on the activity's main looper, so it must first be used while the fragment is
     * attached; it only carries the delayed reconnect check.
     */
    private val handler: GlobalHandler<DoctorDepartmentListFragment> by lazy {
        GlobalHandler(requireActivity().mainLooper, this)
    }
    var searchView: TextSwitcher? = null
    var messageParentView: FrameLayout? = null
    var assistantView: AssistantView? = null
    /**
     * True while the 5-second reconnect wait runs, so further assistant taps are ignored; it is
     * cleared by the delayed callback or by onDestroyView.
     */
    var loading = false

    override fun initData() {
    }

    /**
     * Refreshes the badge only once isPrepared is set.
     */
    fun doOnTabClick() {
        if (isPrepared) {
            setMessageAndAppoint()
        }
    }

    override fun onDestroyView() {
        // Drops a pending reconnect check so it cannot open the chat after the view is gone, and
        // resets loading so the next view accepts taps.
        handler.removeCallbacksAndMessages(null)
        loading = false
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set ahead of super.onCreate so that the @Subscribe methods in this class receive events.
        registerEventBus = true
        super.onCreate(savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(event: LoginStateEvent) {
        setMessageAndAppoint()
        assistantView?.updateView()
    }

    /**
     * 消息通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        // Only a closeConnect event updates the assistant; other types are ignored.
        if (eventBusBean.type == EventBusTypes.closeConnect) {
            assistantView?.updateView()
        }
    }

    override fun onResume() {
        super.onResume()
        setMessageAndAppoint()
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // Null or empty emissions add nothing; each non-empty emission appends one DepartmentModel
        // holding the whole list below the title row.
        viewModel.departmentList.observe(this) { commonCardBeans ->
            if (!commonCardBeans.isNullOrEmpty()) {
                val globalBean = DepartmentModel(commonCardBeans)
                dataList.add(globalBean)
                listAdapter.addData(listOf(globalBean), true)
            }
        }
        viewModel.messageCount
            .observe(this) { integer ->
                setMessageNum(integer)
            }
    }

    override fun loadData() {
        viewModel.loadDepartments()
    }

    @SuppressLint("SetTextI18n")
    private fun setMessageNum(i: Int) {
        // Zero or negative hides the badge but keeps its space. 99 and above show "99+" with 4dp
        // side padding, and anything else shows the number unpadded. For example, 5 shows "5" and
        // 120 shows "99+". Every lookup goes through view?, so nothing happens while there is no
        // view.
        if (i <= 0) {
            view?.findViewById<AppCompatTextView>(R.id.tv_message_num)?.let {
                it.visibility = View.INVISIBLE
            }
        } else if (i >= 99) {
            view?.findViewById<AppCompatTextView>(R.id.tv_message_num)?.let {
                it.visibility = View.VISIBLE
            }
            view?.findViewById<AppCompatTextView>(R.id.tv_message_num)?.let {
                it.text = "99+"
            }
            view?.findViewById<AppCompatTextView>(R.id.tv_message_num)?.setPadding(
                ScreenUtils.dp2px(4f),
                0,
                ScreenUtils.dp2px(4f),
                0
            )
        } else {
            view?.findViewById<AppCompatTextView>(R.id.tv_message_num)?.let {
                it.visibility = View.VISIBLE
            }
            view?.findViewById<AppCompatTextView>(R.id.tv_message_num)?.let {
                it.text = "$i"
            }
            view?.findViewById<AppCompatTextView>(R.id.tv_message_num)
                ?.setPadding(0, 0, 0, 0)
        }
    }

    override fun createView(v: View) {
        // Pull-to-refresh and load-more stay off because the list comes from the single loadData
        // call.
        getRefreshLayout()?.setEnableRefresh(false)
        getRefreshLayout()?.setEnableLoadMore(false)
        addSearchView()
        initRecyclerView()
        // +悬浮助手
        addAssistantView()
    }

    /**
     * 悬浮助手
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: AssistantEvent) {
        if (eventBusBean.state == 1) {
            assistantView?.showView()
        } else {
            assistantView?.hideView()
        }
    }

    /**
     * The assistant is created once per fragment instance and reused when the view is rebuilt. Its
     * action shows a toast instead of calling block when getNetworkType returns 0.
     */
    private fun addAssistant(layout: FrameLayout?, block: (String) -> Unit) {
        context?.let {
            if (assistantView == null) {
                assistantView = AssistantView(it)
                assistantView!!.addAction("科室") {
                    if (NetWorkUtil.getNetworkType(context) == 0) {
                        UIToast.show(
                            MyApplication.getInstance(),
                            "网络连接失败，请检查您的网络设置"
                        )
                    } else {
                        block.invoke("科室")
                    }
                }
            }
            // Adding a view that already has a parent throws, so the view is first detached from
            // any earlier layout.
            if (assistantView!!.parent != layout) {
                (assistantView!!.parent as? ViewGroup)?.removeView(assistantView)
                // With a null layout, the assistant is only detached and is not re-added.
                layout?.let {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Anchored to the bottom-end corner, 115dp above the bottom edge.
                    params.gravity = Gravity.END or Gravity.BOTTOM
                    params.bottomMargin = ScreenUtils.dp2px(115f)
                    layout.addView(assistantView, params)
                }
            }
        }
    }

    private fun addAssistantView() {
        // A tap passes the login guard and the loading guard. It then opens the chat at once if
        // the socket is connected; otherwise it requests a connection and checks again after the
        // wait.
        addAssistant(getContentFrame()) {
            Log.d("mylog", "from $it click to chat")
            if (!LoginGuard.isLoggedIn(requireActivity(), 0)) return@addAssistant
            if (loading) return@addAssistant
            if (SocketManager.getInstance().connectState == SocketManager.SocketState.STATE_CONNECTED) {
                toRobotChatRoom()
            } else {
                viewModel.chatHelper.connectEvent.postValue("")
                loading = true
                // The wait is a fixed 5000 ms; the connect task is cancelled before the state is
                // read, so a connection that has not finished by then counts as failed.
                handler.postDelayed({
                    viewModel.chatHelper.connectTask.cancel()
                    loading = false
                    if (SocketManager.getInstance().connectState == SocketManager.SocketState.STATE_CONNECTED) {
                        toRobotChatRoom()
                    } else {
                        UIToast.show(
                            BaseApplication.mContext.applicationContext,
                            "网络不稳定，请切换网络重试"
                        )
                    }
                }, 5000)
            }
        }
    }

    private fun toRobotChatRoom() {
        val intent = Intent(activity, ChatActivity::class.java)
        // The robot-chat flag and the "start" extra both come from the same getChatMode() == 1
        // check, giving 6 for mode 1 and 1 otherwise.
        PushConstants.isRobotChat = GlobalConfig.getChatMode() == 1
        intent.putExtra(
            "start",
            if (GlobalConfig.getChatMode() == 1) 6 else 1
        )
        startActivity(intent)
    }

    private fun addSearchView() {
        // Inflated without a parent and attached later to the header layout.
        val inflate = LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_search_with_message, null)
        messageParentView = inflate.findViewById(R.id.fl_stage_id_message)
        searchView = inflate.findViewById(R.id.tsl_switcher)
        // The factory must be set before setText, because the switcher builds the views that show
        // the text from it.
        searchView?.setFactory { getShowTextView() }
        searchView?.setText("搜索医生/病因")
        // A tap anywhere on the header opens search, except in the message area, which has its own
        // listener.
        inflate.setOnClickListener {
            ConsultRouter.openUrl(requireActivity(), "exampleapp://patient/findDoctor/list?containerId=20115&pageType=1001&appBusinessId=101&showHistory=true")
        }
        // Debounced: a logged-in user opens system messages, anyone else is sent to login.
        messageParentView?.setOnClickListener(ClickDebounceListener(View.OnClickListener {
            if (AccountManager.getInstance().isLogin()) {
                ConsultRouter.openUrl(context, "exampleapp://message/system")
            } else {
                ConsultRouter.login(context)
            }
        }))
        getHeaderLayout()?.addView(inflate)
    }

    private fun getShowTextView(): View {
        return TextView(requireContext()).apply {
            setTextColor(0x80334054.toInt())
            textSize = 13f
            maxLines = 1
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    private fun initRecyclerView() {
        getRefreshLayout()?.setEnableRefresh(false)
        getRefreshLayout()?.setEnableLoadMore(false)
        getContentFrame()?.setBackgroundColor(ColorUtils.getColor(R.color.white))
        // Top padding equal to the status bar height keeps content below it.
        getContentFrame()?.setPadding(0, DisplayUtils.getStatusBarHeight(requireContext()), 0, 0)
        getRecyclerView()?.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = listAdapter
            val findDoctorBean = TitleModel("按科室找医生")
            // Clearing first makes the title the only item before departments arrive.
            dataList.clear()
            dataList.add(findDoctorBean)
            listAdapter.addData(dataList, true)
        }
    }

    private fun setMessageAndAppoint() {
        // When logged out, the badge is hidden locally without a request.
        if (AccountManager.getInstance().isLogin()) {
            // 获取消息数量
            viewModel.loadMessageCount()
        } else {
            // 刷新消息红点
            setMessageNum(0)
        }
    }
}
