/*
 * Shows a paged list of evaluations for one parent id, loaded through the refresh base class from
 * the score comment receiver path. initConfig sets the path, adapter, page size and Gson response
 * type. initView binds the list and reads the parentId and type arguments, which addParamsByPage
 * then adds to every page request. Loaded pages go to the adapter, and a failure shows either a
 * retry view or an empty-state message.
 */
package com.zendemex.health.ui.home.consultation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util2.init
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseRefreshFragment
import com.zendemex.base.network.FormTask
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.adapter.EvaluationConsultantAdapter
import com.zendemex.health.bean.ConsultantEvaluateBean

class EvaluationFragment : BaseRefreshFragment<ConsultantEvaluateBean>() {
    private var mParentId: String = ""
    private var contentId: String = ""
    private var type: String = ""

    companion object {

        /**
         * Both arguments are always stored here, and initView relies on that because it
         * force-unwraps them, so building the fragment any other way makes initView throw.
         */
        fun newInstance(doctorId: String, type: String): EvaluationFragment {
            val fragment = EvaluationFragment()
            val bundle = Bundle()
            bundle.putString("parentId", doctorId)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }


    // Gson type of the paged evaluation list response
    class EvaluationResponseType :
        TypeToken<ResponseBean<ResponseDataBean<ConsultantEvaluateBean>>>() {

    }

    override fun addParamsByPage(task: FormTask<*>) {
        super.addParamsByPage(task)
        task.addParams("parentId", mParentId)
        // The type argument picks one of three businessId values. Any other value, including an
        // empty string, falls back to the same value as type "1".
        when (type) {
            "1" -> {
                task.addParams("businessId", "60701")
            }
            "2" -> {
                task.addParams("businessId", "60702")
            }
            "3" -> {
                task.addParams("businessId", "60703")
            }
            else -> {
                task.addParams("businessId", "60701")
            }
        }

    }


    override fun initConfig() {
        path = "/interaction/score/getScoreCommentReceiverList"
        mAdapter = EvaluationConsultantAdapter(mActivity, 1)
        pageSize = 10
        pagedMode = true
        // The TypeToken subclass keeps the nested generic type at runtime, so the response can be
        // parsed into the wrapper beans.
        responseType = EvaluationResponseType().type
    }

    override fun netWorkError() {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .clearViews()
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .showNetworkError {
                // Retry empties the adapter and refreshes the list before requesting again with
                // true, so the reload starts from an empty list.
                mAdapter.clear()
                mAdapter.notifyDataSetChanged()
                onRequestData(true)
            }
    }

    override fun initView(v: View) {
        super.initView(v)
        requireView().findViewById<RecyclerView>(R.id.recy_list).init(mActivity, mAdapter, 10)
        val arguments = arguments
        // Throws if the bundle or either key is missing.
        this.mParentId = arguments?.getString("parentId")!!
        this.type = arguments?.getString("type")!!
    }

    override fun initLayout(): Int {
        return R.layout.fragment_base_list
    }

    override fun requestOK(list: List<ConsultantEvaluateBean>?) {
        // The current refreshing flag is passed along, so the adapter can tell a reload apart from
        // a following page.
        mAdapter.setOrAppendItems(refreshing, list)
    }

    override fun requestError(msg: String?) {
        // The empty-state view only appears when nothing is listed yet, so a failed later page
        // leaves the loaded items on screen.
        if (!mAdapter.hasItems()) {
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                .showEmptyWithIcon("暂时没有数据～", R.drawable.list_not)
        }
    }
}
