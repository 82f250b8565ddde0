/*
 * Shows the "other settings" rows and the long-term service list for one service item, and saves
 * the edited item to the server. It reads and writes a shared EditServiceViewModel: observers push
 * serviceItemUpdates, longTimeList and otherSettingList into the coupon checkbox and two adapters.
 * On save it copies adapter and checkbox state back into serviceItem and calls the update endpoint
 * when serviceId is non-zero, or the create endpoint otherwise. Adding, editing or deleting a
 * long-term service calls the server first; only on success is longTimeList changed and re-posted,
 * and its observer refreshes the adapter.
 */
package com.zendemex.ws.ui.service

import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.http.task.ParsedTask
import app.health.util.HealthLog
import com.zendemex.health.dialog.TipDialog
import dialog.helper.DialogHelper
import app.util2.init
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.ws.adapter.LongTimeAdapter
import com.zendemex.ws.adapter.OtherSettingAdapter
import com.zendemex.ws.bean.DoctorLongServiceItemParser
import com.zendemex.ws.bean.SaveServiceBean
import com.zendemex.ws.bean.ServiceOtherModeParser

/**
 * 编辑服务 其他设置
 */
class EditServiceFragment2 : BaseFragment() {

    /**
     * Holds the rows that the save handler serializes with Gson into propertiesJson.
     */
    private val otherSettingAdapter by lazy {
        OtherSettingAdapter(mActivity, OtherSettingAdapter.TYPE_1)
    }

    /**
     * 长程服务
     */
    private val longTimeAdapter by lazy {
        // Shows longTimeList; the save handler reads its selected longServiceId, or its first row
        // when nothing is selected.
        LongTimeAdapter(mActivity)
    }

    /**
     * Scoped to the activity, so every fragment that asks through the same activity gets this one
     * instance, and with it serviceItem and serviceId.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(EditServiceViewModel::class.java)
    }

    companion object {}

    override fun initLayout(): Int {
        return R.layout.fragment_edit_service2
    }

    /**
     * Empty; this fragment's data arrives only through the LiveData observers registered in
     * initView.
     */
    override fun onRequestData(initial: Boolean) {
    }

