/*
 * Shows a patient record list driven by PatientViewModel. loadData asks the view model for the
 * patient list and for whether adding is allowed, and the LiveData observers rebuild dataList and
 * push it to the adapter. An empty result shows a placeholder and turns pull-to-refresh on, while
 * a non-empty result turns it off. A returned add-patient result and a DeletePatientEvent both
 * trigger loadData again.
 */
package com.zendemex.health.ui.custom.patient.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultCallback
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.health.R
import com.zendemex.health.data.bean.EmptyBean
import com.zendemex.health.data.bean.LineBean
import com.zendemex.health.event.DeletePatientEvent
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import app.health.item.HealthDataItem
import com.zendemex.health.data.item.common.EmptyItem
import com.zendemex.health.data.item.common.EmptyItem as EmptyDataItem
import com.zendemex.health.data.item.common.LineItem as LineDataItem
import com.zendemex.health.data.item.patient.PatientDataItem as PatientListItem
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.ui.custom.launcher.PatientResultContract
import com.zendemex.health.ui.custom.patient.detail.FileManagerDetailActivity
import com.zendemex.health.ui.custom.vm.PatientViewModel
import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.utils.ListUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 档案管理列表
 */
class FileManagerListFragment : HealthRefreshFragment<PatientViewModel>() {

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts. The
     * list reloads only when the returned result is non-null.
     */
    private val addPatientLauncher = registerForActivityResult(
        PatientResultContract(0, isSelect = false), ActivityResultCallback {
            it?.run {
                loadData()
            }
        })

    override fun onCreate(savedInstanceState: Bundle?) {
        // 订阅删除就诊人事件
        registerEventBus = true
        // registerEventBus is set before super.onCreate, so it is already true while the base
        // onCreate runs.
        super.onCreate(savedInstanceState)
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.run {
            patientList.observe(this@FileManagerListFragment) {
                // Covers both a null and an empty list: dataList is replaced by a single
                // placeholder item.
                if (it.isNullOrEmpty()) {
                    dataList.run {
                        clear()
                        add(
                            EmptyItem(
                                EmptyBean(
                                    text = "暂无档案~",
                                    imageId = R.drawable.app_icon_empty_box,
                                    imageSize = 78 * 2,
                                    textColor = R.color.color_999999,
                                    textSize = 12,
                                    textMarginTop = 4
                                )
                            )
                        )
                    }
                    healthAdapter().updateItems(dataList, true, true)
                    // Pull-to-refresh is only enabled in the empty state, so the user can retry.
                    // The non-empty branch below disables it again.
                    refreshLayout?.setEnableRefresh(true)
                    refreshLayout?.setOnRefreshListener { loadData() }
                    return@observe
                }
                refreshLayout?.setEnableRefresh(false)
                dataList.clear()
                // Numbering starts at 1, so the third patient gets num 3.
                it.forEachIndexed { index, patient ->
                    patient.num = index + 1
                }
                // Each item's click opens the detail screen, passing the clicked patient's
                // patientId inside the ORIGIN_SCHEME URL.
                val newList = it.map { PatientListItem(it).apply { setOnItemClick { patient ->
                    startActivity(Intent(requireContext(), FileManagerDetailActivity::class.java)
                        .putExtra(ArgKeys.ORIGIN_SCHEME, "zdhealth://patient/file/detail?patientId=${patient.patientId}"))
                } } }.toMutableList<HealthDataItem<*, *>>()
                addPatientItemAction(newList)
                if (newList.isNotEmpty()) {
                    // 末尾是就诊人条目时补一条分割线
                    if (newList[newList.size - 1] is PatientListItem) {
                        // newList holds only patient items at this point, so a 9f-high divider is
                        // appended whenever the list is non-empty.
                        newList.add(LineDataItem(LineBean(height = 9f)))
                    }
                    newList.forEach {
                        it.buildItem(healthAdapter())
                    }
                }
                dataList.addAll(newList)
                healthAdapter().updateItems(dataList, true, true)
            }
            // True adds the add-patient button at the bottom, and false clears the bottom
            // container.
            canAddPatient.observe(this@FileManagerListFragment) { can ->
                if (can) {
                    this@FileManagerListFragment.addBottomView()
                } else {
                    bottomContainer()?.removeAllViews()
                }
            }
            refreshing.observe(this@FileManagerListFragment) {
                // Every emission of refreshing ends the refresh animation, whatever the emitted
                // value is.
                refreshLayout?.finishRefresh()
            }
        }
    }

    private fun addBottomView() {
        // The view is inflated with a null parent, so its layout params are supplied explicitly
        // when adding it.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_add_patient_button_container, null)
        // The container is cleared first, so repeated true emissions never stack duplicate
        // buttons.
        bottomContainer()?.removeAllViews()
        bottomContainer()?.addView(
            view,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(60f))
        )
        // The click is debounced before the launcher starts with a null input.
        view.setOnClickListener(ClickDebounceListener(View.OnClickListener {
            addPatientLauncher.launch(null)
        }))
    }

    private fun initRecyclerView() {
        recyclerView?.run {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(requireContext())
            adapter = healthAdapter()
            // The adapter starts with the current dataList, which is empty until the first
            // patientList emission.
            healthAdapter().setItems(dataList, true)
        }
        // Refresh and load-more both start disabled. Only the empty-list branch re-enables
        // refresh.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(false)
    }

    override fun initData() {
    }

    override fun loadData() {
        // Both calls only start view-model requests. Their results arrive through the observers in
        // initViewModelAction.
        viewModel.run {
            // 获取就诊人列表
            getPatients()
            // 检查是否可以添加就诊人
            canAddPatient()
        }
    }

    override fun createView(v: View) {
        initRecyclerView()
    }

    companion object{
        fun newInstance():FileManagerListFragment{
            return FileManagerListFragment()
        }
    }

    private fun addPatientItemAction(dataSets: List<HealthDataItem<*, *>>) {
        // Calls buildItem with the shared adapter for every entry, in list order.
        for (index in dataSets.indices) {
            dataSets[index].buildItem(healthAdapter())
        }
    }

    /**
     * MAIN thread mode makes loadData run on the main thread after a patient is deleted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(event: DeletePatientEvent) {
        loadData()
    }
}
