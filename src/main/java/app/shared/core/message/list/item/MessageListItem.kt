package app.shared.core.message.list.item

import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import com.zendemex.health.health_ui.common.HealthAdapter

/**
 * A row of the message list: it keeps the adapter it is shown in, so a change of its data
 * (an unread count) redraws it.
 */
abstract class MessageListItem<D>(data: D) : HealthDataItem<D, RecyclerView.ViewHolder>(data) {

    private var listAdapter: HealthAdapter? = null

    fun attachAdapter(adapter: HealthAdapter) {
        listAdapter = adapter
        setAdapter(adapter)
    }

    protected fun redraw() {
        val adapter = listAdapter ?: return
        val index = adapter.dataSets.indexOf(this)
        if (index >= 0) adapter.notifyItemChanged(index)
    }
}
