/*
 * Shows a paged list of one notice kind. onRequestData always reloads from page one, and loadData
 * sends the kind, the page and a limit of 20. The answer replaces or extends the adapter's rows
 * before the empty view is updated. A tap opens the notice's jumpUrl, or its scheme when jumpUrl
 * is empty. doSelfOperate posts the kind on RainDataBus under the message list's clear key.
 */
package com.zendemex.health.ui.message.list

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.request.MessageListRequest2
import app.util2.UrlRouter
import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.BaseFragment
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.adapter.SystemMessageAdapter
import com.zendemex.health.bean.MessageDetailBean
import com.zendemex.health.health_util.bus.RainDataBus

/**
 * The notices of one kind (SystemNotifyActivity's content): a page of 20 at a time; a notice with
 * a link opens it.
 */
class AppMessageFragment : BaseFragment() {

    companion object {
        private const val KEY_MSG_TYPE = "msg_type"
        private const val KEY_DOCTOR_ID = "doctor_id"

        fun newInstance(msgType: Int, doctorId: String?): AppMessageFragment {
            return AppMessageFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_MSG_TYPE, msgType)
                    putString(KEY_DOCTOR_ID, doctorId)
                }
            }
        }
    }

    /**
     * Read lazily because newInstance sets the arguments after construction, and requireArguments
     * in a plain field initializer would throw. A missing value falls back to the system kind.
     */
    private val msgType by lazy { requireArguments().getInt(KEY_MSG_TYPE, SystemNotifyActivity.MSG_TYPE_SYSTEM) }
    private val adapter = SystemMessageAdapter(null)
    /**
     * The last page requested; 0 means none yet, so the first request sends page 1.
     */
    private var page = 0

    override fun initLayout(): Int = R.layout.fragment_app_message

    override fun initView(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.recyclerview)
        list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        list.adapter = adapter
        adapter.setOnItemClickListener(list) { _, _, position ->
            val content = adapter.getItem(position)?.content ?: return@setOnItemClickListener
            val link = if (!TextUtils.isEmpty(content.jumpUrl)) content.jumpUrl else content.scheme
            if (!TextUtils.isEmpty(link)) UrlRouter.getInstance().openUrl(requireActivity(), link)
        }
    }

    override fun onRequestData(hidden: Boolean) {
        loadData(true)
    }

    private fun loadData(refresh: Boolean) {
        if (refresh) page = 0
        val task = MessageListRequest2()
        task.addParams("msgType", msgType.toString())
        // Pre-increment means a refresh sends page 1 and each later call the next page. The
        // counter moves on even if that request fails.
        task.addParams("page", (++page).toString())
        task.addParams("limit", "20")
        disposables.add(HttpTool.start(task, object : Response<ResponseDataBean<MessageDetailBean>> {
            override fun onSuccess(data: ResponseDataBean<MessageDetailBean>?) {
                // The rows are cleared only when the answer arrives, so the old list stays visible
                // while a refresh loads.
                if (refresh) adapter.clear()
                data?.list?.let { adapter.addAll(it) }
                adapter.notifyDataSetChanged()
                showEmptyIfNone()
            }

            override fun onFailure(code: Int, msg: String?) {
                // A failed refresh empties the list and shows the empty view, not an error view.
                if (refresh) adapter.clear()
                adapter.notifyDataSetChanged()
                showEmptyIfNone()
            }
        }))
    }

    private fun showEmptyIfNone() {
        // Returns without doing anything when the view is gone, for example when an answer arrives
        // after the view was destroyed.
        val empty = view?.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation) ?: return
        if (adapter.size() == 0) {
            empty.showEmptyWithIcon("暂无消息~", R.drawable.msg_icon_empty)
        } else {
            empty.clearViews()
        }
    }

    /**
     * On back: the notices of this kind count as read in the message list. The back press itself
     * is not consumed.
     */
    fun doSelfOperate(): Boolean {
        // The kind goes out as a string, so msgType 3 is posted as "3".
        RainDataBus.with<String>(MessageSystemFragment.KEY_CLEAR_MESSAGE_TYPE).post(msgType.toString())
        return false
    }
}
