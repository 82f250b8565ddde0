/*
 * Shows a vertical card list whose request path and exclude keys come from the bundle built by
 * newInstance. initConfig passes the path and the Gson response type to the base class. initView
 * filters mData into mListData and hands that list to the adapter. addParams adds the saved
 * business params to each form request.
 */
package com.zendemex.health.ui.common

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.network.FormTask
import com.zendemex.health.base.ICommonFragment
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.ConsultListEntity

class CommonNormalFragment : ICommonFragment<CommonCardBean<Any>>() {

    companion object {
        const val KEY_PATH = "key_path"
        const val KEY_EXCLUDE = "key_exclude"

        /**
         * The default excludeList is empty, so shouldExclude keeps every card unless the caller
         * passes keys.
         */
        fun newInstance(
            path: String,
            excludeList: ArrayList<String> = ArrayList()
        ): CommonNormalFragment {
            val fragment = CommonNormalFragment()
            val args = Bundle()
            args.putString(KEY_PATH, path)
            args.putStringArrayList(KEY_EXCLUDE, excludeList)
            fragment.arguments = args
            return fragment
        }
    }

    private val mInternetPath by lazy {
        requireArguments().getString(KEY_PATH, "")
    }

    private val mExcludeList by lazy {
        // The !! holds because newInstance always stores the list; a fragment built without that
        // key throws here.
        requireArguments().getStringArrayList(KEY_EXCLUDE)!!
    }

    private val mData = ArrayList<CommonCardBean<Any>>()
    private val mListData = ArrayList<CommonCardBean<Any>>()

    override fun initConfig() {
        val mPath: String = requireArguments().getString(KEY_PATH, "")
        this.mPath = mPath
        // The base class parses replies as a ResponseBean wrapping a ResponseDataBeanInt of
        // ConsultListEntity.
        mJsonTypeToken = object : TypeToken<ResponseBean<ResponseDataBeanInt<ConsultListEntity>>>() {}.type
    }

    override fun initView(v: View) {
        super.initView(v)

        mRecyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // mData must be filled before excludeData reads it; since createCeilingData only clears
        // it, the adapter starts empty.
        createCeilingData()
        excludeData()
        mAdapter!!.replaceItems(mListData)
        mRecyclerView.adapter = mAdapter
    }

    private fun createCeilingData() {
        mData.clear()
    }

    private fun excludeData() {
        mListData.clear()
        Log.d("mylog", "exclude is $mExcludeList")
        mData.forEach {
            if (!shouldExclude(it)) {
                mListData.add(it)
            }
        }
    }

    override fun netWorkError() {}

    override fun requestError(msg: String?) {}

    override fun requestOK(list: List<CommonCardBean<Any>?>) {}

    private fun shouldExclude(data: CommonCardBean<Any>): Boolean {
        // The result depends only on mExcludeList, not on data: for example ["2","1"] excludes
        // every card and ["2"] excludes none.
        if (mExcludeList.isEmpty()) {
            return false
        }
        var exclude = false
        for (key in mExcludeList) {
            if (key == "1") {
                exclude = true
            }
        }
        return exclude
    }

    override fun saveBusinessParams(key: String, value: Any) {
        // Saving the same key again overwrites the earlier value.
        mBusinessParamsMap[key] = value
    }

    override fun addParams(formTask: FormTask<*>) {
        super.addParams(formTask)
        for ((key, value) in mBusinessParamsMap) {
            formTask.addParams(key, value.toString())
        }
        // If "musicType" was never saved, the map returns null and the value sent is the string
        // "null".
        formTask.addParams("type", mBusinessParamsMap.get("musicType").toString())
    }
}
