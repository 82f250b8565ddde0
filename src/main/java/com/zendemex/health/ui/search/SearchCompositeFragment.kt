/*
 * Runs the composite search tab. It waits for FindSearchActivity to post a keyword on LiveDataBus,
 * then requests homeSearch with type 1 and fills the adapter with the answer's sections.
 * onRequestData returns on an empty keyword, so nothing is searched before the first keyword
 * arrives. Tapping a test stores its id in scaleId and opens the test for result. refreshData
 * later uses that id to fetch the test's status and update its row. The loading, empty and error
 * states all appear in autoclearanimation.
 */
package com.zendemex.health.ui.search

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.http.task.ParsedTask
import app.model.Item
import app.request.TestStatusRequest
import app.util2.UrlRouter
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.BaseFragment
import com.zendemex.base.comm.LiveDataBus
import com.zendemex.health.R
import com.zendemex.health.adapter.search.SearchCompostAdapter
import com.zendemex.health.bean.TestStatusBean
import com.zendemex.health.bean.search.HomeSearchResp
import kotlinx.android.synthetic.main.fragment_base_list.*

/**
 * The composite tab of FindSearchActivity (homeSearchType 1): one section a content kind, in the order the server
 * gives in sortInt; "more" opens SearchListActivity with that kind, a test opens its page for result.
 */
class SearchCompositeFragment : BaseFragment(), Observer<Item> {

    // Empty until the first keyword is posted, then kept, so "more" and error retries search the
    // same word.
    private var keyword = ""
    // Set on each test tap, so refreshData asks about the test tapped last, or sends "" if none
    // was tapped.
    private var scaleId = ""
    private lateinit var compostAdapter: SearchCompostAdapter

    override fun initLayout(): Int = R.layout.fragment_base_list

    override fun onInitView(view: View) {
        super.onInitView(view)
        // Pull-to-refresh and load-more are both off, because each search result arrives as one
        // whole answer.
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setEnableLoadMore(false)
        compostAdapter = SearchCompostAdapter(requireContext())
        compostAdapter.setShowAllDataListener { title, start ->
            SearchListActivity.start(requireContext(), title, start, keyword)
        }
        compostAdapter.setOnSearchTestItemClickListener(object : SearchCompostAdapter.OnSearchTestItemClickListener {
            override fun onShowAll(id: String, type: String?) {
                scaleId = id
                UrlRouter.getInstance().openSchemeForResult(requireActivity(), type, FindSearchActivity.REQUEST_COMPOSITE)
            }
        })
        recy_list.layoutManager = LinearLayoutManager(requireContext())
        recy_list.adapter = compostAdapter
    }

    override fun onSetListener(view: View) {
        super.onSetListener(view)
        // The fragment itself is the lifecycle owner, so keywords reach onChanged only while it is
        // at least started, and observing stops when it is destroyed.
        LiveDataBus.getInstance().getChannel(FindSearchActivity::class.java.name, Item::class.java).observe(this, this)
    }

    override fun onRequestData(hidden: Boolean) {
        if (keyword.isEmpty()) {
            return
        }
        autoclearanimation.showLoadingAnim()
        val task = ParsedTask<HomeSearchResp>("/zendemex/app/homeSearch", object : TypeToken<ResponseBean<HomeSearchResp>>() {}.type)
        task.addParams("keyWord", keyword)
        task.addParams("homeSearchType", "1")
        disposables.add(HttpTool.start(task, object : Response<HomeSearchResp?> {
            override fun onSuccess(resp: HomeSearchResp?) {
                autoclearanimation.clearLoadingAnim()
                val sections = resp?.sortInt
                // A null answer, or one with no sections, empties the list and shows 未搜索到相关内容.
                if (resp == null || sections.isNullOrEmpty()) {
                    compostAdapter.clear()
                    autoclearanimation.showEmptyContent("未搜索到相关内容")
                    return
                }
                autoclearanimation.clearViews()
                // The whole answer is handed to the adapter before the section order that drives
                // its rows.
                compostAdapter.setHomeData(resp)
                compostAdapter.setItems(sections)
                // Scrolls back to the top so a new search does not open at the old scroll
                // position.
                ns_view.scrollTo(0, 0)
            }

            override fun onFailure(error: Int, msg: String?) {
                autoclearanimation.clearLoadingAnim()
                // The retry runs onRequestData again with the current keyword.
                autoclearanimation.showError { onRequestData(true) }
            }
        }))
    }

    /** After a test page returns: asks the status of the test last opened and shows it in its row. */
    fun refreshData() {
        val task = TestStatusRequest().apply { addParams("scaleId", scaleId) }
        disposables.add(HttpTool.start(task, object : Response<TestStatusBean?> {
            override fun onSuccess(bean: TestStatusBean?) {
                // A null status leaves the row unchanged, and a failed request is ignored.
                if (bean != null) {
                    compostAdapter.refreshItem(bean)
                }
            }

            override fun onFailure(error: Int, msg: String?) {
            }
        }))
    }

    /** A keyword posted by FindSearchActivity (code 291) searches again. */
    override fun onChanged(item: Item?) {
        if (item != null && item.code == FindSearchActivity.SEARCH_REQUEST_CODE) {
            // For this code the payload is expected to be the keyword String, and each new keyword
            // replaces the old one before searching again.
            keyword = item.payload as String
            onRequestData(true)
        }
    }
}
