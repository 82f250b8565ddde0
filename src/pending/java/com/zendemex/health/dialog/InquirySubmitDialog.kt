/*
 * Collects a patient's offline first-visit details (visit time, hospital, diagnoses picked from a
 * keyword search, and uploaded pictures) in a bottom-anchored dialog, then passes them back as a
 * new InquiryMessageBean. The host calls setAction to supply the picture callbacks and setData to
 * prefill the form and wire the send button. Upload results are then fed back through
 * addPictureToList. Picture state lives in three lists that the add, delete and retry handlers
 * keep in step: pictureDataSets, patientPictures and failurePictures. Typing in the search field
 * starts a coroutine whose results fill rv_list. Picking a result adds it to resultList and shows
 * it as a tag, and pending searches are cancelled on each keystroke and on dismiss.
 */
package com.zendemex.health.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.utils.InputMethodUtil
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseDialog
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.AppraisalImageBean
import com.zendemex.health.bean.InquiryMessageBean
import com.zendemex.health.bean.PatientResultItemBean
import com.zendemex.health.bean.PictureItemBean
import com.zendemex.health.health_ui.common.HealthAdapter
import app.health.item.HealthDataItem
import com.zendemex.health.video.activity.MediaDetailsActivity
import com.zendemex.im.widget.MaxHeightScrollView
import com.zendemex.health.dialog.time.DateTimePickerView as DatePicker

import lib.app.base.config.Constants
import com.zendemex.health.dialog.picker.TimePickerDialog
import lib.app.health.module.inquiry.item.ButtonItem
import com.zendemex.health.recycler.item.inquiry.PictureItem
import lib.app.health.module.inquiry.item.ResultItem
import lib.app.health.module.inquiry.item.TagItem
import lib.shared.core.network.HttpClient
import app.shared.core.support.context.AppHolder
import app.util3.ResourceUtils as ColorUtils
import app.util3.ScreenUtils2 as ScreenUtils
import app.common.health.ui.utils.ShapeUtils
import com.zendemex.health.utils.ClickDebounceListener
import lib.app.health.util.TimeUtil

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 信息收集弹窗
 * 进行问诊资料补录
 */
class InquirySubmitDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    /**
     * Created in initRecyclerView, and addPictureToList dereferences it with !!, so pictures can
     * only be added after onCreate has run.
     */
    private var pictureAdapter: HealthAdapter? = null
    /**
     * Mirror of the picture strip's entries: the add entry goes in first and each new PictureItem
     * is inserted at index 0, so pictures run newest first and the add entry stays last. The
     * duplicate check, delete lookup and send button all read this list.
     */
    private val pictureDataSets: MutableList<HealthDataItem<*, *>> = ArrayList()
    /**
     * Holds one TagItem chip per selected diagnosis; addTagView dereferences it with !!.
     */
    private var tagAdapter: HealthAdapter? = null
    private var resultAdapter: HealthAdapter? = null
    /**
     * Selected diagnoses in selection order. On send, names and codes are joined from this same
     * order, so the nth name and nth code describe the same entry.
     */
    private var resultList: MutableList<PatientResultItemBean> = ArrayList()
    /**
     * Local paths of pictures reported as uploaded but without a remote path; its size drives the
     * failure banner, and retry re-uploads and empties it.
     */
    private var failurePictures: MutableList<String> = ArrayList()
    /**
     * Paths shown by the preview screen, newest first, with a picture's local path used in
     * preference to its remote one. The constructor argument is only an initial capacity, not a
     * limit.
     */
    private var patientPictures: MutableList<String> = ArrayList(Constants.GlobalConfig.maxPictureCount)

    /**
     * Search coroutines started by searchResult; clearJobs cancels them but leaves them in the
     * list.
     */
    private var jobs = ArrayList<Job>()

    /**
     * The four callbacks below stay null until setAction runs, and every call site uses ?.invoke,
     * so an unset callback is silently skipped.
     */
    private var replenishAddPictureAction: (() -> Unit)? = null
    private var showUploadPictureAction: (() -> Unit)? = null
    private var dismissUploadPictureAction: (() -> Unit)? = null
    private var uploadPictureAction: ((String) -> Unit)? = null

    /**
     * The window is stretched to the full screen width with wrap-content height and pinned to the
     * bottom centre. initRecyclerView must run before setData, because setData and
     * addPictureToList use the adapters it creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_inquiry_info_submit)
        window?.let { window ->
            val attributes = window.attributes
            attributes.y = 0
            attributes.width = DeviceUtil.getScreenSize(context).widthPixels
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            window.attributes = attributes
        }
        // Caps the scroll area at screen height minus 228dp; for example, a 2340px screen at
        // density 3 gives 2340 − 684 = 1656px.
        val maxHeight = ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(228f)
        findViewById<MaxHeightScrollView>(R.id.sv)?.setMaxHeight(maxHeight)
        findViewById<AppCompatTextView>(R.id.tv_send)?.background =
            ShapeUtils.createShape(ColorUtils.getColor(R.color.color_654EA3), 0, 0, 4f)
        findViewById<AppCompatTextView>(R.id.tv_step_over)?.visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_delete)?.setOnClickListener {
            dismiss()
        }
        initRecyclerView()
        setListener()
    }

    /**
     * The BaseDialog hooks below are left empty; all setup happens directly in onCreate.
     */
    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(view: View?) {
    }

    /**
     * Remaining picture slots, e.g. a maximum of 9 with 3 tracked paths gives 6.
     */
    fun getLeftCount(): Int {
        return Constants.GlobalConfig.maxPictureCount - this.patientPictures.size
    }

    /**
     * The add entry's click handler reads replenishAddPictureAction when it is tapped, so this
     * only has to be called before that tap. The other three are read on each addPictureToList
     * call.
     */
    fun setAction(replenishAddPictureAction: () -> Unit, showUploadPictureAction: () -> Unit, dismissUploadPictureAction: () -> Unit, uploadPictureAction: (String) -> Unit) {
        this.replenishAddPictureAction = replenishAddPictureAction
        this.showUploadPictureAction = showUploadPictureAction
        this.dismissUploadPictureAction = dismissUploadPictureAction
        this.uploadPictureAction = uploadPictureAction
    }

    @SuppressLint("SetTextI18n")
    private fun initRecyclerView() {
        // The hint embeds the configured maximum picture count.
        findViewById<AppCompatTextView>(R.id.tv_hint).text = "上传病历、诊断证明、处方笺、检查单等(最多${Constants.GlobalConfig.maxPictureCount}张）"

        findViewById<RecyclerView>(R.id.rv_picture).apply {
            this.layoutManager = LinearLayoutManager(this@InquirySubmitDialog.context, RecyclerView.HORIZONTAL, false)
            this@InquirySubmitDialog.pictureAdapter = HealthAdapter(this@InquirySubmitDialog.context)
            this.adapter = this@InquirySubmitDialog.pictureAdapter
        }
        // 补录入口
        addPictureAddItem()

        findViewById<RecyclerView>(R.id.rl_tag).apply {
            this.layoutManager = LinearLayoutManager(this@InquirySubmitDialog.context, RecyclerView.HORIZONTAL, false)
            this@InquirySubmitDialog.tagAdapter = HealthAdapter(this@InquirySubmitDialog.context)
            this.adapter = this@InquirySubmitDialog.tagAdapter
        }
        // Starts with no diagnoses; setData or search selections fill the list later.
        resultList.clear()

        // 关键字查询结果
        this.resultAdapter = HealthAdapter(context)
        findViewById<RecyclerView>(R.id.rv_list).apply {
            this.layoutManager = LinearLayoutManager(this@InquirySubmitDialog.context)
            this.adapter = this@InquirySubmitDialog.resultAdapter
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setListener() {
        findViewById<FrameLayout>(R.id.fl_time)?.setOnClickListener(ClickDebounceListener(View.OnClickListener {
            showTimeDialog()
        }))
        // Returns false so the EditText still handles the touch itself. On ACTION_UP it scrolls
        // the form 400px, opens the keyboard and moves the caret to the end of the text.
        findViewById<AppCompatEditText>(R.id.et_time)?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                findViewById<MaxHeightScrollView>(R.id.sv).scrollBy(0, 400)
                InputMethodUtil().showSoftInput(findViewById(R.id.et_time))
                val editText = findViewById<AppCompatEditText>(R.id.et_time)
                focusOnInput(editText)
            }
            false
        }
        // Every edit starts a new search, and earlier searches are cancelled in searchResult.
        findViewById<AppCompatEditText>(R.id.et_time)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank input such as "   " is sent as an empty key rather than skipped, so
                // clearing the field still issues a request.
                val key = if (!s.isNullOrBlank()) {
                    s.toString()
                } else {
                    ""
                }
                searchResult(key)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * The add entry's click opens the host's picture flow through replenishAddPictureAction.
     */
    private fun addPictureAddItem() {
        val item = ButtonItem(null)
        item.setOnClick {
            replenishAddPictureAction?.invoke()
        }
        pictureDataSets.clear()
        pictureDataSets.add(item)
        pictureAdapter?.setItems(pictureDataSets, true, true)
    }

    /**
     * Prefills the form from inquiryBean. A consultTime of 0 or less leaves the time label
     * untouched, and a consultOrg equal to the text "null" is treated as absent. It also installs
     * the send listener, which captures inquiryBean, so sending only works after this has been
     * called.
     */
    fun setData(inquiryBean: InquiryMessageBean, action: (InquiryMessageBean) -> Unit) {
        if (inquiryBean.consultTime > 0) {
            findViewById<AppCompatTextView>(R.id.tv_hospital_time)?.text =
                TimeUtil.format(inquiryBean.consultTime, 7)
            findViewById<AppCompatTextView>(R.id.tv_hospital_time)
                ?.setTextColor(ColorUtils.getColor(R.color.color_333333))
        }
        if (!inquiryBean.consultOrg.isNullOrEmpty() && inquiryBean.consultOrg != "null") {
            findViewById<AppCompatEditText>(R.id.et_hospital)?.setText(inquiryBean.consultOrg)
        }

        if (!inquiryBean.consultDiagnosis.isNullOrEmpty()
            && !inquiryBean.consultDiagnosisCode.isNullOrEmpty()
        ) {
            val names = inquiryBean.consultDiagnosis.split("|")
            val codes = inquiryBean.consultDiagnosisCode.split("|")
            // Pairs are used only when both lists have the same length; for example, "A|B" with
            // codes "C1" gives 2 versus 1, so the prefill is skipped and any earlier selections
            // stay.
            if (names.size == codes.size) {
                resultList.clear()
                tagAdapter?.setItems(emptyList(), true, true)
                // Each name/code pair becomes a resultList entry and a tag built from an
                // equal-valued but separate bean.
                names.forEachIndexed { index, item ->
                    resultList.add(
                        PatientResultItemBean(0, codes[index], item, null, null)
                    )
                    val bean = PatientResultItemBean(0, codes[index], item, null, null)
                    addTagView(bean)
                }
            }

        }
        if (!inquiryBean.images.isNullOrEmpty() && inquiryBean.images != "null") {
            // Each comma-separated remote path is added as an already uploaded picture with an
            // empty local path, after the picture path and failure lists are cleared.
            val images = inquiryBean.images.split(",")
            patientPictures.clear()
            failurePictures.clear()
            images.forEach {
                addPictureToList(
                    PictureItemBean(
                        localPath = "", remotePath = it, upload = true
                    )
                )
            }
        }

        // The checks run in a fixed order: time chosen, time accepted by TimeUtil.isValidTime,
        // hospital not blank, at least one diagnosis, at least one uploaded picture. The first one
        // that fails shows a toast and stops the send.
        findViewById<AppCompatTextView>(R.id.tv_send)?.setOnClickListener(
            ClickDebounceListener(View.OnClickListener {
                if (findViewById<AppCompatTextView>(R.id.tv_hospital_time)?.text.isNullOrEmpty()) {
                    UIToast.show(AppHolder.getApplication()!!, "请选择线下首诊时间")
                    return@OnClickListener
                }
                if (!TimeUtil.isValidTime(findViewById<AppCompatTextView>(R.id.tv_hospital_time).text!!.toString())
                ) {
                    UIToast.show(AppHolder.getApplication()!!, "线下首诊时间请选择今天及之前的时间")
                    return@OnClickListener
                }
                // isNullOrBlank already covers the empty case, so this is effectively a blank
                // check.
                if (findViewById<AppCompatEditText>(R.id.et_hospital).text.isNullOrEmpty()
                    || findViewById<AppCompatEditText>(R.id.et_hospital).text.isNullOrBlank()
                ) {
                    UIToast.show(AppHolder.getApplication()!!, "请填写线下首诊医院")
                    return@OnClickListener
                }
                if (resultList.isEmpty()) {
                    UIToast.show(AppHolder.getApplication()!!, "请填写线下首诊诊断结果")
                    return@OnClickListener
                }
                // Only PictureItem entries with a non-empty remote path count, so pictures that
                // are local-only or failed are left out.
                val pictures = ArrayList<String>()
                pictureDataSets.forEach {
                    if (it is PictureItem) {
                        it.data?.remotePath?.let { path ->
                            if (path.isNotEmpty()) {
                                pictures.add(path)
                            }
                        }
                    }
                }
                if (pictures.isEmpty()) {
                    UIToast.show(AppHolder.getApplication()!!, "请上传照片")
                    return@OnClickListener
                }
                // Comma-joins the paths, e.g. [a, b, c] becomes "a,b,c", which matches the split
                // in setData.
                val buffer = StringBuilder()
                pictures.forEachIndexed { index, item ->
                    buffer.append(item)
                    if (index != pictures.size - 1) {
                        buffer.append(",")
                    }
                }
                // Names and codes are joined with "|" in parallel, e.g. names [N1, N2] and codes
                // [C1, C2] give "N1|N2" and "C1|C2", the form setData splits back into pairs.
                val hospitalName = StringBuilder()
                val hospitalCode = StringBuilder()
                resultList.forEachIndexed { index, item ->
                    hospitalName.append(item.name)
                    if (index != resultList.size - 1) {
                        hospitalName.append("|")
                    }
                    hospitalCode.append(item.code)
                    if (index != resultList.size - 1) {
                        hospitalCode.append("|")
                    }
                }

                // IDs, department and history are copied from the input bean, the time is parsed
                // from the label text with format 7, and the last two positional arguments are
                // passed as 0.
                action(
                    InquiryMessageBean(
                        interrogationId = inquiryBean.interrogationId,
                        patientId = inquiryBean.patientId,
                        deptId = inquiryBean.deptId,
                        medicalHistory = inquiryBean.medicalHistory,
                        images = buffer.toString(),
                        orderId = inquiryBean.orderId,
                        consultDiagnosis = hospitalName.toString(),
                        consultDiagnosisCode = hospitalCode.toString(),
                        consultTime = TimeUtil.parse(
                            findViewById<AppCompatTextView>(R.id.tv_hospital_time).text.toString(),
                            7
                        ),
                        consultOrg = findViewById<AppCompatEditText>(R.id.et_hospital).text!!.toString(),
                        0,
                        0
                    )
                )
            })
        )

    }

    /**
     * Opens a date-time picker whose range runs from 386 months before now up to now, with
     * yesterday preselected and a minute step of 1. OK writes the chosen time into the label using
     * format 12 and darkens its text.
     */
    private fun showTimeDialog() {
        val dialog = TimePickerDialog(context)
        dialog.setContentView(R.layout.dialog_time_picker2)
        val datePicker = dialog.findViewById<DatePicker>(R.id.datePickerView)

        datePicker.setType(3)
        datePicker.setCurved(true)

        val startCalendar = Calendar.getInstance()
        startCalendar.add(Calendar.MONTH, -386)

        // startDate takes a copy of the shifted time before startCalendar is reused below, so
        // resetting startCalendar to yesterday does not move the range's start.
        val startDate = Calendar.getInstance()
        startDate.time = startCalendar.time
        datePicker.setStartDate(startDate)

        startCalendar.time = Date()
        startCalendar.add(Calendar.DATE, -1)
        datePicker.setSelectedDate(startCalendar)

        // The end date is now, so the picker cannot go past the current moment.
        datePicker.setEndDate(Calendar.getInstance())
        datePicker.setMinutesInterval(1)
        dialog.findViewById<com.zendemex.base.view.Button>(com.zendemex.health.health_ui.R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<com.zendemex.base.view.Button>(com.zendemex.health.health_ui.R.id.btn_ok).setOnClickListener {
            findViewById<AppCompatTextView>(R.id.tv_hospital_time).text =
                TimeUtil.format(
                    datePicker.selectedDate.time.time, 12
                )
            findViewById<AppCompatTextView>(R.id.tv_hospital_time)
                .setTextColor(ColorUtils.getColor(R.color.color_333333))
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * A real message (not null, empty or the text "null") shows the failure banner and removes the
     * strip's top margin. Otherwise the banner is hidden and the strip gets a 10dp top margin.
     */
    private fun setWithFailureMargin(msg: String?) {
        if (!msg.isNullOrEmpty() && msg != "null") {
            findViewById<AppCompatTextView>(R.id.tv_fail_count)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_fail_count)?.text = msg
            findViewById<RecyclerView>(R.id.rv_picture)?.layoutParams?.let {
                (it as ViewGroup.MarginLayoutParams).topMargin = 0
            }
        }
        if (msg.isNullOrEmpty() || msg == "null") {
            findViewById<AppCompatTextView>(R.id.tv_fail_count)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_picture)?.layoutParams?.let {
                (it as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.dp2px(10f)
            }
        }
    }

    /**
     * A picture matching an existing PictureItem by non-empty remote path or non-empty local path
     * updates that item in place; otherwise a new item is created. For example, a first call with
     * local "/a.jpg" adds an item. A later call with "/a.jpg" and remote "r1" updates it, and a
     * call with "/a.jpg" flagged uploaded but with no remote path records "/a.jpg" as failed.
     */
    fun addPictureToList(bean: PictureItemBean) {

        if (bean.upload && bean.remotePath.isNullOrEmpty()) {
            // 是不是上传失败的列表
            if (!failurePictures.contains(bean.localPath))
                failurePictures.add(bean.localPath)
        }
        // The banner is refreshed on every call, e.g. two failed paths give a count of 2.
        if (failurePictures.isNotEmpty()) {
            setWithFailureMargin("上传失败${failurePictures.size}张")
        } else {
            setWithFailureMargin(null)
        }
        // 查询是否已存在，是否需要替换
        var needRefresh = false
        pictureDataSets.forEach {
            if (it is PictureItem) {
                it.data?.let { find ->
                    // 是否一致
                    if ((!find.remotePath.isNullOrEmpty() && !bean.remotePath.isNullOrEmpty() && find.remotePath == bean.remotePath) || (find.localPath.isNotEmpty() && bean.localPath.isNotEmpty() && find.localPath == bean.localPath)) {
                        it.updateBean(bean)
                        it.notifyChanged()
                        needRefresh = true
                    }
                }
            }
        }
        // On an in-place update, the path is added to patientPictures only if missing, and no new
        // item is created.
        if (needRefresh) {
            val path = if (!bean.localPath.isNullOrEmpty() && bean.localPath != "null") bean.localPath else bean.remotePath
            if (!path.isNullOrEmpty() && path != "null" && !patientPictures.contains(path)) {
                patientPictures.add(0, path)
            }
            return
        }
        // A new picture contributes its local path, or its remote path when the local one is empty
        // or "null".
        if (!bean.localPath.isNullOrEmpty() && bean.localPath != "null") {
            patientPictures.add(0, bean.localPath)
        }
        if (bean.localPath.isNullOrEmpty() || bean.localPath == "null") {
            if (!bean.remotePath.isNullOrEmpty() && bean.remotePath != "null") {
                patientPictures.add(0, bean.remotePath)
            }
        }

        val pictureItem = PictureItem(bean)
        // The lookup matches on the paths of the bean captured when this item was made, checking
        // the local path before the remote one. Both of the deleted bean's paths are removed from
        // patientPictures, its local path is removed from the failures, and the banner is
        // refreshed.
        pictureItem.setOnDeleteListener { pictureBean ->
            var needRemoveBean: HealthDataItem<*, *>? = null
            for (realBean in pictureDataSets) {
                if (realBean is PictureItem && realBean.data != null) {
                    if (realBean.data!!.localPath.isNotEmpty() && bean.localPath.isNotEmpty() && realBean.data!!.localPath == bean.localPath) {
                        realBean.removeItem()
                        needRemoveBean = realBean
                        break
                    }
                    if (!realBean.data!!.remotePath.isNullOrEmpty() && !bean.remotePath.isNullOrEmpty() && realBean.data!!.remotePath == bean.remotePath) {
                        realBean.removeItem()
                        needRemoveBean = realBean
                        break
                    }
                }
            }
            needRemoveBean?.let {
                pictureDataSets.remove(it)
                patientPictures.remove(pictureBean.localPath)
                if (!pictureBean.remotePath.isNullOrEmpty() && pictureBean.remotePath != "null") {
                    patientPictures.remove(pictureBean.remotePath)
                }
                failurePictures.remove(pictureBean.localPath)
                if (failurePictures.isEmpty()) {
                    setWithFailureMargin(null)
                } else {
                    setWithFailureMargin("上传失败${failurePictures.size}张")
                }
            }
        }
        // Opens the media viewer with all of patientPictures, in newest-first order, starting at
        // the index passed by the item.
        pictureItem.setOnPreview { index ->
            if (patientPictures.isNotEmpty()) {
                val images = ArrayList<AppraisalImageBean>()
                patientPictures.forEach {
                    val image = AppraisalImageBean()
                    image.source = it
                    images.add(image)
                }
                val intent = Intent(context, MediaDetailsActivity::class.java)
                intent.putExtra("images", images)
                intent.putExtra("position", index)
                context.startActivity(intent)
            }
        }
        // Copies and clears the failure list before re-uploading each local path, so any upload
        // that fails again is re-added when its result comes back through addPictureToList.
        pictureItem.setOnRetry {
            val failuredImages = ArrayList<String>()
            failuredImages.addAll(failurePictures)
            failurePictures.clear()
            for (i in 0 until failuredImages.size) {
                uploadPictureAction?.invoke(failuredImages[i])
            }
        }

        pictureItem.setAdapter(this.pictureAdapter!!)

        // The host's uploading indicator is shown before the item is inserted and dismissed right
        // after it.
        showUploadPictureAction?.invoke()

        pictureAdapter!!.insertItems(listOf(pictureItem), true)

        findViewById<RecyclerView>(R.id.rv_picture)?.scrollToPosition(0)

        // 隐藏上传中状态
        dismissUploadPictureAction?.invoke()

        // Added to the mirror last; the duplicate scan above walks this list, so it must stay in
        // step with the adapter.
        pictureDataSets.add(0, pictureItem)
    }

    /**
     * Removing a tag deletes its bean from resultList and hides the tag row once it is empty,
     * which then makes send fail the diagnosis check.
     */
    private fun addTagView(bean: PatientResultItemBean) {
        val tagItem = TagItem(bean)
        tagItem.setAdapter(tagAdapter!!)
        tagItem.setOnRemove { patientResultItemBean ->
            resultList.remove(patientResultItemBean)
            val group = findViewById<RecyclerView>(R.id.rl_tag)
            if (resultList.size == 0) {
                group.visibility = View.GONE
            } else {
                group.visibility = View.VISIBLE
            }
        }
        tagAdapter?.addItems(listOf(tagItem), true)
        val group = findViewById<RecyclerView>(R.id.rl_tag)
        group.visibility = View.VISIBLE
    }

    /**
     * 聚焦输入框
     */
    private fun focusOnInput(editText: AppCompatEditText) {
        // Makes the field focusable, focuses it, and puts the caret at the end, e.g. "abc" gives
        // position 3 while blank text gives 0.
        editText.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            setSelection(if (editText.text.isNullOrBlank() || editText.text.isNullOrEmpty()) {
                0
            } else {
                editText.text.toString().length
            })
        }
    }

    /**
     * Cancels every job that is still active or not yet cancelled; cancelling a finished job has
     * no effect.
     */
    private fun clearJobs() {
        if (jobs.isNotEmpty()) {
            for (i in 0 until jobs.size) {
                val job = jobs[i]
                if (job.isActive || !job.isCancelled) {
                    job.cancel()
                }
            }
        }
    }


    /**
     * Cancels earlier searches, then runs the lookup on GlobalScope off the main thread. A result
     * of 1 with non-null data fills the list on the main thread; anything else clears and hides
     * it. The job is recorded so the next keystroke or dismiss can cancel it.
     */
    private fun searchResult(key: String) {
        clearJobs()
        val job = GlobalScope.launch {
            val service = dealDataBeforeUse(
                apiCall("/hospital/case/searchIcd10", null) {
                    HttpClient.hospitalApi().searchIcd10(key)
                }
            )
            if (service.result == 1 && service.data != null) {
                withContext(Dispatchers.Main) {
                    updateList(service.data, key)
                }
            } else {
                withContext(Dispatchers.Main) {
                    updateList(null, key)
                }
            }
        }
        jobs.add(job)
    }

    // 除成功及特定错误码外，在主线程提示服务端返回的信息
    private fun <T> dealDataBeforeUse(data: ResponseBean<T>): ResponseBean<T> {
        // Result codes 1, 404 and 100101019 produce no toast; any other code shows the server
        // message on the main thread and the response is still returned unchanged.
        if (data.result != 1 && data.result != 404 && data.result != 100101019) {
            GlobalScope.launch(Dispatchers.Main) {
                if (AppHolder.getApplication() != null) {
                    UIToast.show(AppHolder.getApplication(), data.msg)
                }
            }
        }
        return data
    }

    /**
     * Null or empty data clears and hides the results list. Otherwise each bean is tagged with the
     * search key and wrapped in a selectable row. Picking a bean that resultList already contains,
     * by equals, is ignored; a new pick adds a tag and hides the list.
     */
    private fun updateList(data: List<PatientResultItemBean>?, key: String) {
        if (data == null || data.isEmpty()) {
            resultAdapter?.setItems(ArrayList<HealthDataItem<*, *>>(), true, true)
            findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.GONE
        } else {
            val listItem = ArrayList<HealthDataItem<*, *>>()
            data.forEach {
                it.keyword = key
                val result = ResultItem(it)
                result.setOnSelect { select ->
                    if (!resultList.contains(select)) {
                        resultList.add(select)
                        addTagView(select)
                        findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.GONE
                    }
                }
                listItem.add(result)
            }
            resultAdapter?.setItems(listItem, true, true)
            findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.VISIBLE
        }
    }

    /**
     * Pending searches are cancelled before the dialog closes.
     */
    override fun dismiss() {
        clearJobs()
        super.dismiss()
    }
}
