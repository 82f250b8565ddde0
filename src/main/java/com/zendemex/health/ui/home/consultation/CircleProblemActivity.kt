/*
 * Shows a paged list of consultant replies for one doctor and opens the related moment when a
 * reply is tapped. initConfig sets the adapter, page size and Gson response type. initView then
 * picks the endpoint from the "tag" extra and stores the "doctorId" extra, which addExtraParams
 * adds to every request. Results go through requestOK into the adapter. The two error hooks either
 * reset the list behind a retry action or show an empty state.
 */
package com.zendemex.health.ui.home.consultation

import app.http.task.BaseTask
import android.content.Context
import android.content.Intent
import android.view.View
import app.util2.init
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.recycler.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.network.FormTask
import com.zendemex.health.R
import com.zendemex.health.adapter.CircleProblemConsultantAdapter
import com.zendemex.health.base.IRefreshActivity2
import com.zendemex.health.bean.ConsultantReplyBean
import com.zendemex.health.ui.circle.GroupNewsDetailsActivity
import kotlinx.android.synthetic.main.activity_base_list.*

class CircleProblemActivity : IRefreshActivity2<ConsultantReplyBean>() {

    private var mDoctorId: String? = ""

    // Subclassing TypeToken keeps the full generic type, so the parser can rebuild the nested
    // response wrapper around each reply.
    class ReplyTypeToken : TypeToken<ResponseBean<ResponseDataBeanInt<ConsultantReplyBean>>>()

    override fun netWorkError() {
        autoclearanimation.clearViews()
        /**
         * Retrying empties the adapter first, so the refreshed first page does not appear after
         * stale rows.
         */
        autoclearanimation.showNetworkError(View.OnClickListener {
            mAdapter.clear()
            mAdapter.notifyDataSetChanged()
            refresh(true)
        })
    }

    override fun requestError(msg: String?) {
        // Only an empty list shows the placeholder, so rows already loaded stay visible when a
        // later page fails.
        if (!mAdapter.hasItems()) autoclearanimation.showEmptyWithIcon("暂时没有数据～", R.drawable.list_not)
    }

    override fun initConfig() {
        path = "zendemex/consulting/getConsultantGroupReply"
        mAdapter = CircleProblemConsultantAdapter(this)
        // With MAX_COUNT at 11, this requests pages of 10 items.
        pageSize = MAX_COUNT - 1
        responseType = ReplyTypeToken().type
    }

    override fun initView() {
        super.initView()
        toolbar.setTitle("回答")

        val type = intent.getStringExtra("tag")
        mDoctorId = intent.getStringExtra("doctorId")
        // tag "3" loads replies from the consulting endpoint, anything else from the talk endpoint
        path = if (type == "3") {
            "/zendemex/consulting/getConsultantGroupReply"
        } else {
            "/zendemex/talk/getConsultantGroupReply"
        }
        recy_list.init(this, mAdapter)
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewType: Int, view: View, position: Int) {
                val intent = Intent(currentActivity, GroupNewsDetailsActivity::class.java)
                // The item is cast to ConsultantReplyBean, so the adapter must hold only that type
                // here.
                intent.putExtra("momentId",(mAdapter.getItem(position) as ConsultantReplyBean).ext.momentId)
                startActivity(intent)
            }
        })
    }

    override fun addExtraParams(task: BaseTask<*>) {
        super.addExtraParams(task)
        task.addParams("doctorId", mDoctorId)
    }

    override fun requestOK(list: MutableList<ConsultantReplyBean>?) {
        // The refreshing flag is passed along so the adapter can handle a refresh differently from
        // a later page.
        mAdapter.setOrAppendItems(refreshing, list)
    }

    override fun initLayout(): Int {
        return R.layout.activity_base_list
    }

    companion object {
        const val MAX_COUNT = 11

        fun start(context: Context, doctorId: String, tag: String) {
            val intent = Intent(context, CircleProblemActivity::class.java)
            intent.putExtra("tag", tag)
            intent.putExtra("doctorId", doctorId)
            context.startActivity(intent)
        }
    }
}
