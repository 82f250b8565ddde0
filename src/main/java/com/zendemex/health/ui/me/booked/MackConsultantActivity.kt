/*
 * Shows the form that completes a consultation order. It opens the screen from the extras passed
 * to start and loads the form's options using doctorId or orderId. Once those options arrive, it
 * fetches the user's earlier answers and fills the form with them. A purpose chosen on another
 * screen comes back through LiveDataBus, tagged with askRequestCode, and is written into the form.
 * Pressing the button checks the input, submits it and, on success, closes this screen and opens
 * the reservation success screen.
 */
package com.zendemex.health.ui.me.booked

import android.app.Activity
import android.content.Intent
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseActivity
import com.zendemex.base.bean.PickerEntity
import com.zendemex.base.comm.LiveDataBus
import app.model.Item
import app.http.task.ParsedTask
import app.health.util.HealthLog
import com.zendemex.base.view.SubmitButton
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.bean.AskEntity
import com.zendemex.health.bean.CodeBean
import com.zendemex.health.bean.OldInformationBean
import com.zendemex.health.bean.OptionEntity
import com.zendemex.health.ui.home.consultation.ReserveSuccessActivity
import com.zendemex.health.widget.PlanWidget
import com.zendemex.health.widget.SaveUserBasicWidget

/**
 * Observes LiveDataBus items itself, so onChanged receives every Item posted under this class's
 * name.
 */
class MackConsultantActivity : BaseActivity(), Observer<Item> {

    /**
     * Both ids stay null unless the matching extra is present.
     */
    private var orderId: String? = null
    private var doctorId: String? = null
    private var title: String = "预约心里咨询师"

