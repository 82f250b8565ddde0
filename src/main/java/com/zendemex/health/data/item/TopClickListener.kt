/*
 * Tap handler for the upper image: opens the first entry's scheme through ConsultRouter with the
 * row's context, skipping empty or literal "null" schemes; the list must be non-empty.
 */
package com.zendemex.health.data.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.data.bean.Card101Bean
import app.consult.route.ConsultRouter

class TopClickListener(private val list: List<Card101Bean>, private val holder: RecyclerView.ViewHolder): View.OnClickListener {
    override fun onClick(view: View?) {
        if (!list[0].scheme.isNullOrEmpty() && list[0].scheme != "null") ConsultRouter.instance.openUrl(holder.itemView.context, list[0].scheme)
    }
}
