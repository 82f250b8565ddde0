/*
 * Drives a practitioner work home screen. It reads a stored role code, then shows either a
 * consultation section (a date grid plus a booking list) or a chat section, and fills a profile
 * header above it. onRequestData starts the profile, pending-answer and role-specific schedule
 * requests; it runs on resume, on pull to refresh, on state-0 login events and on chat_change
 * events posted from elsewhere. Results go into three lazily built adapters and into shared
 * singletons (CurrentData, CommonConfig). roleType must be read in initView before
 * initRoleSections or onRequestData, since every branch depends on it.
 */
package com.zendemex.ws.ui.work

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import app.http.task.ParsedTask
import app.health.core.page.PageRegistry
import com.zendemex.base.util.CommonConfig
import com.zendemex.health.utils.ListUtils
import com.zendemex.health.handler.GlobalHandler
import app.push.config.PushConstants
import app.im.socket.SocketManager
import app.util2.ActivityTaskManager
import app.util2.UrlRouter
import com.umeng.analytics.MobclickAgent
import app.util2.init
import app.login.LoginGuard

import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.GridLayoutManager
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.BaseActivity
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.im.PacketResponseBean
import com.zendemex.health.ui.audiovideo.VoiceChatSwActivity
import com.zendemex.health.ui.more.CommonFragmentActivity
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.ui.ChatActivity
import com.zendemex.ws.adapter.ChattalkHomeListAdapter
import com.zendemex.ws.adapter.ConsultantDateListAdapter
import com.zendemex.ws.adapter.ConsultantHomeListAdapter
import com.zendemex.ws.bean.DrChatHomeBean
import com.zendemex.ws.bean.DrCosultantHomeBean
import com.zendemex.ws.bean.DrInfoBean
import com.zendemex.ws.bean.Service

import java.util.HashMap

import org.greenrobot.eventbus.EventBus

