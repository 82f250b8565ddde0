/*
 * Shows a paged list of doctor registration cards for one work date, optionally filtered by a
 * search key. loadData asks the view model for a page using the base class cursor, and the page
 * comes back through cardBean to PageDataObserver. That observer replaces the list when the cursor
 * is null and appends to it otherwise. Refresh clears the cursor, and load more either fetches the
 * next page or appends an end-of-list hint. Tapping a card while logged in stores the card and
 * requests that doctor's schedule. The schedule returned through singleDoctorDateList then opens a
 * single registration dialog, or refills it on later taps.
 */
package com.zendemex.health.ui.custom.register

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.DoctorCalendarItemBean
import com.zendemex.health.bean.DoctorDetailBean
import com.zendemex.health.bean.HospitalBean
import com.zendemex.health.data.bean.Card163Bean
import com.zendemex.health.dialog.DoctorRegisterChoseDialog
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import com.zendemex.health.ui.custom.vm.PatientRegisterViewModel
import com.zendemex.health.account.AccountManager
import com.zendemex.health.utils.ListUtils
import app.shared.health.list.adapter.card.ActionCard
import app.shared.health.list.adapter.footer.HintItem
import com.zendemex.health.dialog.factory.DialogFactory
import app.shared.core.support.context.AppHolder
import app.consult.route.ConsultRouter

class DoctorRegisterListItemFragment : HealthRefreshFragment<PatientRegisterViewModel>() {

    /**
     * Read lazily so the arguments are only touched after newInstance has set them.
     * requireArguments throws if there are none, and a missing key yields 0.
     */
    private val mWorkDate by lazy { requireArguments().getLong(WORK_DATE_KEY, 0) }

    /**
     * Created on the first schedule result and reused after that, so this fragment holds at most
     * one dialog.
     */
    private var mRegisterDialog: DoctorRegisterChoseDialog? = null

    /**
     * Stays null until searchDoctor receives a non-null key. Because loadData passes it on,
     * refresh and load more keep the same filter.
     */
    private var mKey: String? = null

    override fun initViewModelAction() {
        super.initViewModelAction()
        // Finishes both the refresh and load-more animations, since either one may have started
        // the request.
        viewModel.loadFinished.observe(this) {
            getRefreshLayout()?.finishLoadMore()
            getRefreshLayout()?.finishRefresh()
        }
        viewModel.cardBean.observe(this, PageDataObserver(this))
        // The loading UI only shows when the host activity implements IActivity; otherwise the
        // event is ignored.
        viewModel.uiEvent.showLoadingEvent.observe(this) { message ->
            if (activity != null && activity is IActivity) {
                (requireActivity() as IActivity).showLoading(message)
            }
        }

        viewModel.uiEvent.dismissLoadingEvent.observe(this) {
            if (activity != null && activity is IActivity) {
                (requireActivity() as IActivity).dismissLoading()
            }
        }

        // Emits the schedule requested by doRegister for the last tapped card.
        viewModel.singleDoctorDateList.observe(this) {
            showRegisterDialog(it)
        }

    }

    /**
     * A null cursor requests the first page.
     */
    override fun loadData() {
        viewModel.searchDoctorRegister(mWorkDate, getCursor(), mKey)
    }

    class PageDataObserver(
            private val fragment: DoctorRegisterListItemFragment
    ) : Observer<CommonPageBean<CommonCardBean<Any>>?> {
        override fun onChanged(t: CommonPageBean<CommonCardBean<Any>>?) {
            // A null page and an empty page are handled alike. The cursor is not updated here, so
            // the next request reuses the previous cursor.
            if (t == null || t.data.isNullOrEmpty()) {
                // An empty first page replaces the whole list with only the hint and turns off
                // load more. An empty later page appends the hint below the existing items and
                // clears hasMore.
                if (fragment.getCursor() == null) {
                    val refreshLayout = fragment.getRefreshLayout()
                    refreshLayout?.setEnableLoadMore(false)
                    fragment.getDataList().clear()
                    fragment.getDataList().add(HintItem("暂时没有更多了～"))
                    fragment.getListAdapter().update(fragment.getDataList(), true, true)
                } else {
                    val hintItem = HintItem("暂时没有更多了～")
                    fragment.getDataList().add(hintItem)
                    fragment.getListAdapter().addData(listOf(hintItem), true)
                    fragment.setHasMore(false)
                    fragment.getRefreshLayout()?.setEnableLoadMore(false)
                }
                return
            }

            fragment.getLoadingLayout()
                    ?.clearViews()
            // No cursor yet means this is the first page, which replaces the list
            if (fragment.getCursor() == null) {
                fragment.getDataList().clear()
                // Every ActionCard among the converted items gets a tap action. The tap registers
                // only when the user is logged in; otherwise it routes to login.
                ListUtils.toItems(t.data, "医生挂号列表").let { items ->
                    items.filterIsInstance<ActionCard>().forEach {
                        it.setAction { card ->
                            if (AccountManager.getInstance().isLogin()) {
                                fragment.doRegister(card)
                            } else ConsultRouter.login(fragment.requireActivity())
                        }
                    }
                    fragment.getDataList().addAll(items)
                }
                fragment.getListAdapter()
                        .update(fragment.getDataList(), true, true)

            } else {
                ListUtils.toItems(t.data, "医生挂号列表").let { items ->
                    items.filterIsInstance<ActionCard>().forEach {
                        it.setAction { card ->
                            if (AccountManager.getInstance().isLogin()) {
                                fragment.doRegister(card)
                            } else ConsultRouter.login(fragment.requireActivity())
                        }
                    }
                    fragment.getDataList().addAll(items)
                    // Only the new page's items go to update, with false as the last flag. The
                    // first-page branch passes the whole list with true instead.
                    fragment.getListAdapter().update(items, true, false)
                }
            }

            // The cursor and hasMore are saved only after a non-empty page. loadData reads the
            // cursor, and LoadMoreListener reads hasMore.
            fragment.setCursor(t.cursor)
            fragment.setHasMore(t.getHasMore())
        }
    }

