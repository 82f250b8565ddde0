/*
 * Lets the user set up a consultation service slot on one work day: pick a start time, a duration
 * and a repeat mode, choose which services apply, and save it to the server. launch passes the
 * work date, weekday label and start time as intent extras, and initView reads them back under the
 * same keys. Each duration change updates the end-time label and reloads the service list through
 * AddServiceTimeViewModel. The observer of serviceList fills the adapter, and saveData sends the
 * adapter's selected ids together with mWorkDate, mStartTime, mDuration and mRepeatType.
 */
package com.zendemex.ws.ui.service

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.dao.CurrentData
import app.http.task.ParsedTask
import app.health.router.ActivityRouter
import app.health.util.HealthLog
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.dialog.time.DateTimePickerView
import com.zendemex.health.dialog.time.PickerViewDialog
import app.util2.TimeUtil
import app.util2.init
import com.zendemex.ws.adapter.OtherSettingAdapter
import com.zendemex.ws.ui.me.MyConsultServiceListActivity
import kotlinx.android.synthetic.main.activity_select_service_time.*
import kotlinx.android.synthetic.main.pop_repeat_more.view.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class SelectServiceToTimeActivity : IActivity() {

    private val serviceSelectAdapter by lazy {
        OtherSettingAdapter(this, OtherSettingAdapter.TYPE_2)
    }

    /**
     * Repeat mode sent as repeatType: 2 is seven consecutive days, 1 is weekly and 0 is no repeat,
     * as set by the popup in showPopWindow; the default 2 matches its first option.
     */
    private var mRepeatType = 2

    // service duration in milliseconds
    private var mDuration = 1500000L

    override fun initLayout(): Int {
        return R.layout.activity_select_service_time
    }

    /**
     * Both values come from the intent extras and default to 0L when an extra is missing.
     */
    private var mWorkDate = 0L
    private var mStartTime = 0L

    private lateinit var mViewModel: AddServiceTimeViewModel

    /**
     * Fetches with whatever duration is current, so the result depends on whether the radio
     * listener has already run.
     */
    override fun onRequestData() {
        mViewModel.getConsultServiceList(mDuration.toString())
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(AddServiceTimeViewModel::class.java)

        val week = intent.getStringExtra("week")
        mWorkDate = intent.getLongExtra("workDate", 0L)
        mStartTime = intent.getLongExtra("startTime", 0L)

        recycler_list.init(mActivity, serviceSelectAdapter)

        // A null week extra would be appended to the title as the text "null".
        top.setTitle(TimeUtil.formatTime(mWorkDate, 10) + week)

        tv_time_start.text = TimeUtil.formatTime(mStartTime, 8)
        // The end label is always start plus duration, so every change to either one has to update
        // it again.
        tv_time_end.text = TimeUtil.formatTime(mStartTime + mDuration, 8)

        // Durations are in milliseconds: 1500000 is 25 minutes, 3000000 is 50, 4500000 is 75 and
        // 6000000 is 100. An unknown id keeps the current value.
        rg_service_type.setOnCheckedChangeListener { radioGroup, id ->
            mDuration = when (id) {
                R.id.rb_time_25 -> {
                    1500000L
                }
                R.id.rb_time_50 -> {
                    3000000L
                }
                R.id.rb_time_75 -> {
                    4500000L
                }
                R.id.rb_time_100 -> {
                    6000000L
                }
                else -> {
                    mDuration
                }
            }
            tv_time_end.text = TimeUtil.formatTime(mStartTime + mDuration, 8)
            // The service list is requested by duration, so the list reloads on every change.
            mViewModel.getConsultServiceList(mDuration.toString())
        }
        // Checking this button fires the listener above, which sets mDuration to 3000000 (50
        // minutes), refreshes the end label and requests the list. The initial 25-minute value is
        // therefore replaced during setup.
        rb_time_50.isChecked = true

        tv_repeat.setOnClickListener {
            showPopWindow()
        }

        tv_time_start.setOnClickListener {
            showTimeDialog()
        }

        btn_save.setOnClickListener {
            saveData()
        }

        tv_not_data.setOnClickListener {
            ActivityRouter.build().start(MyConsultServiceListActivity::class.java, false, this)
        }

        // A null or empty list shows the tv_not_data prompt, which opens the service list screen.
        // Otherwise every item is given status 1 before being handed to the adapter.
        mViewModel.serviceList.observe(this, Observer {
            val list = it.list
            if (list.isNullOrEmpty()) {
                tv_not_data.visibility = View.VISIBLE
                recycler_list.visibility = View.GONE
            } else {
                tv_not_data.visibility = View.GONE
                recycler_list.visibility = View.VISIBLE
                for (parser in it.list) {
                    parser?.status = 1
                }
                serviceSelectAdapter.setOrAppendItems(true, it.list)
            }
        })


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        HealthLog.error("somao--", "temp  requestCode " + requestCode + "  requestResult" + resultCode)
        // Only request code 1 with result code 2 triggers a reload with the current duration.
        // Every other result is only logged.
        if (requestCode == 1 && resultCode == 2) {
            HealthLog.error("somao--", "temp  requestCode " + requestCode + "  requestResult" + resultCode)
            mViewModel.getConsultServiceList(mDuration.toString())
        }
    }

    private fun saveData() {

        val serviceIds = serviceSelectAdapter.getSelectServiceId()

        // The response body is parsed as ResponseBean<Any>, so a success carries no usable data.
        // Only the callback path matters here.
        val task = ParsedTask<Any>(
            "/zendemex/Consultant/saveServiceTime",
            object : TypeToken<ResponseBean<Any>>() {}.type
        )
        CurrentData.user().memberBean.let {
            task.addParams("doctorId", it.doctorId)
            task.addParams("workDate", mWorkDate.toString())
            task.addParams("startTime", mStartTime.toString())
            // endTime is derived rather than stored. For example, startTime 36000000 with the
            // 50-minute default gives 39000000.
            task.addParams("endTime", (mStartTime + mDuration).toString())
            task.addParams("duration", mDuration.toString())
            task.addParams("status", "1")
            task.addParams("repeatType", mRepeatType.toString())
            task.addParams("serviceIds", serviceIds)
            // The request is added to disposables. On success an EventBus consult_update_service
            // event is posted before the screen closes, and on failure the server message is shown
            // as a toast.
            disposables.add(HttpTool.start(task, object : Response<Any> {
                override fun onFailure(code: Int, message: String?) {
                    UIToast.show(this@SelectServiceToTimeActivity, message)
                    HealthLog.error("somao--", "插入服务失败 $message  ")
                }

                override fun onSuccess(data: Any?) {
                    HealthLog.error("somao--", "插入服务成功  ")
                    EventBus.getDefault().post(EventBusBean(EventBusTypes.consult_update_service))
                    finish()
                }
            }))
        }
    }


    private var customPopWindow: CustomPopWindow? = null
    private var pickerViewDialog: PickerViewDialog? = null

    /**
     * Builds the repeat popup only once and reuses it on later taps. Both branches place it the
     * same way.
     */
    private fun showPopWindow() {
        if (customPopWindow == null) {
            customPopWindow = CustomPopWindow.Builder(this)
                .setView(R.layout.pop_repeat_more)
                .setBgDarkAlpha(0.9f)
                .enableBackgroundDark(true)
                .create()

            // Each option sets mRepeatType, shows the matching label with its down arrow, and
            // closes the popup.
            customPopWindow!!.view.let { view ->
                view.more_1.setOnClickListener {
                    mRepeatType = 2
                    tv_repeat.text = "连续7天"
                    tv_repeat.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_arr_down), null)
                    customPopWindow?.dismiss()
                }
                view.more_2.setOnClickListener {
                    mRepeatType = 1
                    tv_repeat.text = "每周"
                    tv_repeat.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_arr_down), null)
                    customPopWindow?.dismiss()
                }
                view.more_3.setOnClickListener {
                    mRepeatType = 0
                    tv_repeat.text = "不重复"
                    tv_repeat.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_arr_down), null)
                    customPopWindow?.dismiss()
                }
            }

            // A negative x offset shifts the popup left so that its right edge sits 7dp past the
            // anchor's right edge. For example, a 300px popup over a 200px anchor with 7dp equal
            // to 21px gives offset 79. The popup then spans from anchor.left−79 to
            // anchor.left+221, which ends 21px beyond the anchor's right edge at anchor.left+200.
            customPopWindow!!.width.let { popupWidth ->
                val offset = popupWidth - tv_repeat.width - UIUtils.dp2px(this, 7)
                customPopWindow?.showAsDropDown(tv_repeat, -offset, 0)
            }
        } else {
            customPopWindow!!.width.let { popupWidth ->
                val offset = popupWidth - tv_repeat.width - UIUtils.dp2px(this, 7)
                customPopWindow?.showAsDropDown(tv_repeat, -offset, 0)
            }
        }

    }

    /**
     * The picker is seeded from mStartTime only when the dialog is first created. Later openings
     * show the picker's last selection.
     */
    private fun showTimeDialog() {
        if (pickerViewDialog == null) {
            pickerViewDialog = PickerViewDialog(this)
            pickerViewDialog!!.setContentView(R.layout.dialog_time_customer_picker)
            val pickerView = pickerViewDialog?.findViewById<DateTimePickerView>(R.id.timePicker)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = mStartTime
            pickerView?.setSelectedDate(calendar)
            pickerViewDialog?.findViewById<ImageButton>(R.id.btn_cancel)?.setOnClickListener { pickerViewDialog?.dismiss() }
            pickerViewDialog?.findViewById<Button>(com.zendemex.health.health_ui.R.id.btn_ok)?.setOnClickListener {
                // Confirming overwrites mStartTime and recomputes both labels with the current
                // duration. It does not reload the list, because the list depends only on
                // duration.
                mStartTime = pickerView!!.getSelectedDate()!!.timeInMillis
                tv_time_start.text = TimeUtil.formatTime(mStartTime, 8)
                tv_time_end.text = TimeUtil.formatTime(mStartTime + mDuration, 8)
                pickerViewDialog?.dismiss()
            }
            pickerViewDialog?.show()
        } else {
            pickerViewDialog?.show()
        }
    }

    companion object {

        /**
         * The extra keys here must match those read in initView.
         */
        fun launch(
            context: Activity,
            workDate: Long,
            week: String,
            startTime: Long
        ) {
            val intent = Intent(context, SelectServiceToTimeActivity::class.java)
            intent.putExtra("workDate", workDate)
            intent.putExtra("week", week)
            intent.putExtra("startTime", startTime)
            context.startActivity(intent)
        }

    }

}
