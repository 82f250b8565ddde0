/*
 * Shows a paged list of psychological tests in a RecyclerView inside a NestedScrollView, fetching
 * pages from "/scale/getClassList" by cursor. onRequestData always starts from cursor 0, and
 * reaching the bottom of the scroll view either loads the next page or shows an end footer,
 * depending on the hasMore flag from the last response. The network callback and the scroll
 * listener share cursor, hasMore and isLoadingMore. Tapping an item records its id, hands it to
 * the BackScale callback and opens its scheme for a result.
 */
package com.zendemex.health.ui.home.psychological

import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseFragment
import com.zendemex.base.bean.ResponseDataBeanInt
import app.http.task.ParsedTask
import app.health.util.HealthLog
import com.zendemex.health.R
import com.zendemex.health.adapter.ChoiceTestAdapter
import com.zendemex.health.bean.TestListBean
import app.util3.ScreenUtils2
import com.zendemex.health.handler.GlobalHandler
import com.zendemex.health.listener.BackScale
import app.listener2.InfoCallback
import com.zendemex.health.ui.MainActivity
import app.util2.UrlRouter
import app.util2.init

class PsychologicalTestHomeListFragment : BaseFragment() {

    private var back: BackScale? = null
    /**
     * Position the next page is requested from. It is reset to 0 on refresh and replaced by the
     * server-returned cursor after each successful response.
     */
    private var cursor: Long = 0
    private var scaleId: String? = null

    private var hasMore: Boolean = false //是否有下一页
    /**
     * Set when a next-page request starts and cleared in onWillComplete, so the scroll listener
     * does not start a second page load while one is pending.
     */
    private var isLoadingMore: Boolean = false
    val mAdapter by lazy {
        ChoiceTestAdapter(
            mActivity, 0, true

        )
    }

    /**
     * Comes from the arguments set by newInstance. When it is 1, the end-of-list footer gets an
     * extra 81 dp converted to pixels; otherwise it gets 0.
     */
    private val mFix: Int by lazy { requireArguments().getInt(KEY_FIX, 0) }
    private val mHandler by lazy { GlobalHandler(requireActivity().mainLooper, this) }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        const val KEY_FIX = "key_fix"

        fun newInstance(fix: Int = 0): PsychologicalTestHomeListFragment {
            val fragment = PsychologicalTestHomeListFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_FIX, fix)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_norefresh_list
    }

    /**
     * Always reloads from the first page, whatever the value of initial is.
     */
    override fun onRequestData(initial: Boolean) {
        getListData(true)
    }

    fun setBack(backScale: BackScale) {
        back = backScale
    }

    /**
     * A refresh only resets cursor and leaves isLoadingMore as it is. A next-page load keeps the
     * current cursor and marks loading as in progress. Each request asks for 10 items from
     * category 0.
     */
    private fun getListData(isRefresh: Boolean) {
        if (isRefresh) {
            cursor = 0
        } else {
            isLoadingMore = true
        }
        val request = ParsedTask<ResponseDataBeanInt<TestListBean>>(
            "/scale/getClassList",
            object : TypeToken<ResponseBean<ResponseDataBeanInt<TestListBean>>>() {}.type
        )
        request.addParams("cursor", "$cursor")
        request.addParams("limit", "10")
        request.addParams("categoryId", "0")
        disposables.add(HttpTool.start(request, object :
            Response<ResponseDataBeanInt<TestListBean>> {

            override fun onSuccess(page: ResponseDataBeanInt<TestListBean>?) {

                // A null page leaves the items, cursor and hasMore unchanged.
                if (page == null) return

                //设置数据
                mAdapter.setOrAppendItems(isRefresh, page.list)

                // The following request continues from the cursor the server returned, not from a
                // locally counted offset.
                cursor = page.cursor
                hasMore = page.haveMore


            }

            // Clears the loading flag and switches the footer to state 19 when the request
            // completes.
            override fun onWillComplete(what: Int) {
                isLoadingMore = false
                mAdapter.refreshFooter(19)
            }

            // Failures are ignored, so cursor and hasMore keep their previous values. A later
            // scroll to the bottom requests the same cursor again if hasMore is still true.
            override fun onFailure(i: Int, s: String?) {}
        }))
    }

    fun onRequestData2(isRefresh: Boolean) {
        getListData(isRefresh)
    }

    private fun onScrollDown(offset: Int) {
        HealthLog.e("mylog", "onScrollDown")
        // The bottom bar is only hidden when the fragment is hosted in MainActivity.
        if (activity is MainActivity) {

            (activity as MainActivity).hideBottom(offset)
        }
    }

    // Shows the "no more" footer or loads the next page
    private fun onScrollToBottom() {
        if (!hasMore) {
            mAdapter.refreshFooter(20,
                if (mFix == 1) ScreenUtils2.instance.dp2px((80 + 1).toFloat()) else 0)
        } else {
            mAdapter.refreshFooter(18)
            onRequestData2(false)
        }
    }

    private fun onScrollUp(offset: Int) {
        Log.d("mylog", "onScrollUp")
        if (activity is MainActivity) {

            (activity as MainActivity).showBottom(offset)
        }
    }

    override fun initView(v: View) {
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_list)
        mRecyclerView.init(mActivity, mAdapter, size = 10, lastMarginVisibility = false)

        mAdapter.setOnTestItemClickListener(object : InfoCallback {
            override fun onInfoReady(id: String,
                                     scheme: String?,
                                     arg1: String?,
                                     arg2: String?) {
                // Stores the tapped test's id and notifies back, if one is set, before launching
                // the scheme with request code 1013.
                scaleId = id
                back?.onText(id)
                UrlRouter.getInstance().openSchemeForResult(requireActivity(),
                    scheme,
                    1013)
            }

        })

        val mScrollView = requireView().findViewById<NestedScrollView>(R.id.nested_scrollView)


        mScrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                val view = v.getChildAt(0)

                // Largest reachable scrollY, found by subtracting the viewport height from the
                // content height. For example, 2400 px of content in a 1600 px viewport gives 800,
                // so loading triggers only when scrollY is exactly 800.
                val offset = view.measuredHeight - v.measuredHeight

                //滑动到最后一个Item时scroll的位置
                if (scrollY == offset) {
                    //执行加载
                    if (!hasMore) {
                        mAdapter.refreshFooter(20,
                            if (mFix == 1) ScreenUtils2.instance.dp2px((80 + 1).toFloat()) else 0)
                    } else if (!isLoadingMore) {
                        mAdapter.refreshFooter(18)
                        onRequestData2(false)
                    }
                }
            })




        // Footer state 18 is shown before the first page arrives.
        mAdapter.refreshFooter(18)
    }
}
