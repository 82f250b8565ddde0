package com.zendemex.health.ui.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.health.feature.patient.item.AddPatientItem
import app.shared.health.feature.patient.item.SelectablePatientItem
import app.health.item.HealthDataItem
import lib.shared.core.network.HttpClient
import app.util2.AppContext
import com.zendemex.health.utils.ListUtils
import com.zendemex.health.utils.ClickDebounceListener
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.PatientItemBean
import com.zendemex.health.health_ui.common.HealthAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the user's patients as a three-column grid, or an add-patient prompt when there are none,
 * and passes selection, add and choose actions to callbacks set by setData.
 */
class SelectPatientView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks stay null until setData runs. Every call site uses a safe call, so taps before
     * setData do nothing.
     */
    private var add: (() -> Unit)? = null
    private var click: ((PatientItemBean?) -> Unit)? = null
    private var chose: (() -> Unit)? = null
    var canOrder: Boolean = false

    /**
     * Starts as true and is replaced by the permission response before the patient list is drawn.
     * Any non-success response leaves it true.
     */
    private var canAddPatient: Boolean = true

    /**
     * Holds only the outer job from each getPatient call, and jobs are never removed. The inner
     * list request is a child of that job, so cancelling the outer job also cancels the list
     * request.
     */
    private var jobs = ArrayList<Job>()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_select_patient, this)
        // Loading starts at construction, before setData can run. Callbacks are read when a tap
        // happens, so setting them after the data arrives still works.
        getPatient()
    }


    private fun setUpData(data: List<PatientItemBean>?) {
        // The listener is set again on every load, whether or not the load returned data.
        findViewById<AppCompatTextView>(R.id.tv_select_patient).setOnClickListener(ClickDebounceListener(View.OnClickListener {
            chose?.invoke()
        }))
        // Null or empty data, including a failed list call, shows the add-patient prompt (when
        // adding is allowed) instead of the grid.
        if (data.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_add_patient).visibility = if (canAddPatient) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rv_patient).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_add_patient).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_patient).visibility = View.VISIBLE
            // Three columns: for example, four patients plus the add item make five cells, laid
            // out as rows of three and two.
            findViewById<RecyclerView>(R.id.rv_patient).layoutManager = GridLayoutManager(context, 3)
            val adapter = HealthAdapter(this.context)
            val list = data.map { SelectablePatientItem(it) }.toMutableList<HealthDataItem<*, *>>()
            list.forEach { item ->
                if (item is SelectablePatientItem) {
                    (item as SelectablePatientItem).setOnClick {
                        click?.invoke(item.patient())
                    }
                }
            }
            // The add tile is appended last, so it always comes after the patients.
            if (canAddPatient) {
                val addItem = AddPatientItem("").apply {
                    setAction {
                        add?.invoke()
                    }
                }
                list += addItem
            }
            adapter.setData(list, true)
            findViewById<RecyclerView>(R.id.rv_patient).adapter = adapter
        }
    }

    override fun onDetachedFromWindow() {
        clearJobs()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This also fires when an ancestor's visibility changes. Only GONE cancels loading;
        // INVISIBLE does not. Nothing reloads afterwards unless getPatient is called again.
        if (visibility == GONE) {
            clearJobs()
        }
    }

    fun setData(chose: () -> Unit, click: (PatientItemBean?) -> Unit, add: () -> Unit) {
        findViewById<LinearLayout>(R.id.ll_add_patient).setOnClickListener(ClickDebounceListener(View.OnClickListener {
            add()
        }))
        this.click = click
        this.chose = chose
        this.add = add
    }

    private fun clearJobs() {
        if (jobs.isNotEmpty()) {
            jobs.forEach {
                // Calling cancel on a job that has already completed has no effect.
                if (it.isActive || !it.isCancelled) {
                    it.cancel()
                }
            }
        }
    }

    fun getPatient() {
        // The permission request finishes before the list request starts, so canAddPatient is
        // settled when setUpData reads it. Both requests run off the main thread.
        GlobalScope.launch {
            dealDataBeforeUse(apiCall("", null) {
                HttpClient.apiService().canAddPatient()
            }).let {
                // For example, result 1 with data 1 gives true, and data 0 gives false. Data that
                // is not a Number gives false.
                canAddPatient = if (it.result == 1 && it.data != null) {
                    (it.data as? Number)?.toInt() == 1
                } else {
                    true
                }
            }
            launch {
                apiCall("", null) {
                    HttpClient.apiService().getPatientList()
                }.let {
                    dealDataBeforeUse(it)
                }.let {
                    // View changes must happen on the main thread.
                    withContext(Dispatchers.Main) {
                        if (it.result == 1 && it.data != null) {
                            // An unchecked cast, so the element type is not verified here.
                            setUpData(it.data as List<PatientItemBean>?)
                        } else {
                            setUpData(null)
                        }
                    }
                }
            }
        }.let {
            jobs.add(it)
        }
    }

    /**
     * Returns the response it received unchanged, so it can sit inside a call chain while showing
     * error messages as a side effect.
     */
    fun <T> dealDataBeforeUse(data: ResponseBean<T>): ResponseBean<T> {
        // results 1, 404 and 100101019 are not shown to the user
        if (data.result != 1 && data.result != 404 && data.result != 100101019) {
            // This toast coroutine is not added to jobs, so it still runs after the view is
            // detached. It uses the application context rather than the view's context.
            GlobalScope.launch(Dispatchers.Main) {
                AppContext.getApplication()?.let {
                    UIToast.show(it, data.msg)
                }
            }
        }
        return data
    }
}
