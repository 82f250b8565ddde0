package com.zendemex.health.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.common.AppConstants
import app.http.task.ParsedTask
import app.listener2.DismissListener
import app.util2.MoodImageProvider
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.bean.MoodImageAndContentBean
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * The second step of a mood record: the mood picked before, the time, the reasons (several may be ticked) and a
 * note; saving sends them (/zendemex/mood/saveMood; with moodId when an existing record is edited), tells the diary
 * pages (event 10009: the list and the calendar reload) and closes both steps.
 */
class MoodDiaryDialog @JvmOverloads constructor(
    private val mActivity: FragmentActivity,
    private val mood: MoodImageAndContentBean,
    private val dateTime: String,
    private val reasons: IntArray? = null,
    private val moodId: String? = null,
    private val summary: String? = null,
    private val isEdit: Boolean = false
) : BaseDialog(mActivity, R.style.DialogBottom), LifecycleObserver {

    private var dismissListener: DismissListener? = null
    private val disposables = CompositeDisposable()
    private val reasonViews = ArrayList<Pair<Int, CheckBox>>()

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // BaseDialog.onCreate runs initView, initData and initListener on this layout.
        setContentView(R.layout.dialog_mood_diary)
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_mood).text = mood.title
        findViewById<TextView>(R.id.tv_date_time).text = dateTime
        findViewById<EditText>(R.id.et_summary).setText(summary ?: "")
    }

    override fun initData() {
        val container = findViewById<LinearLayout>(R.id.ll_reason)
        container.removeAllViews()
        reasonViews.clear()
        MoodImageProvider.getMoodImages(AppConstants.ROLE_THREE).forEach {
            val box = CheckBox(context)
            box.text = it.title
            box.isChecked = reasons?.contains(it.imgIndex) == true
            container.addView(box)
            reasonViews.add(it.imgIndex to box)
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.btn_save).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_save) {
            save()
        }
    }

    private fun save() {
        val picked = reasonViews.filter { it.second.isChecked }.map { it.first }
        val task = ParsedTask<Any>("/zendemex/mood/saveMood", object : TypeToken<ResponseBean<Any>>() {}.type)
        task.addParams("mood", mood.imgIndex.toString())
        task.addParams("reason", picked.toString())
        task.addParams("summary", findViewById<EditText>(R.id.et_summary).text.toString())
        task.addParams("markDate", dateTime)
        if (isEdit && !moodId.isNullOrEmpty()) {
            task.addParams("moodId", moodId)
        }
        disposables.add(HttpTool.start(task, object : Response<Any?> {
            override fun onSuccess(data: Any?) {
                EventBus.getDefault().post(EventBusBean(EventBusTypes.refreshMoodList))
                dismiss()
                dismissListener?.dismiss()
            }

            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(mActivity, msg)
            }
        }))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onHostDestroy() {
        disposables.clear()
        if (isShowing) {
            dismiss()
        }
    }
}
