/*
 * Shows a list of tags that arrive on a bus channel rather than from a request. initView binds the
 * adapter to the list and observes the sticky value under KEY_TAG. It copies the first non-empty
 * list into mDataList and hands that list to the adapter. onRequestData does nothing.
 */
package com.zendemex.health.ui.home.consultation.area

import androidx.lifecycle.Observer
import app.util2.init
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.health_util.bus.RainDataBus
import com.zendemex.ws.adapter.DialogAreaAdapter
import com.zendemex.ws.bean.TagParser
import kotlinx.android.synthetic.main.activity_consultant_area_all.*

class ConsultantAllAreaActivity : IActivity() {

    companion object {
        const val KEY_TAG = "key_tag"
    }

    private val mAreaAdapter by lazy { DialogAreaAdapter(this) }

    // This flag is set once the first non-empty list is taken, so later emissions neither refill
    // nor duplicate the list.
    private var mAlreadySet = false

    private var mDataList = arrayListOf<TagParser>()

    override fun initView() {
        toolbar.setTitle("细分擅长领域")
        try {
            recycler_list.init(this,mAreaAdapter)
            RainDataBus.instance.with<List<TagParser>>(KEY_TAG)
                .observeSticky(this, true,
                    Observer {
                        // A null or empty list leaves the flag unset, so a later non-empty list
                        // can still fill the screen.
                        if (!mAlreadySet && it != null && it.isNotEmpty()) {
                            mDataList.addAll(it)
                            mAreaAdapter.items = mDataList
                            mAlreadySet = true
                        }
                    })
        }catch (e:Throwable){
            Log.d("mylog","擅长领域解析失败--- ${Gson().toJson(e)}")
        }
    }

    override fun initLayout(): Int = R.layout.activity_consultant_area_all

    override fun onRequestData() {

    }
}
