/*
 * Binds a consult layout and reports where its fl_filter view sits in the window whenever that
 * view tree scrolls. One scroll listener is made lazily per item and reads filterView at each
 * scroll, so it follows whichever holder was bound last. Each callback fills a fresh two-element
 * array with x and y, passes it to locationBlock if set, and logs it.
 */
package app.health.card

import android.widget.FrameLayout
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.R
import app.health.item.HealthDataItem
import app.health.util.HealthLog

class ConsultExperienceItem(data:String): HealthDataItem<String, RecyclerView.ViewHolder>(data) {
    private var onScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var filterView: FrameLayout? = null
    var locationBlock: ((IntArray)->Unit)? = null
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        if(onScrollChangedListener == null){
            onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
                // Does nothing until a bind has found the filter view.
                val view = filterView ?: return@OnScrollChangedListener
                val location = IntArray(2)
                view.getLocationInWindow(location)
                locationBlock?.invoke(location)
                val x = location[0]
                val y = location[1]
                HealthLog.error("location","window location x is "+x+"  y  is "+y+" -----"+view.top+" ---- "+view.bottom)
            }
        }
        filterView = holder.itemView.findViewById(R.id.fl_filter)
        // Removing before adding keeps a rebind of the same holder from registering the listener
        // twice.
        holder.itemView.findViewById<FrameLayout>(R.id.fl_filter).viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
        holder.itemView.findViewById<FrameLayout>(R.id.fl_filter).viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.layout_consult_experience
    }
}