    override fun initView(v: View) {
        v.apply {
            val recyclerOtherSetting = findViewById<RecyclerView>(R.id.recycler_other_setting)
            recyclerOtherSetting.init(mActivity, otherSettingAdapter, 13)

            val recyclerLongTime = findViewById<RecyclerView>(R.id.recycler_long_time)
            recyclerLongTime.init(mActivity, longTimeAdapter, 10)
            // The host must be an EditServiceActivity or the cast throws. isPro hides the
            // long-term section here, and the save handler checks the same flag to send
            // longServiceId 0.
            if ((requireActivity() as EditServiceActivity).isPro) { // 专业版本
                requireView().findViewById<View>(R.id.include_long_time).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.include_long_time).visibility = View.VISIBLE
            }

            // The checkbox is checked only when superposition is exactly 1; any other value
            // unchecks it. Save writes it back as 1 or 0.
            viewModel.serviceItemUpdates.observe(this@EditServiceFragment2, Observer<SaveServiceBean> {
                // 更新优惠券
                requireView().findViewById<CheckBox>(R.id.cb_use_coupon).apply {
                    isChecked = it.superposition == 1
                }
            })

            // The list given here is the same mutable list that the add, edit and delete callbacks
            // cast and change before re-posting it.
            viewModel.longTimeList.observe(this@EditServiceFragment2, Observer {
                // 更新长程服务列表
                longTimeAdapter.setOrAppendItems(true, it)
            })

            viewModel.otherSettingList.observe(this@EditServiceFragment2, Observer {
                //  当前数据
                val data = viewModel.serviceItem.value
                // duration is in milliseconds and only four values are recognised. For example, 75
                // * 60 * 1000 = 4,500,000 gives "75". A null item or any other duration, such as
                // 30 minutes, gives "50".
                val percentText = when (data?.duration) {
                    25 * 60 * 1000L -> "25"
                    50 * 60 * 1000L -> "50"
                    75 * 60 * 1000L -> {
                        "75"
                    }
                    100 * 60 * 1000L -> {
                        "100"
                    }
                    else -> "50"
                }
                // Rows are the view model's own objects, so their desc is rewritten in place. A
                // "#" is replaced on every occurrence, e.g. "# minutes" with a 25-minute duration
                // becomes "25 minutes".
                for (serviceOtherModeParser in it) {
                    if (serviceOtherModeParser.desc.contains("#")) {
                        serviceOtherModeParser.desc = serviceOtherModeParser.desc.replace("#", percentText)
                    } else {
                        // Once "#" has been replaced, the text holds the number written for it (25,
                        // 50, 75 or 100), so on later updates that whole number is swapped instead
                        // and other numbers stay. For example, "50分钟" becomes "75分钟" when
                        // duration is 75 minutes. The rows are changed in place.
                        serviceOtherModeParser.desc = serviceOtherModeParser.desc.replace("(?<!\\d)(25|50|75|100)(?!\\d)".toRegex(), percentText)
                    }
                }
                // Runs after the text rewrite, so the adapter only ever receives descriptions with
                // the duration filled in.
                otherSettingAdapter.setOrAppendItems(true, it)
            })

            // Routes each row action (delete, add, edit) to a dialog and then to the matching
            // server call below.
            longTimeAdapter.setOnChildClickListener(LongTimeClickListener())
            /*---------以下是保存功能---------*/
            val btnSave = findViewById<Button>(R.id.btn_save)
            // The order matters: copy the rows, serialize them, set longServiceId, set
            // superposition, post serviceItem, and only then pick the endpoint that reads the item
            // back.
            btnSave.setOnClickListener {
                // otherSettingAdapter 的更新
                val serviceOtherModeList = mutableListOf<ServiceOtherModeParser>()
                // Copies the adapter's current rows into a fresh list so Gson serializes exactly
                // what is on screen at the moment of saving.
                for (item in otherSettingAdapter.data) { // 其他设置列表
                    serviceOtherModeList.add(item)
                }
                // 保存当前数据
                val saveServiceBean = viewModel.serviceItem.value
                saveServiceBean?.apply {
                    // 服务模式
                    propertiesJson = Gson().toJson(serviceOtherModeList)
                }
                if ((requireActivity() as EditServiceActivity).isPro) { // 专业版本
                    //  长程服务
                    saveServiceBean?.apply {
                        // Pro edition has no long-term section, so 0 is sent for the link.
                        longServiceId = 0L
                    }
                } else {
                    //  长程服务
                    val selectLongServiceId = longTimeAdapter.getSelectLongServiceId()
                    // A value of 0 from the adapter means no row is selected, and the first
                    // adapter row is used. For example, with nothing selected and a first row with
                    // id 12, 12 is saved.
                    if (selectLongServiceId == 0L) {
                        saveServiceBean?.apply {
                            longServiceId = (longTimeAdapter.data[0] as DoctorLongServiceItemParser).longServiceId
                        }
                    } else {
                        saveServiceBean?.apply {
                            longServiceId = selectLongServiceId
                        }
                    }
                }
                //  优惠券
                saveServiceBean?.apply {
                    // Writes the checkbox back in the same encoding the observer reads: checked
                    // gives 1, unchecked gives 0.
                    superposition = if (requireView().findViewById<CheckBox>(R.id.cb_use_coupon).isChecked) {
                        1
                    } else {
                        0
                    }
                }
                //  更新数据
                viewModel.serviceItem.postValue(saveServiceBean)
                HealthLog.error("somao--", "save  $saveServiceBean")
                // A null serviceId also compares unequal to 0L and so takes the update path.
                if (viewModel.serviceId.value != 0L) {
                    editSaveInfo()
                } else {
                    saveInfo()
                }
            }
        }
    }

    /**
     * 编辑保存（有id时）
     */
    private fun editSaveInfo() {
        val data = viewModel.serviceItem.value
        // Sends the same fields as saveInfo, plus serviceId and status "0". Nullable values passed
        // through toString() are sent as the text "null" when absent.
        val resultTask = ParsedTask<Any>("/zendemex/Consultant/updateServiceItem", UpdateServiceItemType().type)
        resultTask.addParams("serviceId", viewModel.serviceId.value.toString())
        resultTask.addParams("status", "0")
        resultTask.addParams("doctorId", data?.doctorId)
        resultTask.addParams("title", data?.title)
        resultTask.addParams("description", data?.description)
        resultTask.addParams("tags", data?.tags)
        resultTask.addParams("type", data?.type.toString())
        resultTask.addParams("duration", data?.duration.toString())
        resultTask.addParams("serviceInfo", data?.serviceInfoJson)
        resultTask.addParams("properties", data?.propertiesJson)
        resultTask.addParams("longServiceId", data?.longServiceId.toString())
        resultTask.addParams("province", data?.province.toString())
        resultTask.addParams("city", data?.city.toString())
        resultTask.addParams("district", data?.district.toString())
        resultTask.addParams("address", data?.address)
        resultTask.addParams("superposition", data?.superposition.toString())
        HealthLog.error("somao--", "saveServiceBean  $data")
        // The request handle goes into disposables. On success the activity returns
        // RESULT_CODE_SAVED and finishes. On failure the server message is shown and the screen
        // stays open for another try.
        disposables.add(HttpTool.start(resultTask, object : Response<Any> {
            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(mActivity, msg)
                HealthLog.error("somao--", "编辑保存失败 $msg  ")
            }

            override fun onSuccess(data: Any?) {
                HealthLog.error("somao--", "编辑保存成功  ")
                // 返回上个界面
                requireActivity().setResult(EditServiceActivity.RESULT_CODE_SAVED)
                requireActivity().finish()
            }
        }))
    }

    /**
     * 保存创建（无id时）
     */
    private fun saveInfo() {
        val data = viewModel.serviceItem.value
        // Create request: the same fields as editSaveInfo, without serviceId and status. Success
        // and failure are handled the same way as in editSaveInfo.
        val resultTask = ParsedTask<Any>("/zendemex/Consultant/saveServiceItem", SaveServiceItemType().type)
        resultTask.addParams("doctorId", data?.doctorId)
        resultTask.addParams("title", data?.title)
        resultTask.addParams("description", data?.description)
        resultTask.addParams("tags", data?.tags)
        resultTask.addParams("type", data?.type.toString())
        resultTask.addParams("duration", data?.duration.toString())
        resultTask.addParams("serviceInfo", data?.serviceInfoJson)
        resultTask.addParams("properties", data?.propertiesJson)
        resultTask.addParams("longServiceId", data?.longServiceId.toString())
        resultTask.addParams("province", data?.province.toString())
        resultTask.addParams("city", data?.city.toString())
        resultTask.addParams("district", data?.district.toString())
        resultTask.addParams("address", data?.address)
        resultTask.addParams("superposition", data?.superposition.toString())
        HealthLog.error("somao--", "saveServiceBean  $data")
        disposables.add(HttpTool.start(resultTask, object : Response<Any> {
            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(mActivity, msg)
                HealthLog.error("somao--", "失败 $msg  ")
            }

            override fun onSuccess(data: Any?) {
                HealthLog.error("somao--", "保存成功  ")
                // 返回上个界面
                requireActivity().setResult(EditServiceActivity.RESULT_CODE_SAVED)
                requireActivity().finish()
            }
        }))
    }

    /**
     * Inner, so the callbacks can reach the fragment's viewModel, mActivity and its network
     * methods.
     */
    inner class LongTimeClickListener : LongTimeAdapter.OnChildClickListener {
        override fun onDelete(longServiceId: Long) {
            // The delete request is sent only from the confirm listener; closing the dialog any
            // other way changes nothing.
            val dialog = TipDialog(requireActivity(), "确认删除长程服务吗？", 16F)
            dialog.show()
            dialog.setOnConfirmListener {
                //  删除接口
                deleteLongTimeData(longServiceId)
            }
        }

        override fun onAddCoupon() {
            /*  新增长程服务  */
            val dialogData = DoctorLongServiceItemParser(0, 0, 0.0, "", 0, 0, "", 0, 0, false)
            DialogHelper.showLongServiceDialog(mActivity, dialogData) { title, type, number, discount ->
                //  添加长程服务接口
                addLongTimeData(title, type, number, discount)
            }
        }

        override fun onEdit(longServiceId: Long, title: String, activityType: Int, number: Int, discount: Double) {/*  编辑长程服务  */
            // Needs serviceItem and its doctorId to be set, since the !! throws otherwise. The
            // dialog is prefilled with the row's current values.
            val dialogData = DoctorLongServiceItemParser(0, 0, discount, viewModel.serviceItem.value?.doctorId!!, longServiceId, number, title, activityType, 0, false)
            DialogHelper.showLongServiceDialog(mActivity, dialogData) { titleNew, typeNew, numberNew, discountNew ->
                // 编辑保存接口
                editLongTimeData(longServiceId, titleNew, typeNew, numberNew, discountNew)
            }
        }
    }

    /*----------有关长程服务的操作----------*/
    /**
     * 添加长程服务接口
     */
    private fun addLongTimeData(title: String, activityType: Int, number: Int, discount: Double) {
        val data = viewModel.serviceItem.value
        // Typed with DoctorLongServiceItemParser, so onSuccess receives the new longServiceId
        // assigned by the server.
        val resultTask = ParsedTask<DoctorLongServiceItemParser>("/zendemex/Consultant/saveConsultantLongServiceItem", SaveLongServiceItemType().type)
        resultTask.addParams("doctorId", data?.doctorId)
        resultTask.addParams("title", title)
        resultTask.addParams("type", activityType.toString())
        resultTask.addParams("number", number.toString())
        resultTask.addParams("discount", discount.toString())
        disposables.add(HttpTool.start(resultTask, object : Response<DoctorLongServiceItemParser> {
            override fun onSuccess(parser: DoctorLongServiceItemParser?) {
                // Takes the new row's doctorId from the logged-in user, not from serviceItem as
                // the request did.
                val doctorId = CurrentData.user().memberBean.doctorId
                //  回调返回
                val dataNew = viewModel.longTimeList.value as MutableList<DoctorLongServiceItemParser>
                // Inserts just before the last element, so whatever row is last stays last. For
                // example, a list of size 3 gets the new entry at index 2.
                dataNew.add(dataNew.size - 1, DoctorLongServiceItemParser(0, 0, discount, doctorId
                        , parser?.longServiceId!!, number, title, activityType, 0, false))
                // Posting the mutated list fires the longTimeList observer, which replaces the
                // adapter contents.
                viewModel.longTimeList.postValue(dataNew)
                HealthLog.error("somao--", "添加长程服务接口 成功  ${viewModel.longTimeList.value}")
            }

            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(mActivity, msg)
                HealthLog.error("somao--", "添加长程服务接口 msg $msg   ${viewModel.longTimeList.value}")
            }
        }))
    }

    /**
     * 编辑长程服务接口
     */
    private fun editLongTimeData(longServiceId: Long, title: String, activityType: Int, number: Int, discount: Double) {
        val data = viewModel.serviceItem.value
        // On success the local row is rebuilt from the values that were submitted; the response
        // body is not read.
        val resultTask = ParsedTask<Any>("/zendemex/Consultant/updateConsultantLongServiceItem", UpdateLongServiceItemType().type)
        resultTask.addParams("longServiceId", longServiceId.toString())
        resultTask.addParams("doctorId", data?.doctorId)
        resultTask.addParams("title", title)
        resultTask.addParams("type", activityType.toString())
        resultTask.addParams("number", number.toString())
        resultTask.addParams("discount", discount.toString())
        disposables.add(HttpTool.start(resultTask, object : Response<Any> {
            override fun onSuccess(result: Any?) {
                //  回调返回
                val listData = viewModel.longTimeList.value as MutableList<DoctorLongServiceItemParser>
                // Finds the first row whose longServiceId matches; the assignment below overwrites
                // that position.
                var index = -1
                for (i in listData.indices) {
                    if (listData[i].longServiceId == longServiceId) {
                        index = i
                        break
                    }
                }
                listData[index] = DoctorLongServiceItemParser(0, 0, discount, data?.doctorId!!, longServiceId, number, title, activityType, 0, false)
                viewModel.longTimeList.postValue(listData)
                HealthLog.error("somao--", "编辑长程服务接口 成功   ${viewModel.longTimeList.value}")
            }

            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(mActivity, msg)
                HealthLog.error("somao--", "编辑长程服务接口 msg$msg   ${viewModel.longTimeList.value}")
            }
        }))
    }

    /**
     * 删除长程服务接口
     */
    private fun deleteLongTimeData(longServiceId: Long) {
        // On success it removes at most the first row with this id; if none matches, the list is
        // re-posted unchanged.
        val resultTask = ParsedTask<Any>("/zendemex/Consultant/deleteConsultantLongServiceItem", DeleteLongServiceItemType().type)
        resultTask.addParams("longServiceId", longServiceId.toString())
        disposables.add(HttpTool.start(resultTask, object : Response<Any> {
            override fun onSuccess(data: Any?) {
                //  回调返回
                val listData = viewModel.longTimeList.value as MutableList<DoctorLongServiceItemParser>
                for (i in listData.indices) {
                    if (listData[i].longServiceId == longServiceId) {
                        listData.removeAt(i)
                        break
                    }
                }
                viewModel.longTimeList.postValue(listData)
                HealthLog.error("somao--", "删除长程服务接口 成功   ${viewModel.longTimeList.value}")
            }

            override fun onFailure(code: Int, msg: String?) {
                HealthLog.error("somao--", "删除长程服务接口 msg $msg   ${viewModel.longTimeList.value}")
                UIToast.show(mActivity, msg)
            }
        }))
    }

    /**
     * Each TypeToken subclass captures the full generic type for parsing ResponseBean. Only the
     * long-service creation token carries a payload type, DoctorLongServiceItemParser; the rest
     * use Any.
     */
    class SaveServiceItemType : TypeToken<ResponseBean<Any>>()

    //更新服务
    class UpdateServiceItemType : TypeToken<ResponseBean<Any>>()

    //更新长程服务
    class UpdateLongServiceItemType : TypeToken<ResponseBean<Any>>()

    //删除长程服务
    class DeleteLongServiceItemType : TypeToken<ResponseBean<Any>>()

    //新建长程服务
    class SaveLongServiceItemType : TypeToken<ResponseBean<DoctorLongServiceItemParser>>()

}
