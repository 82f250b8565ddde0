package app.shared.core.chat.adapter.item

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.im.PacketResponseBean
import com.zendemex.im.entity.ChatCommentBean

/**
 * One message row of a chat list: the sender's text or picture, on the right for the user's own
 * messages, with the upload progress while sending (status 1) and "发送失败" once it failed (status 2).
 */
class PacketItem(bean: PacketResponseBean<ChatCommentBean>?) :
    HealthDataItem<PacketResponseBean<ChatCommentBean>?, RecyclerView.ViewHolder>(bean) {

    /** The packet this row shows; its data's status and progress change while it is sent. */
    var mData: PacketResponseBean<ChatCommentBean>?
        get() = data
        set(value) {
            data = value
        }

    /** Redraws the row after its packet changed. */
    fun refresh() = notifyChanged()

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(dp(12f), dp(6f), dp(12f), dp(6f))
            addView(TextView(context).apply {
                textSize = 15f
                setTextColor(Color.parseColor("#333333"))
                setPadding(dp(10f), dp(8f), dp(10f), dp(8f))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(SimpleDraweeView(context), LinearLayout.LayoutParams(dp(120f), dp(120f)))
            addView(TextView(context).apply {
                textSize = 11f
                setTextColor(Color.parseColor("#FF5050"))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val root = holder.itemView as LinearLayout
        val message = mData?.data
        val own = message != null && message.fromId != null && message.fromId == CurrentData.getDataStore().member?.id
        root.gravity = if (own) Gravity.END else Gravity.START
        val content = root.getChildAt(0) as TextView
        content.setBackgroundColor(Color.parseColor(if (own) "#EDE7FF" else "#F5F5F5"))
        val picture = root.getChildAt(1) as SimpleDraweeView
        val ext = message?.extBean
        // messageType 1 is a picture: its uploaded copy, else the local file while it is sent
        if (message?.messageType == "1") {
            content.visibility = View.GONE
            picture.visibility = View.VISIBLE
            val url = ext?.fileurl
            picture.setImageURI(if (!url.isNullOrEmpty()) url else ext?.localPath?.let { "file://$it" })
        } else {
            picture.visibility = View.GONE
            content.visibility = View.VISIBLE
            content.text = ext?.content ?: message?.pushContent ?: ""
        }
        val status = root.getChildAt(2) as TextView
        when (message?.status) {
            1 -> {
                status.visibility = View.VISIBLE
                status.text = "发送中 ${message.progress}%"
            }
            2 -> {
                status.visibility = View.VISIBLE
                status.text = "发送失败"
            }
            else -> status.visibility = View.GONE
        }
    }
}
