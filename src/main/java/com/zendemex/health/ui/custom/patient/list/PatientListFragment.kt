/*
 * Shows the user's patients in a recycler list fed by PatientViewModel, with an add button at the
 * bottom whenever the view model reports that more patients may be added. Loading, and reloading
 * after a DeletePatientEvent, rebuilds the whole list. The add and edit screens, opened through
 * activity-result launchers, change the list in place instead. Every row gets its click handlers
 * from addPatientItemAction, and in select mode a tap returns the chosen patient to the calling
 * activity. The patientId field carries the row being edited from the edit click to the modify
 * result callback.
 */
package com.zendemex.health.ui.custom.patient.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendemex.health.R
import com.zendemex.health.bean.PatientItemBean
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.data.bean.EmptyBean
import com.zendemex.health.data.bean.LineBean
import com.zendemex.health.data.item.common.EmptyItem
import com.zendemex.health.data.item.common.LineItem
import com.zendemex.health.data.item.patient.PatientDataItem
import com.zendemex.health.event.DeletePatientEvent
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import app.health.item.HealthDataItem
import com.zendemex.health.ui.custom.launcher.PatientResultContract
import com.zendemex.health.ui.custom.vm.PatientViewModel
import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.utils.ListUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PatientListFragment : HealthRefreshFragment<PatientViewModel>() {

    companion object {
        const val MODE_NORMAL = 0
        const val MODE_SELECT = 1
        const val KEY_ITEM_CLICK = "item_click"

        /**
         * Stores the mode under the same key as KEY_ITEM_CLICK; leaving it out gives MODE_NORMAL,
         * where tapping a row does nothing.
         */
        fun newInstance(itemClick: Int = MODE_NORMAL): PatientListFragment {
            val fragment = PatientListFragment()
            fragment.arguments = Bundle().apply {
                putInt("item_click", itemClick)
            }
            return fragment
        }
    }

    /**
     * Id of the row whose edit button was last tapped, or -1 until one is; the modify callback
     * compares against it to find the row to update.
     */
    private var patientId = -1
    /**
     * Read once, on first use; requireArguments throws if the fragment was created without
     * arguments, which newInstance always sets.
     */
    private val itemClickLazy by lazy {
        requireArguments().getInt("item_click", MODE_NORMAL)
    }
    /**
     * Built while patientId is still -1; each edit click updates it through setPatientId before
     * launching, and modifyPatientLauncher uses this same instance.
     */
    private val patientResultContract = PatientResultContract(0, patientId)
    private val addPatientLauncher = registerForActivityResult(PatientResultContract(0, isEdit = false)) {
        it?.let { item ->
            var refresh = false
            // A lone EmptyItem is the placeholder for having no patients, so it is cleared first
            // and refresh is passed as true to setData.
            if (dataList().size == 1 && dataList()[0] is EmptyItem) {
                dataList().clear()
                refresh = true
            }
            // Only this new row and its trailing 9f line go to setData, while dataList gets both
            // appended to what it already holds.
            val list = listOf(item).map { PatientDataItem(it) }.toMutableList<HealthDataItem<*, *>>()
            addPatientItemAction(list)
            list.add(LineItem(LineBean(height = 9f)))
            dataList().addAll(list)
            dataAdapter().setData(list, true, refresh)
        }
    }

    private val modifyPatientLauncher = registerForActivityResult(patientResultContract) { back ->
        run loop@{
            dataList().forEach { _item ->
                if (_item is PatientDataItem) {
                    _item.data()?.let {
                        if (it.patientId == patientId) {
                            refreshItem(_item, back)
                            return@loop
                        }
                    }
                }
            }
        }
        // Asked again after every edit result so the bottom button follows the view model's
        // answer.
        viewModel().canAddPatient()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already true when the base onCreate runs.
        registerEventBus = true
        super.onCreate(savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(event: DeletePatientEvent) {
        // A deletion reloads both the whole list and the add permission rather than removing a
        // single row.
        loadData()
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        (viewModel() as PatientViewModel).apply {
            patientList.observe(this@PatientListFragment) {
                // A null or empty result leaves dataList holding only the EmptyItem placeholder
                // with its message, icon and text style.
                if (it == null || it.isEmpty()) {
                    val empty = EmptyItem(EmptyBean("您还没有就诊人，去添加吧~",
                            R.drawable.app_icon_empty_box, 156,
                            textColor = R.color.color_999999, textSize = 12, textMarginTop = 4))
                    dataList().clear()
                    dataList().add(empty)
                    dataAdapter().setData(dataList(), true, true)
                } else {
                    dataList().clear()
                    // Each bean becomes a PatientDataItem, bound to the adapter and given its
                    // click handlers before display.
                    val list = it.map { PatientDataItem(it) }.toMutableList<HealthDataItem<*, *>>()
                    addPatientItemAction(list)
                    // 最后一项是就诊人
                    if (list.isNotEmpty() && list[list.size - 1] is PatientDataItem) {
                        list.add(LineItem(LineBean(height = 9f)))
                    }
                    dataList().addAll(list)
                    dataAdapter().setData(dataList(), true, true)
                }
            }
            canAddPatient.observe(this@PatientListFragment) {
                if (it) {
                    // addBottomView empties the container first, so repeated true values still
                    // leave just one button.
                    addBottomView()
                } else {
                    bottomContainer()?.removeAllViews()
                }
            }
        }
    }

    override fun loadData() {
        viewModel().getPatients()
        viewModel().canAddPatient()
    }

    override fun createView(v: View) {
        initRecyclerView()
    }

    private fun addBottomView() {
        val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_add_patient_button_container, null)
        bottomContainer()?.removeAllViews()
        bottomContainer()?.addView(view,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dp2px(60f)))
        view.setOnClickListener(ClickDebounceListener {
            addPatientLauncher.launch(null)
        })
    }

    private fun initRecyclerView() {
        recyclerView()?.apply {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(requireContext())
            adapter = dataAdapter()
            dataAdapter().bindData(dataList(), true)
        }
        // Pull-to-refresh and load-more are off; rows come only from loadData and the launcher
        // callbacks.
        refreshLayout()?.setEnableRefresh(false)
        refreshLayout()?.setEnableLoadMore(false)

    }

    override fun initData() {

    }

    /**
     * Copies only the mobile, history, allergy and guardian fields into the row's existing bean,
     * then redraws that row; a null returned bean or null row data changes nothing.
     */
    private fun refreshItem(item: PatientDataItem, patienBean: PatientItemBean?) {
        item.data()?.run {
            patienBean?.let {
                mobile = it.mobile
                medicalHistory = it.medicalHistory
                drugAllergy = it.drugAllergy
                guardianName = it.guardianName
                guardianIdCard = it.guardianIdCard
                guardianMobile = it.guardianMobile
                guardianRel = it.guardianRel
                item.notifyItemChanged()
            }
        }
    }

    private fun addPatientItemAction(list: List<HealthDataItem<*, *>>) {
        list.forEach {
            it.bindAdapter(dataAdapter())
            if (it is PatientDataItem) {
                // In MODE_SELECT, a tap puts the tapped bean under content_key, sets RESULT_OK on
                // the host activity and finishes it.
                it.setOnItemClick { item ->
                    if (getMItemClick() == MODE_SELECT) {
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putSerializable("content_key", item)
                        intent.run {
                            putExtras(bundle)
                        }
                        requireActivity().apply {
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }


                // Stores the edited patient's id in both the field and the shared contract before
                // launching, so the result can be matched back to its row.
                it.setOnEditClick { item ->
                    patientId = item.patientId
                    patientResultContract.setPatientId(patientId)
                    modifyPatientLauncher.launch(null)
                }
            }
        }
    }


    private fun dataAdapter() = healthAdapter()

    private fun getMItemClick(): Int {
        return itemClickLazy
    }

}
