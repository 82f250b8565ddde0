/*
 * Loads the seven-day calendar through AddServiceTimeViewModel and keeps the chosen day index in
 * mPosition. Each new calendar, and each tap on a day, rebuilds that day's two 48-row lists. One
 * is the time labels, the other is the half-hour slots. A slot tap either routes by class name to
 * SelectServiceToTimeActivity or asks the ViewModel to delete the time. After a delete or after
 * returning from that screen the calendar is loaded again, so the rows always come from the
 * server's latest data.
 */
package com.zendemex.ws.ui.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.router.ActivityRouter
import com.zendemex.base.BaseActivity
import com.zendemex.health.R
import com.zendemex.ws.adapter.ConsultServiceTimeAdapter
import com.zendemex.ws.adapter.ConsultServiceTimePointAdapter
import com.zendemex.ws.adapter.NewConsultDateListAdapter
import com.zendemex.ws.bean.ConsultParser
import com.zendemex.ws.bean.ServiceTimeParse
import com.zendemex.ws.bean.TimePointBean

/**
 * The consultant's service times of the coming seven days. A tap on a day shows its half hours; a
 * free half hour opens SelectServiceToTimeActivity to add a time starting there, an offered time
 * without an order is removed. Opened on the day at index position.
 */
class AddServiceTimeActivity : BaseActivity() {

    companion object {
        /**
         * 1,800,000 ms; 48 of them make a day.
         */
        private const val HALF_HOUR = 30 * 60 * 1000L
        /**
         * Navigated by class name through ActivityRouter, so the screen is not referenced as a
         * type here.
         */
        private const val SELECT_SERVICE_TO_TIME = "com.zendemex.ws.ui.service.SelectServiceToTimeActivity"

        fun open(context: Activity, position: Int) {
            start(context, position)
        }

        fun start(context: Context, position: Int) {
            context.startActivity(Intent(context, AddServiceTimeActivity::class.java).putExtra("position", position))
        }
    }

    private lateinit var mViewModel: AddServiceTimeViewModel
    private val dateAdapter by lazy { NewConsultDateListAdapter(this, NewConsultDateListAdapter.TYPE_TIME_SLOT) }
    private val pointAdapter by lazy { ConsultServiceTimePointAdapter(this) }
    private val timeAdapter by lazy { ConsultServiceTimeAdapter(this) }
    private var mPosition = 0

    override fun initLayout(): Int = R.layout.activity_add_service_time

    override fun initView() {
        // Defaults to the first day when the extra is absent.
        mPosition = intent.getIntExtra("position", 0)
        mViewModel = ViewModelProvider(this).get(AddServiceTimeViewModel::class.java)
        findViewById<RecyclerView>(R.id.recycler_date)!!.apply {
            layoutManager = LinearLayoutManager(this@AddServiceTimeActivity, RecyclerView.HORIZONTAL, false)
            adapter = dateAdapter
        }
        findViewById<RecyclerView>(R.id.recycler_time_point)!!.apply {
            layoutManager = LinearLayoutManager(this@AddServiceTimeActivity)
            adapter = pointAdapter
        }
        findViewById<RecyclerView>(R.id.recycler_time)!!.apply {
            layoutManager = LinearLayoutManager(this@AddServiceTimeActivity)
            adapter = timeAdapter
        }
        dateAdapter.setOnItemClickListener { _, _, position -> select(position) }
        timeAdapter.setOnClickListener(object : ConsultServiceTimeAdapter.OnClickListener {
            override fun onStartTimeClick(startTime: Long) {
                // The day comes from mPosition, so the time is added to the day currently
                // selected.
                val day = dateAdapter.items[mPosition]
                ActivityRouter.create()
                    .put("workDate", day.timeStamp)
                    .put("startTime", startTime)
                    .put("week", day.week)
                    .navigate(SELECT_SERVICE_TO_TIME, false, this@AddServiceTimeActivity)
            }

            override fun onOrderClick(orderId: Long, timeId: Long) {
                // a time somebody booked stays
                if (orderId == 0L) {
                    mViewModel.deleteTimeData(mapOf("timeId" to timeId.toString()))
                }
            }
        })
        mViewModel.serviceTimeList.observe(this) { days ->
            if (!days.isNullOrEmpty()) {
                // Keeps an index from the intent or a previous load inside the new list, e.g. 9
                // with seven days becomes 6.
                mPosition = mPosition.coerceIn(0, days.size - 1)
                days.forEachIndexed { index, day -> day.hadSelect = index == mPosition }
                dateAdapter.setItems(days)
                showDay(days[mPosition])
            }
        }
        // A successful delete reloads the whole calendar instead of editing rows locally.
        mViewModel.deleteSuccess.observe(this) { onRequestData() }
    }

    override fun onRequestData() {
        mViewModel.getCalenderList()
    }

    override fun onRestart() {
        super.onRestart()
        // back from SelectServiceToTimeActivity: show the time it added
        onRequestData()
    }

    private fun select(position: Int) {
        mPosition = position
        dateAdapter.items.forEachIndexed { index, day -> day.hadSelect = index == position }
        // Every day's hadSelect may have changed, so the whole strip is redrawn.
        dateAdapter.notifyDataSetChanged()
        showDay(dateAdapter.items[position])
    }

    /**
     * The day's 48 half hours: a free one is type -1; the half hours an offered time covers are its
     * top (1), middle (2) and bottom (3) rows, the bottom one showing its time range.
     */
    private fun showDay(day: ConsultParser) {
        // Every row starts free, with its start at the day's timestamp plus its index in half
        // hours.
        val rows = MutableList(48) { index ->
            ServiceTimeParse().apply {
                type = -1
                startTime = day.timeStamp + index * HALF_HOUR
            }
        }
        // The morning, afternoon and night lists are merged, any null one skipped. Each time's
        // first row is its start's offset in half hours, e.g. 9:00 after a midnight timestamp
        // gives 32,400,000 / 1,800,000 = 18.
        listOfNotNull(
            day.amServiceCalendarIntervalResponses,
            day.pmServiceCalendarIntervalResponses,
            day.nightServiceCalendarIntervalResponses
        ).flatten().forEach { time ->
            val first = ((time.startTime - day.timeStamp) / HALF_HOUR).toInt().coerceIn(0, 47)
            // One millisecond is taken off the end so a time ending exactly on a boundary stays
            // out of the next row: 9:00–10:00 gives (36,000,000 − 1) / 1,800,000 = 19. Rows 18–19
            // are then taken, and last is never below first.
            val last = ((time.endTime - 1 - day.timeStamp) / HALF_HOUR).toInt().coerceIn(first, 47)
            for (index in first..last) {
                rows[index] = ServiceTimeParse().apply {
                    type = 1
                    // last is tested first, so a time covering a single row gets location 3 and
                    // shows its range.
                    location = if (index == last) 3 else if (index == first) 1 else 2
                    startTime = time.startTime
                    timeId = time.timeId
                    // A time that overlaps another overwrites the rows both cover, the later one
                    // in the list winning.
                    orderId = time.orderId?.toLongOrNull() ?: 0L
                    timeRange = time.timeRange
                    // Whole minutes, e.g. a 9:00–10:00 time gives "60分钟".
                    durationStr = "${(time.endTime - time.startTime) / 60000}分钟"
                }
            }
        }
        pointAdapter.setItems(MutableList(48) { index ->
            TimePointBean().apply {
                timeLong = day.timeStamp + index * HALF_HOUR
                // Only even indices get a label, so one label shows per hour.
                isShow = index % 2 == 0
            }
        })
        timeAdapter.setItems(rows)
    }
}
