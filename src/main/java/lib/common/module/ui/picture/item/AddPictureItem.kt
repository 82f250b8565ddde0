/*
 * Draws an 80 dp grey "+" square in code, with no layout file, and runs the callback set through
 * either setter when it is tapped.
 */
package lib.common.module.ui.picture.item

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util3.ScreenUtils2

/** The "+" tile after a row of pictures; a tap adds pictures. */
class AddPictureItem(data: String?) : HealthDataItem<String?, RecyclerView.ViewHolder>(data) {

    /**
     * Null until a setter is called; a tap then does nothing.
     */
    private var onAdd: (() -> Unit)? = null

    fun setOnAddListener(block: () -> Unit) {
        onAdd = block
    }

    /**
     * Same as setOnAddListener; either name replaces the previous callback.
     */
    fun setOnAddClickListener(block: () -> Unit) = setOnAddListener(block)

    override fun getItemView(parent: ViewGroup): View = TextView(parent.context).apply {
        val size = ScreenUtils2.dp2px(80f)
        text = "+"
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        setTextColor(Color.parseColor("#999999"))
        setBackgroundColor(Color.parseColor("#F5F5F5"))
        layoutParams = RecyclerView.LayoutParams(size, size)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        // The listener is set on every bind and reads onAdd at tap time, so a callback set after
        // binding still runs.
        holder.itemView.setOnClickListener { onAdd?.invoke() }
    }
}
