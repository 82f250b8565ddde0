/*
 * Shows a doctor's consultation schedule as a horizontal strip of days over a three-column grid of
 * time slots, then sends the chosen slots on to payment. start packs the extras, initPresenter
 * reads them and wires both lists and all click handlers, and onRequestData runs loadSchedule,
 * which fills planList, nickName, description and transBean. The day, slot and button handlers all
 * read those fields, so they depend on a successful load. The screen closes itself when it
 * receives an EventBusBean of type 10010 whose object reads "3".
 */
package com.zendemex.health.ui.home.consultation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.task.ParsedTask
import app.util2.toStringPrice
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.adapter.HorizontalToobarAdapter
import com.zendemex.health.adapter.ReserveTimeAdapter
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.PlanListBean
import com.zendemex.health.bean.ReserveTimeBean
import com.zendemex.health.bean.ReserveTimeTransBean
import com.ixrorel.basic.recycler.GridSpacesDecoration
import com.zendemex.health.widget.PlanWidget
import com.zendemex.im.ui.ChatActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReserveTimeActivity : IActivity() {

    private var doctorId: String = ""
    private var serviceType: String = ""
    private var nickName: String = ""
    private var beforeConsult: Boolean = false
    private val horizontalAdapter: HorizontalToobarAdapter by lazy { HorizontalToobarAdapter(this) }
    private val reserveTimeAdapter: ReserveTimeAdapter by lazy { ReserveTimeAdapter(this) }
    /**
     * Null until loadSchedule succeeds. The slot callback and the next button read its duration
     * and singlePrice with !!, so they need that load to have finished first.
     */
    private var transBean: ReserveTimeTransBean? = null
    /**
     * Built in loadSchedule: each line of the response's description gets a trailing newline, then
     * the next list number is added. For two lines "a" and "b" it becomes "a\nb\n3.". It is passed
     * unchanged to ReservePayActivity.
     */
    private var description: String = ""
    /**
     * Holds one entry per day in the horizontal strip. The position clicked in horizontalAdapter
     * is used directly as an index into this list.
     */
    private var planList: MutableList<PlanListBean> = mutableListOf()

    /**
     * Subclassing TypeToken keeps the full generic type ResponseBean<ReserveTimeBean> at runtime,
     * which a plain class literal would lose to erasure. ParsedTask needs that type to parse the
     * body.
     */
    class ReserveTimeResponseType : TypeToken<ResponseBean<ReserveTimeBean>>()

    companion object {

        // The extra keys must match the ones initPresenter reads. It reads doctorId and
        // serviceType with !!, so this is the expected way to launch the screen.
        fun start(context: Context, doctorId: String, serviceType: String, beforeConsult: Boolean) {
            val intent = Intent(context, ReserveTimeActivity::class.java)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("serviceType", serviceType)
            intent.putExtra("beforeConsult", beforeConsult)
            context.startActivity(intent)
        }

    }


    /**
     * 加载预约时间数据
     */
    private fun loadSchedule(){
        // The request is keyed by doctorId and serviceType. Its subscription goes into disposables
        // with the screen's other requests.
        val task = ParsedTask<ReserveTimeBean>("/zendemex/consulting/getConsultantSchedule", ReserveTimeResponseType().type)
        task.addParams("doctorId", doctorId)
        task.addParams("serviceType", serviceType)
        disposables.add(
            HttpTool.start(task, object : Response<ReserveTimeBean> {
                override fun onSuccess(bean: ReserveTimeBean?) {
                    bean?.let {
                        planList = it.planList.toMutableList()
                        horizontalAdapter.setItems(planList)
                        // Every successful load resets the strip to the first day, so the slot
                        // grid below always starts from planList[0].
                        horizontalAdapter.index = 0
                        nickName = it.nickName
                        // An empty schedule, or a first day with no work times, reuses onFailure
                        // to show the empty state. The message string is ignored there.
                        if (planList.isEmpty() || planList[0].workTimeList == null){
                            onFailure(0, "今日休息")
                        }else {
                            // A first day with fullStatus 1 and isUrgent 0 still lists its slots
                            // but hides the bottom bar and line. Any other combination lets
                            // setUrgentView choose between the urgent button and the bottom bar.
                            if (planList[0].fullStatus == 1 && planList[0].isUrgent == 0) {
                                findViewById<View>(R.id.view_line).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                                reserveTimeAdapter.setItems(planList[0].workTimeList)
                                showTimeAndPrice("","")
                            } else {
                                reserveTimeAdapter.setItems(planList[0].workTimeList)
                                showTimeAndPrice("","")
                                setUrgentView(planList[0].isUrgent)
                            }
                        }

                        val list = bean.description
                        if (!list.isNullOrEmpty()){
                            list.forEach {
                                description += it + "\n"
                            }
                            description += "${list.size + 1}."
                        }

                        val realName = bean.realName
                        // Only the images of the first cover entry are carried forward.
                        val coverBean = (bean.covers)[0].images
                        // The date, plan ids and totals are left empty here. The next-button
                        // handler overwrites them from the current selection before payment opens.
                        transBean = ReserveTimeTransBean(doctorId, serviceType, "", realName, coverBean, "", bean.serviceInfo.price, 0.0, bean.serviceInfo.duration, bean.serviceInfo.duration)
                    }
                }

                // Switches the screen to the empty layout by hiding the slot grid, the divider
                // line and the bottom bar.
                override fun onFailure(code: Int, message: String?) {
                    findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                    findViewById<View>(R.id.view_line).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                }
            })
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reserve_time
    }

    override fun initPresenter() {

        findViewById<PlanWidget>(R.id.plan).setSelectPostion(0)

        // Both extras are force-unwrapped, so an Intent without them throws here.
        doctorId = intent.getStringExtra("doctorId")!!
        serviceType = intent.getStringExtra("serviceType")!!
        beforeConsult = intent.getBooleanExtra("beforeConsult", false)

        val recyclerHorizontal = findViewById<RecyclerView>(R.id.recycler_horizontal)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerHorizontal.layoutManager = linearLayoutManager
        recyclerHorizontal.adapter = horizontalAdapter

        val recyclerList = findViewById<RecyclerView>(R.id.recycler_list)
        // The span count of 3 in the decoration matches the GridLayoutManager, and the gaps are
        // 10dp in both directions.
        recyclerList.addItemDecoration(GridSpacesDecoration(3, UIUtils.dp2px(this, 10), UIUtils.dp2px(this, 10)))
        recyclerList.layoutManager = GridLayoutManager(this, 3)
        recyclerList.adapter = reserveTimeAdapter

        // Changing day clears the grid and the price text and hides the urgent button. It then
        // applies the same fullStatus/isUrgent rules as loadSchedule, but to the clicked day.
        horizontalAdapter.setOnItemClickListener { _, _, position ->
            horizontalAdapter.index = position
            findViewById<RecyclerView>(R.id.recycler_horizontal).scrollToPosition(position)
            reserveTimeAdapter.clear()
            showTimeAndPrice("","")
            findViewById<Button>(R.id.btn_urgent).visibility = View.GONE
            // A day without work times shows the empty state instead of an empty grid.
            if (planList[position].workTimeList == null){
                findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler_list).visibility = View.GONE
                findViewById<View>(R.id.view_line).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
            }else{
                if (planList[position].fullStatus == 1 && planList[position].isUrgent == 0 ){
                    findViewById<View>(R.id.view_line).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                    // Clears the stored select flags so picks made earlier on this day are not
                    // shown again when the user returns to it.
                    planList[position].workTimeList!!.forEach {
                        it.select = false
                    }
                    reserveTimeAdapter.setItems(planList[position].workTimeList)
                }else{
                    findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_list).visibility = View.VISIBLE
                    planList[position].workTimeList!!.forEach {
                        it.select = false
                    }
                    setUrgentView(planList[position].isUrgent)
                    reserveTimeAdapter.setItems(planList[position].workTimeList)
                }
            }
        }


        // Runs after the slot selection changes, with beforeConsult passed through to the adapter.
        // The label comes from serviceType codes 1 to 6, and any other code keeps the first label.
        reserveTimeAdapter.setOnClickBack(beforeConsult) {

            var consultLabel = "语音咨询"
            when (serviceType) {
                "1" -> consultLabel = "语音咨询"
                "2" -> consultLabel = "视频咨询"
                "3" -> consultLabel = "面对面咨询"
                "4" -> consultLabel = "聊天倾诉"
                "5" -> consultLabel = "语音预咨询"
                "6" -> consultLabel = "视频预咨询"
            }

            // With nothing selected, both bottom texts are cleared.
            if (reserveTimeAdapter.getSelectTimeString().isBlank()){
                showTimeAndPrice("","")
            }else{
                val dateTime = "${horizontalAdapter.getSelectDate(false)} ${reserveTimeAdapter.getSelectTimeString()}"
                // The minutes are the duration divided by 60000 and truncated, so 1800000 shows
                // 30. The price is singlePrice formatted by toStringPrice.
                showTimeAndPrice(dateTime,"$consultLabel${(transBean?.duration!! / 60000).toInt()}分钟/${toStringPrice(transBean?.singlePrice!!)}元")
            }

        }

        findViewById<Button>(R.id.btn_next).setOnClickListener {
                    // With no slot chosen, a toast is shown and the screen stays open.
                    if (reserveTimeAdapter.getSelectSize() >0){
                        transBean?.date = "${horizontalAdapter.getSelectDate(true)} ${reserveTimeAdapter.getSelectTimeString()}"
                        transBean?.planIdStr = reserveTimeAdapter.getSelectIdString()
                        // The total price is singlePrice times the number of selected slots, so
                        // two slots at 100.0 give 200.0. The total duration comes from the
                        // adapter's sum over the selected slots.
                        transBean?.allPrice = transBean?.singlePrice!! * reserveTimeAdapter.getSelectSize()
                        transBean?.allDuration = reserveTimeAdapter.getSelectAllDuration()
                        ReservePayActivity.start(this, transBean,description)
                    }else{
                        UIToast.show(this,"没有选择时间")
                    }
        }
        findViewById<Button>(R.id.btn_urgent).setOnClickListener {
            //语音急诊点击，进入驳聊界面
            if (isUserLogin(0)){
                ChatActivity.startWithDoctor(activity, doctorId, 1,nickName)
            }
        }
    }

    /**
     * Each data request reloads the whole schedule through loadSchedule.
     */
    override fun onRequestData() {
        loadSchedule()
    }

    /**
     * Delivered on the main thread, so finish can be called directly. Every other type or object
     * value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10010) {
            if (eventBusBean.`object`.toString() == "3"){
                finish()
            }
        }
    }

    /**
     * Keeps the urgent button and the bottom bar mutually exclusive. An urgent value of 0 shows
     * the bottom bar, and any other value shows the button.
     */
    fun setUrgentView(urgent: Int){
        if (urgent == 0){
            findViewById<Button>(R.id.btn_urgent).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
        }else{
            findViewById<Button>(R.id.btn_urgent).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.GONE
        }
    }

    /**
     * Passing two empty strings clears both labels, which is how every reset above blanks the
     * bottom bar.
     */
    fun showTimeAndPrice(time: String, price: String){
        findViewById<TextView>(R.id.tv_bottom_time).text = time
        findViewById<TextView>(R.id.tv_price).text = price
    }
}
