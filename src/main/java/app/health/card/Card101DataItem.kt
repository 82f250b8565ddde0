package app.health.card

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.ui.common.widget.Card101View

/**
 * The banner card (cardType 101) of a card list, shown by Card101View. from names the page it is on.
 */
class Card101DataItem(
    val cardData: CommonCardBean<Any>,
    val from: String
) : HealthDataItem<CommonCardBean<Any>, RecyclerView.ViewHolder>(cardData) {

    /** Space under the banner, in dp. */
    fun setPaddingBottom(dp: Float) {
        bottomPadding = dp
    }

    override fun getItemView(parent: ViewGroup): View =
        Card101View(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as Card101View
        view.setData(cardData)
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, getPxSize(bottomPadding))
    }
}
