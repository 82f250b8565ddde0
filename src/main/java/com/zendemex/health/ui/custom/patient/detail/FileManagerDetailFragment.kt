/*
 * Shows one patient's record details as a list that cannot be refreshed, and handles deleting that
 * patient. getSelfArguments reads the patient id and copies it into the result contract. loadData
 * and the edit-result callback both request the treatment list for that id, and the
 * fileManagerDetail observer rebuilds mDataSets in place. Deletion takes two steps: deletePatient
 * asks about in-progress orders, then the hasInProgressOrder observer shows either a notice that
 * blocks deletion or a confirm dialog. A true delPatientSuccess posts PatientDeletedEvent and
 * finishes the host activity.
 */
package com.zendemex.health.ui.custom.patient.detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.health.adapter.detail.action.ActionItem
import com.zendemex.health.adapter.detail.action.convertToItems
import com.zendemex.health.data.item.common.LineItem
import com.zendemex.health.data.bean.LineBean
import com.zendemex.health.dialog.PatientDeleteDialog
import app.dialog.NoticeDialog
import com.zendemex.health.dialog.factory.DialogFactory
import com.zendemex.health.event.PatientDeletedEvent
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import com.zendemex.health.ui.custom.launcher.PatientResultContract
import com.zendemex.health.ui.custom.vm.PatientViewModel
import com.zendemex.health.utils.ListUtils
import org.greenrobot.eventbus.EventBus

/**
 * 非卡模式就诊人档案详情
 */
class FileManagerDetailFragment : HealthRefreshFragment<PatientViewModel>() {

    /**
     * 就诊人Id
     */
    private var mPatientId = 0

    /**
     * 是否删除就诊人
     */
    private var mDeletePatientDialog: PatientDeleteDialog? = null

    /**
     * 不可删除就诊人
     */
    private var mNonDeletePatientDialog: NoticeDialog? = null

    /**
     * 处理就诊人档案编辑
     */
    private val mPatientResultContract =
        PatientResultContract(0, mPatientId)

    /**
     * 修改数据回来后更新
     */
    private val modifyPatientLauncher =
        registerForActivityResult(mPatientResultContract) {
            // Runs whenever the edit screen returns, whatever its result, and reloads the list for
            // the id set in getSelfArguments.
            viewModel.getTreatmentListByPatientId(mPatientId)
        }

    override fun loadData() {
        viewModel.getTreatmentListByPatientId(mPatientId)
    }

    override fun initData() {

    }

    override fun createView(v: View) {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mRecyclerView?.apply {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(requireContext())
            adapter = listAdapter
            mAdapter.bindData(mDataSets, true)
        }
        // Both gestures are turned off, so the refresh layout only hosts the list and is never
        // pulled by the user.
        mRefreshLayout?.setEnableRefresh(false)
        mRefreshLayout?.setEnableLoadMore(false)
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // This first observer on fileManagerDetail only stops the refresh indicator, and it does
        // so for any value, null included.
        viewModel.fileManagerDetail.observe(this) {
            mRefreshLayout?.finishRefresh()
        }
        viewModel.delPatientSuccess.observe(this) {
            if (it) {
                // 通知就诊人已删除并关闭页面
                EventBus.getDefault().post(PatientDeletedEvent())
                requireActivity().finish()
            }
        }
        viewModel.fileManagerDetail.observe(this) { list ->
            list?.let {
                if (it.isNotEmpty()) {
                    val items = ListUtils.convertToItems(
                        it, "档案详情", "non_card_patient_manager_detail"
                    )
                    // When the last converted row is an action row, a spacer line of height 9 is
                    // added after it.
                    if (items[items.size - 1] is ActionItem) {
                        items.add(
                            LineItem(
                                LineBean(height = 9f)
                            )
                        )
                    }
                    // Every action row opens the edit screen with null input. The patient id and
                    // edit mode come from the contract, not from the launch argument.
                    for (item in items) {
                        if (item is ActionItem) {
                            item.setOnActionClick { modifyPatientLauncher.launch(null) }
                        }
                    }
                    // The list is refilled in place because the adapter was bound to this same
                    // mDataSets instance.
                    mDataSets.clear()
                    mDataSets.addAll(items)
                    mAdapter.setItems(mDataSets, true, true)
                }
            }
        }
        // 获取是否有进行中的订单
        viewModel.hasInProgressOrder.observe(this) {
            it?.let {
                if (it) {
                    showNonDeleteDialog()
                } else {
                    showDeleteDialog()
                }
            }
        }
    }

    /**
     * 不可删除 弹窗
     */
    private fun showNonDeleteDialog() {
        // The dialog is built once and cached. Later calls only show it again if it is not already
        // showing.
        if (mNonDeletePatientDialog == null) {
            mNonDeletePatientDialog = DialogFactory.showNoticeDialog(
                requireActivity(),
                "就诊人有在进行中的订单， \n不可删除。",
                "我知道了"
            ) {
                mNonDeletePatientDialog!!.dismiss()
            }
        } else if (!mNonDeletePatientDialog!!.isShowing) {
            mNonDeletePatientDialog!!.show()
        }
    }

    /**
     * 可删除 弹窗
     */
    fun showDeleteDialog() {
        if (mDeletePatientDialog == null) {
            mDeletePatientDialog = DialogFactory.showConfirmDialog(
                requireActivity(),
                PatientDeleteDialog.Params(
                    "删除就诊人后，病例档案会同步删除且不可恢复，是否确定删除？",
                    "取消",
                    "确定"
                ),
                { // cancel。
                    mDeletePatientDialog!!.dismiss()
                }, {
                    // The delete request is sent before the dialog closes. Its outcome arrives
                    // through the delPatientSuccess observer.
                    viewModel.deletePatient(mPatientId)
                    mDeletePatientDialog!!.dismiss()
                }
            )
        } else if (!mDeletePatientDialog!!.isShowing) {
            mDeletePatientDialog!!.show()
        }
    }

    /**
     * 删除就诊人，需要先判断是否有进行中的订单
     */
    fun deletePatient() {
        // The answer arrives through the hasInProgressOrder observer, which picks the dialog. If
        // that value is null, no dialog appears.
        viewModel.getInProgressOrderByPatientId(mPatientId)
    }

    override fun getSelfArguments() {
        super.getSelfArguments()
        // The argument defaults to 0 and is converted through its string form. For example, a
        // stored Int 42 becomes "42" and then 42.
        mPatientId = getArgument("patientId", 0).toString().toInt()
        // The contract was built while mPatientId was still 0, so the real id must be pushed into
        // it here before any launch.
        mPatientResultContract.setPatientId(mPatientId)
        mPatientResultContract.setAddMode(false)
    }

    companion object {
        /**
         * Only the origin URL goes into the bundle here. The patientId key read in
         * getSelfArguments is not set by this method.
         */
        fun newInstance(originUrl: String): FileManagerDetailFragment {
            val args = Bundle()
            val fragment = FileManagerDetailFragment()
            args.putString(ArgKeys.ARG_ORIGIN_URL, originUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
