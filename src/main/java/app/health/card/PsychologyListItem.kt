package app.health.card

import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.UrlRouter
import com.zendemex.health.R
import com.zendemex.health.bean.BannerSchoolBean

/**
 * The suggestions shown when a test list is empty: one row per banner, each opening its scheme.
 */
class PsychologyListItem(val list: List<BannerSchoolBean>?, val source: String) :
    HealthDataItem<List<BannerSchoolBean>?, RecyclerView.ViewHolder>(list) {

    override fun getItemLayoutRes(): Int = R.layout.item_psychology_banner

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val container = holder.itemView.findViewById<LinearLayout>(R.id.ll_banner)
        container.removeAllViews()
        list?.forEach { banner ->
            val row = AppCompatTextView(container.context)
            row.text = banner.title
            row.gravity = Gravity.CENTER_VERTICAL
            row.minHeight = getPxSize(44f)
            row.setOnClickListener {
                if (!banner.scheme.isNullOrEmpty()) {
                    UrlRouter.getInstance().openUrl(it.context, banner.scheme)
                }
            }
            container.addView(row)
        }
    }
}
