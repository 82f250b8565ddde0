/*
 * Shows a RecyclerView list of system and chat message groups and keeps it current by routing
 * every refresh trigger through one queue. Resume, login, IM events, a websocket "0x01" message
 * and a sticky bus key each call addEventToQueue. executeQueue starts at most one loadMessageList
 * at a time. The messageGroups observer clears the running flag, rebuilds the list and drains the
 * next token. Each rebuild replaces itemList with two header rows followed by either an empty
 * placeholder or the built message rows. Clicks, deletes and "clear all" change rows in place and
 * report to the view model.
 */
package com.zendemex.health.ui.message.list

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrorel.basic.log.Log
import com.zendemex.base.view.SwipeItemLayout
import com.zendemex.health.R
import com.zendemex.health.bean.MessageGroupBean
import com.zendemex.health.bean.event.ImEvent
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.data.bean.EmptyBean
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import com.zendemex.health.health_util.bus.RainDataBus
import com.zendemex.health.ui.message.MessageSystemAdapter
import com.zendemex.health.ui.message.vm.MessageViewModel
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.ui.ChatActivity
import com.zendemex.health.account.AccountManager
import com.zendemex.health.utils.ListUtils
import app.util2.NotificationHelper
import com.zendemex.health.data.item.common.EmptyItem
import app.shared.core.message.list.item.buildMessageItems
import app.shared.core.message.list.item.MessageChatItem
import app.shared.core.message.list.item.MessageCountItem
import app.shared.core.message.list.item.MessageSystemFilterItem
import app.shared.core.message.list.item.MessageSystemItem
import app.util3.ResourceUtils as ColorUtils
import app.consult.route.ConsultRouter
import app.shared.core.socket.WebSocketMessageListener
import app.shared.core.socket.WebSocketReceiverManager
import java.util.concurrent.LinkedBlockingDeque
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class MessageSystemFragment : HealthRefreshFragment<MessageViewModel>() {

    companion object {

        /**
         * Both arguments are read lazily through requireArguments, so they must be in the bundle
         * before mDoctorId or mFromDoctor is first used.
         */
        fun newInstance(doctorId: String?, fromDoctor: Boolean = false): MessageSystemFragment {
            val fragment = MessageSystemFragment()
            val bundle = Bundle()
            bundle.putString("doctor_id", doctorId)
            bundle.putBoolean(KEY_FROM_DOCTOR, fromDoctor)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * createTopData passes the negation of this flag to the filter header, and wires the back
         * click only when the flag is false.
         */
        const val KEY_FROM_DOCTOR = "from_doctor"

        /**
         * Any value posted on this bus key adds one refresh to the queue.
         */
        const val KEY_REFRESH_LIST = "refresh_list"

        //用于指定需要清除的消息类型
        const val KEY_CLEAR_MESSAGE_TYPE = "clear_message_type"
    }

    /**
     * Null when no doctor id was passed. It is forwarded as-is to every view-model call that takes
     * a doctor id.
     */
    private val mDoctorId by lazy {
        requireArguments().getString("doctor_id", null)
    }

    private val mFromDoctor by lazy {
        requireArguments().getBoolean(KEY_FROM_DOCTOR, false)
    }

    /**
     * 是否显示加载动画
     */
    private var mShowLoading = true

    /**
     * 队列任务
     */
    private val mRefreshQueue = LinkedBlockingDeque<String>()
    /**
     * mQueueNum only makes each token distinct ("task1", "task2", ...). It grows until
     * destroyQueue resets it. mTaskRunning is true while a load is outstanding; the messageGroups
     * observer or a logout clears it.
     */
    private var mQueueNum = 0
    private var mTaskRunning = false

    /**
     * 添加数据到队列
     */
    private fun addEventToQueue() {
        // Tokens are never merged. If three triggers arrive during one load, each later result
        // drains one token, so three more loads run one after another.
        mQueueNum++
        mRefreshQueue.add("task$mQueueNum")
        executeQueue()
    }

    private fun executeQueue() {
        Log.d("mylog", "executeQueue---- $mTaskRunning --- mRefreshQueue --- ${mRefreshQueue.size}")
        // Because of the short-circuit, poll runs only when no load is running. While busy, tokens
        // stay queued until the observer calls executeQueue again.
        if (!mTaskRunning && null != mRefreshQueue.poll()) {
            viewModel().loadMessageList(mShowLoading, mDoctorId)
            mTaskRunning = true
        }
    }

    /**
     * 销毁队列
     */
    private fun destroyQueue() {
        // Called from onDestroyView, so refreshes still pending for the old view are dropped.
        mRefreshQueue.clear()
        mQueueNum = 0
    }

    private fun initRefresh() {
        // Pull-to-refresh and load-more are turned off, so the list changes only through the queue
        // and the row actions.
        refreshLayout()?.apply {
            setEnableLoadMore(false)
            setEnableRefresh(false)
        }
    }

    private fun initRecyclerView() {
        setHealthAdapter(MessageSystemAdapter(requireContext()))
        recyclerView()?.apply {
            setBackgroundColor(ColorUtils.getColor(R.color.white))
            layoutManager = LinearLayoutManager(requireContext())
            // Lets rows respond to swipe gestures through SwipeItemLayout.
            addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(requireContext()))
            adapter = healthAdapter()
            notifyAdapter()
        }
    }

    /**
     * List rebuilds and row deletion reach the adapter only through this call.
     */
    private fun notifyAdapter() {
        (healthAdapter() as MessageSystemAdapter).updateList(itemList())
    }

    /**
     * Leaves itemList as exactly two rows: the filter header at index 0 and the count item at
     * index 1. The count item is seeded from the view model's current messageCount value.
     */
    private fun createTopData() {
        val countItem = MessageCountItem(viewModel().messageCount().value)
        countItem.attachAdapter(healthAdapter())
        itemList().apply {
            clear()
            add(countItem)
        }
        val topItem = MessageSystemFilterItem(!mFromDoctor)
        topItem.setOnClearClick {
            clearMessage()
        }
        if (!mFromDoctor) {
            topItem.setOnBackClick {
                requireActivity().finish()
            }
        }
        itemList().add(0, topItem)
    }

    /**
     * The empty state uses the same two header rows followed by a single EmptyItem.
     */
    private fun setUpNoMessageData() {
        createTopData()
        val emptyItem = EmptyItem(
            EmptyBean(
                "暂无消息~",
                R.drawable.msg_icon_empty,
                4,
                139,
                139,
                R.color.color_999999,
                14,
                1
            )
        )
        itemList().add(emptyItem)
        notifyAdapter()
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // Fires once per load result. It frees the running flag first so that the executeQueue
        // call at the end can start the next pending load. A null or empty result shows the empty
        // state.
        viewModel().messageGroups().observe(this, Observer {
            mTaskRunning = false
            if (it==null||it.isEmpty()) {
                setUpNoMessageData()
            } else {
                setUpData(it)
            }
            executeQueue()
        })
        viewModel().loadingState().observe(this, Observer {
            if (it) {
                loadingLayout()?.showLoading()
            } else {
                loadingLayout()?.clearViews()
            }
        })
        // Subscribes sticky, so a value already posted on the key can trigger a refresh as soon as
        // the observer attaches.
        RainDataBus.with<Any>(KEY_REFRESH_LIST).observeSticky(this, false, Observer {
            addEventToQueue()
        })

        //外部调用清除接口
        RainDataBus.with<String>(KEY_CLEAR_MESSAGE_TYPE).observeSticky(this, false, Observer<String> {
            // The posted string is the message type whose unread count should be cleared for the
            // current doctor id.
            viewModel().clearUnreadByType(it, mDoctorId)
        })
    }

    override fun initData() {}

    override fun loadData() {}

    /**
     * Builds rows from the groups with fixed label arguments. It wires chat rows for click and
     * delete and system rows for click only, and attaches every row to the adapter. The rows are
     * appended after the two rows created by createTopData.
     */
    private fun setUpData(list: List<MessageGroupBean>) {
        val items = ListUtils.buildMessageItems(list, "消息系统", "non_card_system_message")
        items.forEach {
            if (it is MessageChatItem) {
                it.setOnDeleteListener {
                    deleteChatItem(it)
                }
                it.setOnItemClickListener {
                    clickChatItem(it)
                }
            } else if (it is MessageSystemItem) {
                it.setOnItemClickListener {
                    clickSystemItem(it)
                }
            }
            it.attachAdapter(healthAdapter())
        }
        createTopData()
        itemList().addAll(items)
        notifyAdapter()
    }

    override fun onAttach(context: Context) {
        // Both are set before super.onAttach runs. registerEventBus opts this fragment into
        // delivery for the @Subscribe methods below.
        registerEventBus = true
        setLazyLoad(true)
        super.onAttach(context)
    }

    /**
     * 登录/注销事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // A successful login queues a refresh. State 1 clears the running flag and finishes the
        // host activity.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            addEventToQueue()
        }
        if (1 == loginStateEvent.state) {
            mTaskRunning = false
            requireActivity().finish()
        }
    }

    /**
     * 收到平台im消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("WrongConstant")
    fun onReceivedEvent(eventBusBean: ImEvent) {
        // Only statuses 291 and 293 queue a refresh; any other status is ignored.
        when (eventBusBean.status) {
            291, 293 -> {
                Log.d("mylog", "收到了im消息")
                addEventToQueue()
            }
        }
    }

    /**
     * Registers a listener only when logged in, a receiver exists and none is registered yet under
     * this class's simple name. That key is shared, so a second instance registers nothing while
     * the first listener remains. The final refresh is queued even when logged out.
     */
    fun showFromDoctor() {
        if (AccountManager.getInstance().isLogin()) {
            if (null != WebSocketReceiverManager.getInstance().getReceiver()) {
                if (!WebSocketReceiverManager.getInstance().getReceiver()
                        .hasListener(MessageSystemFragment::class.java.simpleName)
                ) {
                    WebSocketReceiverManager.getInstance().getReceiver()
                        .addListener(MessageSystemFragment::class.java.simpleName, object : WebSocketMessageListener {
                            override fun onMessage(code: String?) {
                                if ("0x01" == code) {
                                    addEventToQueue()
                                }
                            }
                        })
                }
            }
        }
        addEventToQueue()
    }

    /**
     * Repeats the listener registration from showFromDoctor, then queues a refresh. The first
     * resume calls loadMessageList with mShowLoading still true; after that the flag is false, so
     * later loads are requested without the loading animation.
     */
    override fun onResume() {
        super.onResume()
        if (AccountManager.getInstance().isLogin()) {
            if (null != WebSocketReceiverManager.getInstance().getReceiver()) {
                if (!WebSocketReceiverManager.getInstance().getReceiver()
                        .hasListener(MessageSystemFragment::class.java.simpleName)
                ) {
                    WebSocketReceiverManager.getInstance().getReceiver()
                        .addListener(MessageSystemFragment::class.java.simpleName, object : WebSocketMessageListener {
                            override fun onMessage(code: String?) {
                                if ("0x01" == code) {
                                    addEventToQueue()
                                }
                            }
                        })
                }
            }
        }
        addEventToQueue()
        mShowLoading = false
    }

    /**
     * Drops pending tokens and removes the listener by the same shared key before the base class
     * tears down the view.
     */
    override fun onDestroyView() {
        destroyQueue()
        if (null != WebSocketReceiverManager.getInstance().getReceiver()) {
            WebSocketReceiverManager.getInstance().getReceiver().removeListener(MessageSystemFragment::class.java.simpleName)
        }
        super.onDestroyView()
    }

    override fun createView(root: View) {
        initRefresh()
        initRecyclerView()
    }

    /**
     * Clears the unread count for the group's type on the view model. It cancels the notification
     * whose id is the groupId hash, skipping null, empty or literal "null" ids.
     */
    private fun clickChatItem(info: MessageGroupBean) {
        viewModel().clearUnreadByType(info.msgType.toString(),mDoctorId)
        val accountType = AccountManager.getInstance().getUserType()
        if (info.groupId != null && info.groupId!!.isNotEmpty() && info.groupId != "null") {
            NotificationHelper.getInstance().cancel(
                info.groupId.hashCode()
            )
        }
        // Account type 2 with business id 110001 opens chat mode 2 without a user bean. Other
        // cases map 110001, 110002, 110003, 110004 and 110005 to modes 0, 1, 4, 5 and 6. 110008
        // opens a quick-inquiry URI, and any other id opens nothing.
        if (accountType == 2 && info.businessId=="110001") {
            ChatActivity.start(
                requireActivity(),
                2,
                info.targetId,
                null
            )
        } else {
            val userInfo = ChatCommentBean.UserBean(
                info.targetId,
                info.msgName,
                info.cover
            )

            when (info.businessId) {
                "110001" -> {
                    ChatActivity.start(
                        requireActivity(),
                        0,
                        info.targetId,
                        userInfo
                    )
                }
                "110002" -> {
                    ChatActivity.start(
                        requireActivity(),
                        1,
                        info.targetId,
                        userInfo
                    )
                }
                "110003" -> {
                    ChatActivity.start(
                        requireActivity(),
                        4,
                        info.targetId,
                        userInfo
                    )
                }
                "110004" -> {
                    ChatActivity.start(
                        requireActivity(),
                        5,
                        info.targetId,
                        userInfo
                    )
                }
                "110005"->{
                    ChatActivity.start(
                        requireActivity(),
                        6,
                        info.targetId,
                        userInfo
                    )
                }
                //快速问诊
                "110008"->{
                    val uri = "exampleapp://quick/inquiry?inquiry=false&businessType=110008&targetId=${info.targetId}"
                    ConsultRouter.openUrl(
                        requireActivity(),
                        uri
                    )
                }
            }
        }

        // Zeroes the unread count on the first chat row whose data equals the clicked group; no
        // adapter refresh follows.
        for (item in itemList()) {
            if (item is MessageChatItem) {
                if (item.data() == info) {
                    item.data()?.noReadNum = 0
                    break
                }
            }
        }
    }

    /**
     * Matches the first system row by data equality and zeroes its unread count locally; the view
     * model is not called.
     */
    private fun clickSystemItem(info: MessageGroupBean) {
        for (item in itemList()) {
            if (item is MessageSystemItem) {
                if (item.data() == info) {
                    item.data()?.noReadNum = 0
                    break
                }
            }
        }
    }

    /**
     * 删除 Chat 类型的消息
     */
    private fun deleteChatItem(info: MessageGroupBean) {
        // Removes the first matching chat row and refreshes the adapter. deleteGroup is called
        // even when no row matched.
        var position = -1
        for ((index, item) in itemList().withIndex()) {
            if (item is MessageChatItem) {
                if (item.data() == info) {
                    position = index
                    break
                }
            }
        }
        if (position >= 0) {
            itemList().removeAt(position)
            notifyAdapter()
        }
        viewModel().deleteGroup(info.groupId)
    }

    /**
     * 一键清除
     */
    fun clearMessage() {
        // Asks the view model to clear everything, then zeroes counts on each row and refreshes
        // those rows individually instead of rebuilding the list.
        viewModel().clearAllMessages(mDoctorId)
        itemList().forEach {
            when (it) {
                is MessageCountItem -> {
                    //系统消息
                    it.data()?.activityCount = 0
                    it.data()?.orderCount = 0
                    it.data()?.accountCount = 0
                    it.updateCount()
                }
                is MessageChatItem -> {
                    it.data()?.noReadNum = 0
                    it.refreshUnread()
                }
                else -> {
                    //其他
                    if (it is MessageSystemItem) {
                        it.data()?.noReadNum = 0
                        it.refreshUnread()
                    }
                }
            }
        }
    }

}