    companion object {
        /**
         * Only an Item carrying this code is treated as an AskEntity in onChanged, and
         * getAskRequestCode lets the sending screen tag its Item with it.
         */
        private var askRequestCode = 0x00000123 //咨询目的 的选中事件

        fun getAskRequestCode() = askRequestCode
        /**
         * Each extra is read back in onInitData, and title is the only one that must not be null.
         */
        fun start(context: Activity, orderId: String?, doctorId: String?, title: String) {
            val intent = Intent(context, MackConsultantActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    /**
     * These TypeToken subclasses keep the generic ResponseBean type at runtime so ParsedTask can
     * parse the response body.
     */
    private class CreateOrderType : TypeToken<ResponseBean<String>>()

    private class OldInformationType : TypeToken<ResponseBean<OldInformationBean>>()

    private class OptionsType : TypeToken<ResponseBean<OptionEntity>>()

    override fun getLayoutId(): Int {
        /**
         * Pans the window instead of resizing it while the soft keyboard is open.
         */
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_mack_consultant_layout
    }

    override fun initPresenter() {
        findViewById<PlanWidget>(R.id.planWidget).setSelectPostion(2)
    }

    override fun onInitData(): Boolean {
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")
        }

        if (intent.getStringExtra("doctorId") != null) {
            doctorId = intent.getStringExtra("doctorId")
        }

        intent.getStringExtra("title")?.let {
            title = it
        }
        // The toolbar shows the default title unless the title extra replaced it.
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(title)

        return true
    }

    override fun onRequestData() {
        // The widget gets the ids before the options request runs.
        findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setIder(doctorId, orderId)

        val task: InternalTask<OptionEntity> = ParsedTask("/zendemex/consulting/getImproveInformationOptions", OptionsType().type)
        // doctorId wins when both are set, and orderId is sent only when doctorId is null, even if
        // orderId is null as well.
        if (doctorId != null) {
            task.addParams("doctorId", doctorId)
        } else {
            task.addParams("orderId", orderId)
        }
        disposables.add(HttpTool.start(task, object : Response<OptionEntity> {
            override fun onSuccess(maps: OptionEntity) {
                findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setData(maps)
                // Earlier answers are requested only after the options load, because the relation
                // codes from the options are needed to show the saved relation.
                getOldInformation(maps.relation.relation)
            }

            override fun onComplete(ret: Int) {
                dismissDialog()
            }

            // On failure it shows a toast, and the earlier answers are never requested.
            override fun onFailure(ret: Int, msg: String?) {
                UIToast.show(activity, msg)
            }
        }))
    }

    override fun onSetListener() {
        super.onSetListener()
        // Subscribes with this activity's lifecycle, so delivery follows the activity's started
        // state.
        LiveDataBus.get().with(MackConsultantActivity::class.java.name, Item::class.java).observe(this, this)

        findViewById<SubmitButton>(R.id.btn_follow).setOnClickListener {
            var isSuccess = findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).checkInput()
            // When the check fails, the widget shows the toast itself and only a log line is
            // written here.
            if (isSuccess == true) {
                submitImproveOrder()
            } else {
                HealthLog.e("tester--", "  信息填写错误,吐司在weight里面提示")
            }

        }
    }

    private fun submitImproveOrder() {
        val task: InternalTask<String> = ParsedTask("/zendemex/consultOrder/improveOrderInformation", CreateOrderType().type)
        // Sends null when no purpose has been entered.
        task.addParams("desc", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).ask?.content?.trim())

        // Sends a comma-joined list of the selected tag ids, or null when the purpose has no
        // picker data.
        task.addParams("tagids", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).ask?.data?.let { it1 -> getSelectList(it1) })
        task.addParams("name", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).getName())
        task.addParams("sex", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).getSex())
        task.addParams("age", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).getAge())
        task.addParams("mobile", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).getPhone())
        task.addParams("emergencyContactPerson", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).getJjLinelName())
        // "5" is sent when no relation has been chosen
        task.addParams("emergencyContactPersonRelation", if(findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).linkId.isNullOrEmpty()) "5" else findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).linkId)
        task.addParams("emergencyContactPersonPhone", findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).getJjPhone())
        task.addParams("orderId", orderId)

        disposables.add(HttpTool.start(task, object : Response<String> {
            override fun onSuccess(data: String) {
                finish()
                // orderId must be non-null here, because !! throws when the screen was opened with
                // only a doctorId.
                ReserveSuccessActivity.start(this@MackConsultantActivity, orderId!!)
            }

            // The screen stays open after a failure, so the user can submit again.
            override fun onFailure(ret: Int, msg: String?) {
                UIToast.show(activity, msg)
            }
        }))
    }

    private fun getOldInformation(linkmanType: MutableList<CodeBean>) {
        // Sends no parameters, so which earlier answers come back depends only on the request
        // itself.
        val task: InternalTask<OldInformationBean> = ParsedTask("/zendemex/consultOrder/getOldImproveInformation", OldInformationType().type)
        disposables.add(HttpTool.start(task, object : Response<OldInformationBean> {
            // A null body leaves the form exactly as it is.
            override fun onSuccess(data: OldInformationBean?) {
                data?.let {
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setName(it.name)
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setAge(it.age)
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setSex(it.sex)
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setJjLinelName(it.emergencyContactPerson)
                    // The relation list from the options request turns the saved relation code
                    // into the entry the widget shows.
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setJjLinelRelation(linkmanType, it.emergencyContactPersonRelation)
                    // A record without the saved emergency phone leaves the field empty.
                    findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setJjPhone(it.emergencyContactPersonPhone?.trim())
                }
            }

            // A failure is ignored and the fields stay empty.
            override fun onFailure(ret: Int, msg: String?) {
            }
        }))
    }

    override fun onChanged(value: Item?) {
        // A null item or any other code is skipped, and a payload that is not an AskEntity throws
        // ClassCastException.
        if (value?.code == askRequestCode) {
            findViewById<SaveUserBasicWidget>(R.id.saveUserWidget).setAskContent(value.payload as AskEntity)
        }
    }

    /**
     * Collects the ids of items whose isSelect is exactly 1, in list order. For example, ids 3, 7
     * and 9 with isSelect 1, 0 and 1 give "3,9", and an empty or unselected list gives an empty
     * string.
     */
    private fun getSelectList(value: ArrayList<PickerEntity>): String {
        val stringBuffer: MutableList<String?> = ArrayList()
        for (item in value) {
            if (item.isSelect == 1) {
                stringBuffer.add(item.id)
            }
        }
        return stringBuffer.joinToString(",")
    }
}
