/*
 * Shows talkers in a paged list, ten per page, loaded from the talker list endpoint. Each page
 * request sends type 1, the optional key and value given to newInstance, and every non-empty
 * filter stored by setFilter. setFilter merges new filters and reloads once the fragment is
 * attached. Results replace or append depending on the refresh state. Scroll state changes are
 * posted on EventBus as AssistantEvent 1 or 2, except while the adapter is empty.
 */
package com.zendemex.health.ui.home.chattalk

import android.os.Bundle
import android.view.View

import com.zendemex.base.BaseRefreshFragment
import com.zendemex.base.network.FormTask
import com.zendemex.health.R
import com.zendemex.health.adapter.ChatTalkAdapter
import com.zendemex.health.bean.AssistantEvent
import com.zendemex.health.bean.ChatTalkListBean
import com.zendemex.health.widget.NestedScrollingView

import app.health.util.StringUtils
import app.util2.init

import kotlinx.android.synthetic.main.fragment_base_list.*

import org.greenrobot.eventbus.EventBus

import java.util.HashMap

/** 倾诉者列表页 */
class ChatTalkFragment : BaseRefreshFragment<ChatTalkListBean>() {

    /**
     * Optional extra parameter name and value, read from the arguments in initView and sent only
     * when both are non-empty.
     */
    private var mKey: String? = null
    private var mValue: String? = null
    private var areas: String? = null

    override fun addParamsByPage(formTask: FormTask<*>) {
        super.addParamsByPage(formTask)
        formTask.addParams("type",  "1")

        if (StringUtils.isNotEmpty(mKey)  && StringUtils.isNotEmpty(mValue)) {
            formTask.addParams(mKey!!,  mValue)
        }

        // Holds the filters merged by setFilter, and entries with empty values are stored there
        // but skipped here.
        val iterator = mParamsMap.entries.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            if (StringUtils.isNotEmpty(element.value)) {
                formTask.addParams(element.key,  element.value)
            }
        }


    }

    /**
     * Entries are merged, so keys from earlier calls remain until they are overwritten. If the
     * fragment is not attached yet, the filters are only stored and go out with the next request.
     */
    fun setFilter(paramsMap: HashMap<String, String>){
        for (entry in paramsMap.entries){
            if (entry.value != null){
                mParamsMap[entry.key] = entry.value
            }
        }
        if (mActivity == null) {
            return
        }
        onRequestData(true)
    }
    companion object {
        fun newInstance(key: String?, value: String?): ChatTalkFragment {
            val args = Bundle()
            // These argument keys must match the ones that initView reads back.
            args.putString("mKey", key)
            args.putString("mValue", value)
            val fragment = ChatTalkFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun initConfig() {
        path = "/acme/talk/getTalkerList"
        mAdapter = ChatTalkAdapter(mActivity, "倾诉列表页")
        pagedMode = true
        pageSize =  10
        // The Gson type of the whole response wrapper, taken from ChatTalkListType.
        responseType = ChatTalkListType().type
    }

    override fun netWorkError() {
        autoclearanimation.clearViews()
        autoclearanimation.showNetworkError(View.OnClickListener {
            // Retry empties the list before it reloads with refresh set to true.
            mAdapter.clear()
            mAdapter.notifyDataSetChanged()
            onRequestData(true)
        })
    }

    override fun initView(v: View) {
        super.initView(v)

        recy_list.init(mActivity, mAdapter)

        arguments?.let {
            mKey = it.getString("mKey")
            mValue = it.getString("mValue")
        }

        ns_view.setOnStateChange(object: NestedScrollingView.OnStateChangeListener{
            override fun onStateChanged(state: Int) {

                if ((mAdapter as ChatTalkAdapter).isEmptyState() ) {
                    return
                }
                // State 1 posts AssistantEvent(1), and any other state posts AssistantEvent(2).
                if (state == 1) {
                    EventBus.getDefault().post(AssistantEvent(1))

                } else {
                    EventBus.getDefault().post(AssistantEvent(2))

                }
            }

        })
    }

    override fun requestOK(list: MutableList<ChatTalkListBean>?) {
        autoclearanimation.clearViews()
        // isRefreshing decides whether the page replaces the items or is appended to them.
        mAdapter.setOrAppendItems(isRefreshing, list)
    }

    override fun requestError(msg: String?) {
        // A failed refresh drops the old items so the empty view shows, while a failed later page
        // keeps the items already loaded.
        if (isRefreshing)
            mAdapter.clear()
        if (mAdapter.hasItems()) return
        autoclearanimation.showEmptyWithIcon("暂时没有数据～",  R.drawable.list_not)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_base_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
