/*
 * Shows a horizontal strip of patient picture tiles that ends with an add tile, and tracks which
 * uploads failed. Callers register callbacks through setAction, then pass each picture's state to
 * updateList. updateList either refreshes the tiles that share the picture's local path or puts a
 * new tile at the front. dataSets holds the tiles and is shared by getUploadPictures, updateList
 * and each tile's delete handler. mFailurePictures holds the local paths of failed uploads and
 * drives the failure count label, and a retry sends every failed path back through the upload
 * callback.
 */
package com.zendemex.health.ui.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.zendemex.health.R
import com.zendemex.health.bean.PictureItemBean
import com.zendemex.health.health_ui.common.HealthAdapter
import com.zendemex.base.common.config.GlobalConfig
import com.zendemex.health.utils.ClickDebounceListener
import lib.common.module.ui.picture.item.AddPictureItem
import com.zendemex.health.recycler.item.inquiry.PictureItem
import app.health.item.HealthDataItem as ListItem
import app.util3.ScreenUtils2 as ScreenUtils

/**
 * The suppressed lint check covers the hint text that init builds by concatenation.
 */
@SuppressLint("SetTextI18n")
class SelectPatientPictureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
    private val adapter = HealthAdapter(context)
    private val dataSets = mutableListOf<ListItem<*, *>>()
    /**
     * The callbacks stay null until setAction runs, and every call site uses ?. so early clicks do
     * nothing.
     */
    private var delAction: ((PictureItemBean) -> Unit)? = null
    private var addAction: (() -> Unit)? = null
    private var reUploadAction: ((String) -> Unit)? = null
    private var seeAction: ((Int) -> Unit)? = null
    /**
     * Local paths of pictures marked as uploaded but lacking a remote path; updateList never adds
     * the same path twice.
     */
    private var mFailurePictures = arrayListOf<String>()
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_select_patient_picture, this)
        // The maximum count is read from GlobalConfig once, at construction, so later changes to
        // it are not shown.
        findViewById<TextView>(R.id.tv_hint).text = "上传病历、诊断证明、处方笺、检查单等(最多" + GlobalConfig.maxPictureCount + "张）"
        initRecyclerView()
    }

    /**
     * Walks dataSets in order and keeps only PictureItem tiles with a non-empty remote path, so
     * the add tile and failed or pending pictures are skipped; an empty list results when nothing
     * has uploaded.
     */
    fun getUploadPictures(): ArrayList<String> {
        val uploadPictures = arrayListOf<String>()
        if (dataSets.isNotEmpty()) {
            dataSets.forEach {
                if (it is PictureItem) {
                    if (it.data != null) {
                        if (!it.data!!.remotePath.isNullOrEmpty())
                            uploadPictures.add(it.data!!.remotePath!!)
                    }
                }
            }
        }
        return uploadPictures
    }

    /**
     * send, jump and showExample are bound to their buttons right away, each wrapped in a debounce
     * listener; the other four are stored. Preview is handed to each tile when that tile is
     * created, so this must run before the first updateList for previews to work.
     */
    fun setAction(del: (item: PictureItemBean) -> Unit,
                  see: (pos: Int) -> Unit,
                  add: () -> Unit,
                  jump: () -> Unit,
                  send: () -> Unit,
                  upload: (String) -> Unit,
                  showExample: () -> Unit) {
        this.delAction = del
        this.seeAction = see
        this.addAction = add
        this.reUploadAction = upload
        findViewById<AppCompatTextView>(R.id.tv_send).setOnClickListener(ClickDebounceListener(View.OnClickListener { send.invoke() }))
        findViewById<AppCompatTextView>(R.id.tv_step_over).setOnClickListener(ClickDebounceListener(View.OnClickListener { jump.invoke() }))
        findViewById<AppCompatTextView>(R.id.tv_look_example).setOnClickListener(ClickDebounceListener(View.OnClickListener { showExample.invoke() }))
    }

    /**
     * An empty value, null or the literal text "null" hides the label and gives the list a 10dp
     * top margin; any other text shows the label with zero margin.
     */
    private fun setWithFailureMargin(tv:String?){
        if(!tv.isNullOrEmpty() && tv!="null"){
            findViewById<AppCompatTextView>(R.id.tv_fail_count)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_fail_count)?.text = tv
            val layoutParams = findViewById<RecyclerView>(R.id.rv_picture)?.layoutParams
            if (layoutParams != null) {
                (layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            }
        }
        if(tv.isNullOrEmpty() || tv=="null"){
            findViewById<AppCompatTextView>(R.id.tv_fail_count)?.visibility = View.GONE
            val layoutParams = findViewById<RecyclerView>(R.id.rv_picture)?.layoutParams
            if (layoutParams != null) {
                (layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.dip2px(10f)
            }
        }
    }

    /**
     * The add tile starts as the only entry, and updateList inserts new tiles at index 0, so it
     * stays last.
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_picture).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val addItem = AddPictureItem(null)
        addItem.setOnAddListener {
            addAction?.invoke()
        }
        dataSets.add(addItem)
        findViewById<RecyclerView>(R.id.rv_picture).adapter = adapter
        adapter.setItems(dataSets, true)
    }

    fun updateList(bean: PictureItemBean) {
        // 通过url判断上传是否成功,如果失败了加入到failure中
        if(bean.upload) {
            // A failure is a picture flagged as uploaded whose remote path is still empty; for
            // example, three such distinct local paths make the label read a count of 3.
            if(bean.remotePath.isNullOrEmpty() && !mFailurePictures.contains(bean.localPath)) {
                mFailurePictures.add(bean.localPath)
            }
        }
        if (mFailurePictures.isNotEmpty()) {
            setWithFailureMargin("上传失败${mFailurePictures.size}张")
        } else {
            setWithFailureMargin(null)
        }
        // The loop does not break, so every tile with the same local path takes the new bean; any
        // match ends the call without adding a tile.
        val iterator = dataSets.iterator()
        var hasUpload = false
        while(iterator.hasNext()) {
            val item = iterator.next()
            if (item is PictureItem) {
                if (item.data != null) {
                    if (item.data!!.localPath == bean.localPath) {
                        item.data = bean
                        item.notifyChanged()
                        hasUpload = true
                    }
                }
            }
        }
        if (hasUpload) return
        val item = PictureItem(bean)
        item.setOnDeleteListener {
            // Matches on the bean captured at creation: by local path first, else by remote path
            // when both sides have one. delAction is still invoked if no tile matched.
            var remoceItem : ListItem<*, *>? = null
            for (viewHolder in dataSets) {
                if (viewHolder is PictureItem){
                    if (viewHolder.data == null) continue
                    if (viewHolder.data!!.localPath.isNotEmpty() && bean.localPath.isNotEmpty()
                        && viewHolder.data!!.localPath == bean.localPath){
                        remoceItem = viewHolder
                        viewHolder.removeItem()
                        break
                    }
                    if (viewHolder.data!!.remotePath.isNullOrEmpty() || bean.remotePath.isNullOrEmpty()) continue
                    if (viewHolder.data!!.remotePath == bean.remotePath){
                        remoceItem = viewHolder
                        viewHolder.removeItem()
                        break
                    }
                }
            }
            if(remoceItem!=null) {
                dataSets.remove(remoceItem)
                mFailurePictures.remove(it.localPath)
            }
            if(mFailurePictures.isEmpty()) {
                setWithFailureMargin(null)
            } else {
                setWithFailureMargin("上传失败${mFailurePictures.size}张")
            }
            delAction?.invoke(it)
        }
        // The failure list is copied and cleared before re-uploading, so a path that fails again
        // can be re-added by updateList. Retry on any tile resends all failures.
        item.setOnRetryListener {
            val lists = arrayListOf<String>()
            lists.addAll(mFailurePictures)
            mFailurePictures.clear()
            lists.forEach {
                reUploadAction?.invoke(it)
            }
        }
        item.setOnPreviewListener(seeAction)
        item.setAdapter(adapter)
        adapter.addItems(listOf(item), true)
        dataSets.add(0, item)
        // Scrolls to position 0, where dataSets puts the new tile.
        findViewById<RecyclerView>(R.id.rv_picture)?.scrollToPosition(0)
    }

}