import kotlinx.android.synthetic.main.fragment_work_home.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkHomeFragment : BaseFragment() {


    override fun initLayout(): Int {
        return R.layout.fragment_work_home
    }

    /**
     * The adapters are created once, on first use, and then kept. Calling initRoleSections again
     * rebinds these same instances and keeps their loaded data.
     */
    private val consultantAdapter by lazy {
        ConsultantHomeListAdapter(mActivity)
    }

    private val dateListAdapter by lazy {
        ConsultantDateListAdapter(mActivity)
    }

    private val chattalkHomeAdapter by lazy {
        ChattalkHomeListAdapter(mActivity)
    }

    /**
     * Role 1 shows the consultation section and role 2 the chat section. initView overwrites this
     * value from storage before any section is built.
     */
    private var roleType: Int = 1

    // True while this fragment posts event 10015 itself, so its own subscriber does not reload.
    private var postingAnswerEvent = false

    override fun initView(v: View) {
        // Defaults to 0 when the key is missing, which matches neither branch in initRoleSections.
        roleType = UserDefaults.getInstance().getValue("roletype", 0)
        PageRegistry.getInstance().add(fragmentName)
        initRoleSections()
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    private fun initRoleSections() {
        rl_reply.setOnClickListener {
            CommonFragmentActivity.start(mActivity, "circlefrg")
        }
        // This method runs again on chat_change and state-0 login events. Both sections are hidden
        // first, so only the current role's section ends up visible.
        ll_consult.visibility = View.GONE
        ll_chat.visibility = View.GONE
        if (roleType == 2) { // 聊天倾诉
            ll_chat.visibility = View.VISIBLE
            recyclerView1.init(mActivity, chattalkHomeAdapter)
        } else if (roleType == 1) {
            ll_consult.visibility = View.VISIBLE
            recyclerView0.init(mActivity, consultantAdapter)
            // Links that enter a consultation room need the push flag to be set; any other link
            // opens straight away.
            consultantAdapter.setOnSchemeClick { url ->
                val parse = UrlRouter.getInstance().parseUrl(url)
                if (parse.path == "/consult/order_into_room") {
                    if (PushConstants.PushFlags.enabled) {
                        UrlRouter.getInstance().openUrl(requireActivity(), url)
                    } else {
                        // When the flag is off, show the spinner, wait 5000 ms, then check the
                        // flag once more and either open the room or show a network warning toast.
                        loading_view?.let {
                            it.visibility = View.VISIBLE
                            it.showLoadingAnim()
                        }
                        // give the connection a few seconds before entering the room
                        handler.postDelayed({
                            loading_view?.let {
                                it.visibility = View.GONE
                                it.clearLoadingAnim()
                            }
                            // The flag is re-read when the callback fires because it may have
                            // changed during the wait. onDestroyView drops this callback if the
                            // view goes away first.
                            if (PushConstants.PushFlags.enabled) {
                                UrlRouter.getInstance().openUrl(requireActivity(), url)
                            } else {
                                UIToast.show(requireContext(), "网络不稳定，请切换网络重试")
                            }
                        }, 5000)
                    }
                } else {
                    UrlRouter.getInstance().openUrl(requireActivity(), url)
                }
            }
            rvDate.init(mActivity, dateListAdapter)
            // These are set after init, so the date list ends up as a seven-column grid bound to
            // the same adapter.
            rvDate.layoutManager = GridLayoutManager(mActivity, 7)
            rvDate.adapter = dateListAdapter
        }
        iv_service.setOnClickListener {
            // Only logged-in users get past this check. An analytics event with three attributes
            // is sent, then the chat screen opens with start mode 4 for role 1, 5 for role 2, and
            // no extra for any other role.
            if (LoginGuard.isLoggedIn(requireActivity(), 0)) {
                val map = HashMap<String, Any>()
                map["buttom_name"] = "联系顾问"
                map["from_page"] = "医生端"
                map["from_pageposition"] = "右上角"
                MobclickAgent.onEventObject(mActivity, "yz_lxgw", map)
                val intent = Intent(activity, ChatActivity::class.java)
                if (roleType == 1) {
                    intent.putExtra(ChatActivity.KEY_START, 4)
                } else if (roleType == 2) {
                    intent.putExtra(ChatActivity.KEY_START, 5)
                }
                activity?.startActivity(intent)
            }
        }
    }

    /**
     * 初始化默认样式
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun setDefaultView() {
        // Resets the header to a fixed avatar URL, a blank name and description, and the
        // unverified label. INVISIBLE keeps the service row's space in the layout.
        val url =
            "http://wwwwww.jpg"
        iv_avatar.setImageURI(url)
        tv_name.text = ""
        tv_desc.text = ""
        tv_has_real.text = "未认证"
        ll_service.visibility = View.INVISIBLE
    }

    /**
     * 显示空布局
     */
    private fun showEmptyText() {
        // Swaps the current role's list for its empty message. Role codes other than 1 and 2
        // change nothing; showContent does the reverse.
        when (roleType) {
            1 -> {
                rl_empty0.visibility = View.VISIBLE
                recyclerView0.visibility = View.GONE
                tv_nothing_tip0.text = "当前没有预约"
            }
            2 -> {
                rl_empty1.visibility = View.VISIBLE
                recyclerView1.visibility = View.GONE
                tv_nothing_tip1.text = "没有等待中的倾诉"
            }

        }
    }

    /**
     * 请求聊天倾诉列表
     */
    private fun loadListenerSchedule() {
        // Loads the chat list for role 2. An empty result is routed into onFailure, so both cases
        // share one empty-state path.
        val task = ParsedTask<List<DrChatHomeBean>>("/zendemex/doctor/getListenerSchedule", ChatHomeListType().type)
        disposables.add(HttpTool.start(task, object : Response<List<DrChatHomeBean>> {
            override fun onSuccess(data: List<DrChatHomeBean>) {
                refresh_layout.finishRefresh()
                if (ListUtils.isEmpty(data)) {
                    onFailure(0, "没有订单")
                    return
                }
                showContent()
                chattalkHomeAdapter.addAll(true, data)
            }

            override fun onFailure(code: Int, msg: String) {
                refresh_layout.finishRefresh()
                // The empty view appears only when nothing was loaded before, so a failed or empty
                // refresh leaves earlier rows on screen.
                val collection = chattalkHomeAdapter.data
                if (collection == null || collection.isEmpty()) {
                    showEmptyText()
                }

            }
        }))
    }

    /**
     * 请求咨询师预约列表
     */
    private fun loadDoctorSchedule() {
        // Loads the consultant schedule for role 1: one entry per date, each holding the users
        // booked on that date.
        val task = ParsedTask<List<DrCosultantHomeBean>>("/zendemex/doctor/getDoctorSchedule", DoctorScheduleListType().type)
        disposables.add(HttpTool.start(task, object : Response<List<DrCosultantHomeBean>> {
            override fun onSuccess(data: List<DrCosultantHomeBean>) {
                // The first date is preselected and its users fill the booking list. An empty
                // result throws at data[0]. The catch swallows the exception, the adapters keep
                // their old contents, and finishRefresh below still runs.
                try {
                    data[0].setHadSelect(true)
                    dateListAdapter.addAll(true, data)
                    consultantAdapter.addAll(true, data[0].getUserList())
                    if (ListUtils.isEmpty(data[0].getUserList())) {
                        showEmptyText()
                    } else {
                        showContent()
                    }
                } catch (e: Exception) {

                }
                refresh_layout.finishRefresh()
            }

            override fun onFailure(code: Int, msg: String) {
                refresh_layout.finishRefresh()
            }
        }))
    }

    private fun getDrInfo() {
        // Role 1 requests doctor details. Role 2 and any other role request listener details, each
        // through its own token class of the same shape.
        val task = when (roleType) {
            1 -> {
                ParsedTask<DrInfoBean>("/zendemex/doctor/getDoctorDetails", DoctorDetailsType().type)
            }
            2 -> {
                ParsedTask<DrInfoBean>("/zendemex/doctor/getListenerDetails", ListenerDetailsSecondType().type)
            }
            else -> {
                ParsedTask<DrInfoBean>("/zendemex/doctor/getListenerDetails", ListenerDetailsType().type)
            }

        }
        disposables.add(HttpTool.start(task, object : Response<DrInfoBean> {
            @SuppressLint("CheckResult")
            override fun onSuccess(data: DrInfoBean) {
                // Copies the profile's ids into the current member bean and caches the nickname
                // and first cover image in CommonConfig. The socket connects only when the user is
                // logged in.
                val member = CurrentData.user().memberBean
                member.setDoctorId(data.getDoctorId())
                val user = CurrentData.user().memberBean
                user.setDisplayId(data.getUserId())
                bindDoctorInfo(data)
                CommonConfig.getInstance().drName = data.getNickName()
                if (data.getCovers().isNotEmpty()) {
                    CommonConfig.getInstance().drPic = data.getCovers()[0].getImage()
                }
                if (CurrentData.user().isLogin()) {
                    SocketManager.getInstance().ensureConnected()
                }
            }

            // On failure the header is left as it was.
            override fun onFailure(code: Int, msg: String?) {

            }
        }))
    }

    private fun showContent() {
        when (roleType) {
            1 -> {
                rl_empty0.visibility = View.GONE
                recyclerView0.visibility = View.VISIBLE
            }
            2 -> {
                rl_empty1.visibility = View.GONE
                recyclerView1.visibility = View.VISIBLE
            }

        }
    }

    @SuppressLint("CheckResult")
    override fun onRequestData(initial: Boolean) {
        // The profile and answer-message requests run for every role; a schedule request runs only
        // for roles 1 and 2. The initial flag is not read here.
        getDrInfo()
        loadAnswerMessage()
        when (roleType) {
            1 -> {
                loadDoctorSchedule()
            }
            2 -> {
                loadListenerSchedule()
            }
        }
    }

    override fun onDestroyView() {
        // Drops pending callbacks, such as the delayed room entry, which would otherwise touch
        // views after they are gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads all data.
        onRequestData(true)
    }


    /**
     * 绑定医生信息
     */
    @SuppressLint("CheckResult", "SetTextI18n")
    private fun bindDoctorInfo(doctor: DrInfoBean) {
        // A profile with no covers throws at the avatar, after name and label are set; status
        // and services below are still bound.
        try {
            tv_name.text = doctor.getNickName()
            tv_desc.text = doctor.getLabel()
            iv_avatar.setImageURI(doctor.getCovers()[0].getImage())
        } catch (e: Exception) {

        }
        // Auth status 1, 0 and -1 each have their own label. Any other value, for example 2, shows
        // as verified.
        tv_has_real.text = when (doctor.getAuthStatus()) {
            1 -> "认证中"
            0 -> "未认证"
            -1 -> "认证未通过"
            else -> {
                "已认证"
            }
        }
        // Services cannot be edited from here; tapping the row only shows a toast.
        ll_service.visibility = View.VISIBLE
        ll_service.setOnClickListener {
            UIToast.show(activity, "请联系客服设置哦～")
        }
        // Only the first three services are bound, to view_1, view_2 and view_3; further entries
        // are ignored. Slots with no service keep whatever visibility they already had.
        for ((i, item) in doctor.getService().withIndex()) {
            when (i) {
                0 -> {
                    bindServiceItem(view_1, item)
                }
                1 -> {
                    bindServiceItem(view_2, item)
                }
                2 -> {
                    bindServiceItem(view_3, item)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindServiceItem(serviceView: View, service: Service) {
        serviceView.visibility = View.VISIBLE
        val logo = serviceView.findViewById<SimpleDraweeView>(R.id.iv_chat_logo)
        logo.setImageURI(service.getIcon())
        serviceView.findViewById<TextView>(R.id.tv_chattalk).text = service.getTitle()
        // Status 0 gets the resting label and one color; any other status gets the
        // accepting-orders label and the other color.
        when (service.getStatus()) {
            0 -> {
                serviceView.findViewById<TextView>(R.id.tv_chat_state).text = "休息中"
                serviceView.findViewById<TextView>(R.id.tv_chat_state).setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        com.zendemex.base.R.color.color_80303030,
                        null
                    )
                )
            }
            else -> {
                serviceView.findViewById<TextView>(R.id.tv_chat_state).text = "接单中"
                serviceView.findViewById<TextView>(R.id.tv_chat_state).setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        com.zendemex.base.R.color.color_b582ff,
                        null
                    )
                )
            }
        }
    }

    /**
     * Created on first use on the main looper. The delayed room entry posts to this instance, and
     * onDestroyView clears it.
     */
    private val handler by lazy {
        GlobalHandler(requireActivity().mainLooper, this)
    }

    override fun onSetListener(v: View) {
        super.onSetListener(v)
        if (roleType == 1) {
            // Date clicks are registered only for role 1. A click clears every selection, marks
            // the tapped date and redraws the grid. It then replaces the booking list with that
            // date's users, showing the empty view when there are none.
            dateListAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(group: Int, view: View?, position: Int) {
                    dateListAdapter.data.forEach {
                        it.setHadSelect(false)
                    }
                    dateListAdapter.data[position].setHadSelect(true)
                    dateListAdapter.notifyDataSetChanged()
                    consultantAdapter.setNewData(dateListAdapter.data[position].userList)
                    if (ListUtils.isEmpty(dateListAdapter.data[position].userList)) {
                        showEmptyText()
                    } else {
                        showContent()
                    }
                }

            })
        }
        // Pull to refresh reruns the full load.
        refresh_layout.setOnRefreshListener {
            onRequestData(true)
        }
    }

    companion object {

        /**
         * Maps codes 1 to 4 to consultation labels; any other code returns an empty string. The
         * parameter shadows the roleType field.
         */
        fun getRoleTypeName(roleType: Int): String {
            return when (roleType) {
                1 -> {
                    //语音
                    "语音咨询"
                }
                2 -> {
                    //视频
                    "视频咨询"
                }
                3 -> {
                    // 见面咨询
                    "见面咨询"
                }
                4 -> {
                    //聊天
                    "聊天倾诉"
                }
                else -> ""
            }
        }
    }

    private fun loadAnswerMessage() {
        // Requests a pending answer for this role, sending roleType as a decimal string.
        val task = ParsedTask<PacketResponseBean<ChatCommentBean>>("/im/user/queryAnswerMessage", AnswerMessageType().type)
        task.addParams("roleType", roleType.toString())
        disposables.add(HttpTool.start(task, object : Response<PacketResponseBean<ChatCommentBean>> {

            @SuppressLint("CheckResult")
            override fun onSuccess(data: PacketResponseBean<ChatCommentBean>?) {

                if (data != null) {
                    val responseBean = data.getData()
                    // The flag is true only around this post, so this fragment's own chat_change
                    // subscriber skips its reload. Without it, each successful answer load would
                    // call onRequestData, which calls this method again.
                    postingAnswerEvent = true
                    EventBus.getDefault().post(EventBusBean(EventBusTypes.chat_change))
                    postingAnswerEvent = false
                    // The token, uid and room id from the extension data are stored in
                    // CommonConfig before any voice screen is launched below.
                    CommonConfig.getInstance().swToken = responseBean.getExtBean().getData().getToken()
                    CommonConfig.getInstance().swCid = responseBean.getExtBean().getData().getUid()
                    CommonConfig.getInstance().swRoomId = responseBean.getExtBean().getData().getRoomId()

                    // For a voice operation, start the sound, then open the voice screen unless it
                    // is already on top, so a second copy is not stacked.
                    if (responseBean.getExtBean().getOperation() == "voice") {
                        EventBus.getDefault().post(EventBusBean(EventBusTypes.startMp3))
                        if (ActivityTaskManager.getInstance().getTopActivity() !is VoiceChatSwActivity) {
                            VoiceChatSwActivity.launchFromComment(mActivity, responseBean)
                        }
                    }
                }

            }

            override fun onFailure(code: Int, msg: String?) {
            }
        }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Reacts only to chat_change events that this fragment did not post itself, by rebuilding
        // the sections and reloading.
        if (eventBusBean.type == EventBusTypes.chat_change && !postingAnswerEvent) {
            initRoleSections()
            onRequestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSate(eventBusBean: LoginStateEvent) {
        // State 1 resets the header, shows the empty message and clears the current role's
        // adapters with null. State 0 rebuilds the sections and reloads; any other state is
        // ignored.
        when (eventBusBean.state) {
            1 -> {
                setDefaultView()
                showEmptyText()
                if (roleType == 2) {
                    chattalkHomeAdapter.addAll(true, null)
                } else if (roleType == 1) {
                    dateListAdapter.addAll(true, null)
                    consultantAdapter.addAll(true, null)
                }
            }
            0 -> {
                initRoleSections()
                onRequestData(true)
            }
        }
    }
}