    class RefreshListener(
            private val layout: SmartRefreshLayout,
            private val fragment: DoctorRegisterListItemFragment
    ) : OnRefreshListener {
        override fun onRefresh(it: RefreshLayout) {
            // Turns load more back on after the empty-page or end-of-list paths turned it off.
            // Clearing the cursor makes loadData fetch the first page again.
            layout.setEnableLoadMore(true)
            fragment.setCursor(null)
            fragment.loadData()

        }
    }

    class LoadMoreListener(
            private val layout: SmartRefreshLayout,
            private val fragment: DoctorRegisterListItemFragment
    ) : OnLoadMoreListener {
        override fun onLoadMore(it: RefreshLayout) {
            // If hasMore is false, no request is made. The hint is appended and load more is
            // disabled, so it cannot fire again until a refresh or search turns it back on.
            if (fragment.hasMore()) {
                fragment.loadData()
            } else {
                val hintItem = HintItem("暂时没有更多了～")
                fragment.getDataList().add(hintItem)
                fragment.getListAdapter().addData(listOf(hintItem), true)
                layout.setEnableLoadMore(false)
            }
        }
    }

    override fun createView(v: View) {
        getRefreshLayout()?.apply {
            setOnRefreshListener(RefreshListener(this, this@DoctorRegisterListItemFragment))
            setOnLoadMoreListener(LoadMoreListener(this, this@DoctorRegisterListItemFragment))
        }

        getRecyclerView()?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = getListAdapter()
            // Binds whatever the data list already holds, which on first creation is empty.
            getListAdapter().update(getDataList(), true, true)
        }
    }

    fun searchDoctor(key: String?) {
        // A null key is ignored and the previous key is kept. A non-null key is stored even before
        // the fragment is prepared, so a later loadData uses it. Once prepared, the search
        // restarts from the first page.
        if (key != null) {
            mKey = key
            if (isPrepared()) {
                setCursor(null)
                getRefreshLayout()?.setEnableLoadMore(true)
                viewModel.searchDoctorRegister(mWorkDate, getCursor(), key)
            }
        }
    }

    /**
     * Card from the last register tap. It is held until the schedule arrives and is read in
     * showRegisterDialog.
     */
    private var mCardData: Card163Bean? = null

    /**
     * First step of a two-step flow. The dialog opens later, when singleDoctorDateList emits.
     */
    private fun doRegister(card: Card163Bean) {
        mCardData = card
        viewModel.getDoctorSchedule(card.doctorId)
    }

    private fun showRegisterDialog(data: List<DoctorCalendarItemBean>?) {
        // A null or empty schedule shows a toast and opens no dialog.
        if (data == null || data.isEmpty()) {
            UIToast.show(AppHolder.getContext(), "获取医生服务日历失败")
            return
        }

        // Without a stored card nothing is shown. The hospital and doctor beans are built from
        // card fields, with fixed values for everything else. card.name!! throws if the name is
        // null.
        mCardData?.let { card ->
            if (mRegisterDialog == null) {
                mRegisterDialog = DialogFactory.showDoctorRegister(
                        requireActivity(), card.dayType, card.timeStamp, HospitalBean(
                        0.0, 1, card.hospitalName, card.address, null, "0"
                ),
                        DoctorDetailBean(
                                card.doctorId, 0L, card.name!!, null, null, null, null, "", 0L, 0, null, 0, 0,
                                null, null, null, null, card.deptIds, card.deptStr, null, 0L, card.label, 0, 0.0, 0,
                                0, null, null, 0, null, null, 0, null, null, null, null, null
                        )
                        , data
                )
            } else {
                // While the existing dialog is still showing, the new schedule is dropped rather
                // than applied.
                if (mRegisterDialog?.isShowing == false) {
                    mRegisterDialog?.setData(
                            card.dayType, card.timeStamp, HospitalBean(
                            0.0, 1, card.hospitalName, card.address, null, "0"
                    ),
                            DoctorDetailBean(
                                    card.doctorId, 0L, card.name!!, null, null, null, null, "", 0L, 0, null, 0, 0,
                                    null, null, null, null, card.deptIds, card.deptStr, null, 0L, card.label, 0, 0.0,
                                    0, 0, null, null, 0, null, null, 0, null, null, null, null, null
                            ), data
                    )
                    mRegisterDialog?.show()
                }
            }

        }
    }

    /**
     * Nothing is loaded here; data arrives through loadData.
     */
    override fun initData() {
    }

    companion object {

        const val WORK_DATE_KEY = "work_date"

        /**
         * The work date is passed in the arguments bundle, so it is still there when the fragment
         * is recreated, and mWorkDate reads it back.
         */
        fun newInstance(workDate: Long): DoctorRegisterListItemFragment = DoctorRegisterListItemFragment().apply {
            val bundle = Bundle()
            bundle.putLong(WORK_DATE_KEY, workDate)
            arguments = bundle
        }

    }

}
