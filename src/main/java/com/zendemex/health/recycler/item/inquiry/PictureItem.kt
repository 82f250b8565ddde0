package com.zendemex.health.recycler.item.inquiry

import android.graphics.Color
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.bean.PictureItemBean
import java.io.File

/**
 * One picture of an inquiry's picture row: the picture (its local file, else its uploaded copy), a
 * delete button, and "上传中" / "上传失败" over it until the upload has succeeded.
 */
class PictureItem(bean: PictureItemBean) : HealthDataItem<PictureItemBean, RecyclerView.ViewHolder>(bean) {

    private var deleteListener: ((PictureItemBean) -> Unit)? = null

    /** Called with this item's picture when its delete button is tapped. */
    fun setOnDeleteListener(listener: (PictureItemBean) -> Unit) {
        deleteListener = listener
    }

    private var previewListener: ((Int) -> Unit)? = null
    private var retryListener: (() -> Unit)? = null

    /** Called with this item's list position when its picture is tapped. */
    fun setOnPreviewListener(listener: ((Int) -> Unit)?) {
        previewListener = listener
    }

    /** Called when the "上传失败" label is tapped, to upload the failed pictures again. */
    fun setOnRetryListener(listener: () -> Unit) {
        retryListener = listener
    }

    /** Takes this item out of its list. */
    fun removeItem() = detachFromAdapter()

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()
        return FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(dp(80f), dp(80f)).apply { rightMargin = dp(8f) }
            addView(SimpleDraweeView(context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(0x80000000.toInt())
                textSize = 12f
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(TextView(context).apply {
                text = "×"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(0x99000000.toInt())
                textSize = 14f
            }, FrameLayout.LayoutParams(dp(20f), dp(20f), Gravity.TOP or Gravity.END))
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val root = holder.itemView as FrameLayout
        val bean = data
        val image = root.getChildAt(0) as SimpleDraweeView
        if (bean.localPath.isNotEmpty()) {
            image.setImageURI(Uri.fromFile(File(bean.localPath)), null)
        } else {
            image.setImageURI(bean.remotePath)
        }
        image.setOnClickListener { previewListener?.invoke(position) }
        val status = root.getChildAt(1) as TextView
        status.setOnClickListener { if (bean.upload && bean.remotePath.isNullOrEmpty()) retryListener?.invoke() }
        when {
            !bean.upload -> {
                status.text = "上传中"
                status.visibility = View.VISIBLE
            }
            bean.remotePath.isNullOrEmpty() -> {
                status.text = "上传失败"
                status.visibility = View.VISIBLE
            }
            else -> status.visibility = View.GONE
        }
        root.getChildAt(2).setOnClickListener { deleteListener?.invoke(bean) }
    }
}
