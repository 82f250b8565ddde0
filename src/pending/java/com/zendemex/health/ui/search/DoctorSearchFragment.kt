/*
 * Shows doctor search results in a refreshable list that loads more pages on demand. A keyword
 * comes in over LiveDataBus on the channel keyed by FindSearchActivity's class name; onChanged
 * stores it, resets to page 1 and asks the ViewModel to search. Results come back through
 * doctorList. Page 1 replaces the list, or shows an empty placeholder when nothing is found; later
 * pages append. loadFinished stops the refresh and load-more spinners. The page and keyWord fields
 * are shared by the refresh and load-more listeners and by the result observer, which reads page
 * to decide between replacing and appending.
 */
package com.zendemex.health.ui.search

import android.view.View
import androidx.lifecycle.Observer
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.R
import com.zendemex.health.bean.SearchDoctorListBean
import com.zendemex.health.data.bean.EmptyBean
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import framework.shared.app.list.item.doctor.DoctorListItem
import com.zendemex.health.data.item.common.EmptyItem
import app.shared.core.support.context.AppHolder
import app.util3.ResourceUtils as ColorUtils
import com.zendemex.base.comm.LiveDataBus
import framework.shared.base.bus.entity.LiveDataEntity

class DoctorSearchFragment : HealthRefreshFragment<SearchViewModel>(), Observer<LiveDataEntity> {

    /**
     * One-based page number of the latest request.
     */
    private var page = 1

    /**
     * Stays empty until the bus delivers a keyword, so a pull-to-refresh before that searches with
     * an empty string.
     */
    private var keyWord = ""

    private fun initRecyclerView() {
        getRecycler()?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = getListAdapter()
            getListAdapter().setItems(getItems(), true, true)
        }
        getRefreshLayout()?.apply {
            setBackgroundColor(ColorUtils.getColor(R.color.color_F6F7F8))
            // Refresh restarts at page 1 and re-enables load-more, which an exhausted earlier
            // search may have turned off.
            setOnRefreshListener {
                page = 1
                getRefreshLayout()?.setEnableLoadMore(true)
                page=1
                getViewModel().searchDoctor(keyWord, page)
            }
            // hasMore reflects the hasMore flag of the last non-empty result.
            setOnLoadMoreListener {
                if (hasMore()) {
                    page++
                    getViewModel().searchDoctor(keyWord, page)
                } else {
                    getRefreshLayout()?.setEnableLoadMore(false)
                    getViewModel().getUiState().getToastMessage().postValue("没有更多数据了")
                    // No request is made on this path, so the spinner has to be stopped here
                    // rather than by loadFinished.
                    getRefreshLayout()?.finishLoadMore()
                }
            }
        }
    }

    override fun initData() {
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        getViewModel().doctorList.observe(this, object : Observer<CommonPageBean<SearchDoctorListBean>> {
            override fun onChanged(t: CommonPageBean<SearchDoctorListBean>?) {
                // Only a non-empty data list takes this path; a null result and an empty list both
                // fall to the else branch.
                if (t != null && t.data != null && t.data?.isNotEmpty() == true) {
                    setHasMore(t.hasMore)
                    if (page == 1) {
                        getItems().clear()
                    }
                    t.data.forEach {
                        getItems().add(DoctorListItem(it).apply {
                            setBackgroundRes(R.color.white)
                        })
                    }
                    // setItems resets the whole list for a new search; updateItems applies the
                    // appended items to the existing list.
                    if (page == 1) {
                        getListAdapter().setItems(getItems(), true, true)
                    } else {
                        getListAdapter().updateItems(getItems(), true)
                    }
                } else {
                    // Example: an empty page 1 replaces the list with the single placeholder item,
                    // while an empty page 3 keeps the loaded rows and just stops load-more.
                    if (page == 1) {
                        val head = EmptyItem(
                            EmptyBean(
                                "未搜索到相关内容",
                                R.drawable.app_icon_empty_box,
                                156,
                                139,
                                114,
                                R.color.color_999999,
                                15,
                                25
                            )
                        )
                        getItems().clear()
                        getItems().add(head)
                        getListAdapter().setItems(getItems(), true, true)
                    } else {
                        setHasMore(false)
                        getRefreshLayout()?.setEnableLoadMore(false)
                    }
                }
            }
        })
        // The spinners are stopped whatever value arrives, including null.
        getViewModel().loadFinished.observe(this, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                getRefreshLayout()?.finishRefresh()
                getRefreshLayout()?.finishLoadMore()
            }
        })
        // Also shows the message that load-more posts when no pages remain.
        getViewModel().getUiState().getToastMessage().observe(this, Observer<String> {
            UIToast.show(AppHolder.getApplication()!!, it)
        })
    }

    override fun createView(view: View) {
        initRecyclerView()
        // The fragment itself is the observer, with its own lifecycle as owner.
        LiveDataBus.getInstance().with(FindSearchActivity::class.java.name, LiveDataEntity::class.java)
            .observe(this, this)
    }

    override fun loadData() {
    }

    override fun onChanged(liveDataEntity: LiveDataEntity?) {
        // Only events of type 291 start a search, and their payload must be a String for the cast
        // to succeed.
        if (liveDataEntity != null && liveDataEntity.getType() == 291) {
            keyWord = liveDataEntity.getData() as String
            page = 1
            getRefreshLayout()?.setEnableLoadMore(true)
            getViewModel().searchDoctor(keyWord, page)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
