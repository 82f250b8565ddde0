/*
 * Shows the consultant's services in two pager tabs: one fragment lists status 1 and one lists
 * status 0. A magic indicator above the pager carries a count in each tab title. initView builds
 * the titles and fragments and binds the indicator to the view pager, and fragments report their
 * sizes back through setTitleSize. updateServiceData and deleteServiceData post changes to the
 * server and, on success, make the fragment lists reload; each request is held in disposables.
 * After an edit screen returns a saved result, onActivityResult rebuilds the screen and offers a
 * dialog leading to AddServiceTimeActivity.
 */
package com.zendemex.ws.ui.me

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.health.util.HealthLog
import com.zendemex.health.adapter.ClassIndicatorAdapter
import app.http.task.ParsedTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.ws.ui.service.AddServiceTimeActivity
import com.zendemex.ws.ui.service.EditServiceActivity
import dialog.helper.DialogHelper
import kotlinx.android.synthetic.main.activity_my_consult_service_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MyConsultServiceListActivity : IActivity() {

    /**
     * Count for the status-1 tab, kept so setTitleSize can rebuild both titles when only one count
     * changes.
     */
    private var tabSize1: Int = 0

    /**
     * Count for every status other than 1, shown in the second tab.
     */
    private var tabSize2: Int = 0

    override fun initLayout(): Int {
        return R.layout.activity_my_consult_service_list
    }

    /**
     * Index 0 holds the status-1 fragment and index 1 the status-0 fragment; the refresh calls in
     * updateServiceData and deleteServiceData rely on this order.
     */
    private val mFragmentConsults: MutableList<MyConsultServiceListFragment> =
        mutableListOf()

    /**
     * A single adapter instance is shared, so titles cleared and re-added in initView and
     * setTitleSize reach the same navigator.
     */
    private val indicatorAdapter by lazy(::ClassIndicatorAdapter)
    private val tabs: MutableList<String> = mutableListOf()


    override fun initView() {

        // initView also runs again from onActivityResult, so the tab list is cleared first and the
        // fragments are created only once to avoid duplicates.
        tabs.clear()
        // Counts start at zero until fragments report sizes, and setTitleSize writes tabs[0] and
        // tabs[1], so initView must run before it.
        tabs.add("服务中(0)")
        tabs.add("仓库中(0)")

        if (mFragmentConsults.isEmpty()) {
            mFragmentConsults.add(
                MyConsultServiceListFragment(status = 1)
            )

            mFragmentConsults.add(
                MyConsultServiceListFragment(status = 0)
            )
        }


        // With a limit of 2 and only two pages, switching tabs does not tear down the other
        // fragment's view.
        view_page.offscreenPageLimit = 2

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.lineWidthDp = 13
        // Adjust mode spreads the two titles evenly across the indicator width.
        commonNavigator.isAdjustMode = true

        magic_indicator.navigator = commonNavigator
        indicatorAdapter.clearTitles()
        indicatorAdapter.addTitles(tabs)
        indicatorAdapter.notifyTitlesChanged()
        // Drops the previous adapter so that a repeated initView rebinds the fragment list.
        view_page.adapter = null

        // The adapter reads the shared fragment list, so a rebuild reuses the same fragment
        // instances rather than new ones.
        view_page.adapter = MyFragmentPagerAdapter(supportFragmentManager, mFragmentConsults)

        ViewPagerHelper.bind(magic_indicator, view_page)

        indicatorAdapter.setListener(object : ClassIndicatorAdapter.OnTitleClickListener {
            override fun onItemClick(position: Int) {
                view_page.currentItem = position
            }
        })

    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the other stays
     * started.
     */
    class MyFragmentPagerAdapter(fm: FragmentManager, val fragment: List<MyConsultServiceListFragment>) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return fragment.size
        }

        override fun getItem(position: Int): Fragment {
            return fragment[position]
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 with result code 2 rebuilds the tabs and rebinds the fragments, then shows a dialog
        // whose action opens AddServiceTimeActivity and closes this screen.
        if (requestCode == EditServiceActivity.REQUEST_CODE_SERVICE && resultCode == EditServiceActivity.RESULT_CODE_SAVED) {
            initView()
            // The dialog's single action opens the time screen with 0 and then closes this
            // activity.
            DialogHelper.showSingleActionDialog(this) {
                AddServiceTimeActivity.start(this@MyConsultServiceListActivity, 0)
                finish()
            }
        }
    }

    /**
     * 编辑单条服务
     * @param serviceId Long
     * @param status Int
     * @param top Int
     * @param listOrder Int
     * @param targetServiceId Long
     * @param targetListOrder Int
     */
    fun updateServiceData(
        serviceId: Long,
        status: Int,
        top: Int,
        listOrder: Int,
        targetServiceId: Long = -1,
        targetListOrder: Int = -1
    ) {
        // Only serviceId is always sent, and -1 in status, top or listOrder leaves that field out.
        // When listOrder is given, the move target fields are sent with it and stay -1 if the
        // caller omits them. For example, updateServiceData(5, -1, 1, -1) sends just serviceId=5
        // and top=1.
        val task = ParsedTask<Any>(
            "/zendemex/Consultant/updateServiceItem",
            object : TypeToken<ResponseBean<Any>>() {}.type
        )

        task.addParams("serviceId", serviceId.toString())

        if (status != -1) {
            task.addParams("status", status.toString())
        }

        if (top != -1) {
            task.addParams("top", top.toString())
        }

        if (listOrder != -1) {
            task.addParams("listOrder", listOrder.toString())
            task.addParams("moveServiceId", targetServiceId.toString())
            task.addParams("moveListOrder", targetListOrder.toString())
        }

        disposables.add(
            HttpTool.start(task, object : Response<Any> {

                override fun onSuccess(data: Any?) {
                    HealthLog.error("consult--", "编辑单条服务 成功  ")
                    // Both lists reload because a status change can move an item from one tab to
                    // the other.
                    mFragmentConsults[0].refresh()
                    mFragmentConsults[1].refresh()
                }

                override fun onFailure(code: Int, msg: String?) {
                    HealthLog.error("consult--", "编辑单条服务 msg" + msg + "   ")
                    UIToast.show(activity, msg)
                }
            })
        )

    }

    fun deleteServiceData(position: Int, serviceId: Long) {
        val task = ParsedTask<Any>(
            "/zendemex/Consultant/deleteServiceItem",
            object : TypeToken<ResponseBean<Any>>() {}.type
        )

        // Only serviceId goes into the request.
        task.addParams("serviceId", serviceId.toString())

        disposables.add(
            HttpTool.start(task, object : Response<Any> {

                override fun onSuccess(data: Any?) {
                    HealthLog.error("consult--", "删除服务 成功  ")
                    // Only the status-0 list at index 1 reloads after a delete.
                    mFragmentConsults[1].refresh()
                }

                override fun onFailure(code: Int, msg: String?) {
                    HealthLog.error("consult--", "删除服务 msg" + msg + "  ")

                    UIToast.show(activity, msg)
                }
            })
        )
    }


    /**
     * A status of 1 updates the first count and any other value updates the second; both titles
     * and the top bar total are then rebuilt. For example, counts of 3 and 2 give "服务中(3)",
     * "仓库中(2)" and "我的服务(5)".
     */
    fun setTitleSize(status: Int, size: Int) {
        if (status == 1) {
            tabSize1 = size
        } else {
            tabSize2 = size
        }
        tabs[0] = "服务中(" + tabSize1 + ")"
        tabs[1] = "仓库中(" + tabSize2 + ")"
        indicatorAdapter.clearTitles()
        indicatorAdapter.addTitles(tabs)
        indicatorAdapter.notifyTitlesChanged()
        topNavigat.setTitle("我的服务(" + (tabSize1 + tabSize2) + ")")

    }

    override fun onRequestData() {
    }

}
