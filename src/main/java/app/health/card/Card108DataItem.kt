package app.health.card

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.data.item.bindTitledItems
import com.zendemex.health.data.item.titledItemsView

/**
 * The title card (cardType 108): one line of text, the title of its item, that opens the item's scheme
 * when tapped. Its spacing follows the cards beside it (see setViewTopPadding / setViewBottomPadding).
 */
class Card108DataItem(val card: CommonCardBean<*>, val from: String) :
    HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(card) {

    override fun getItemView(parent: ViewGroup): View = titledItemsView(parent)

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        bindTitledItems(holder.itemView as LinearLayout, card, getPxSize(topPadding), getPxSize(bottomPadding))
    }
}
