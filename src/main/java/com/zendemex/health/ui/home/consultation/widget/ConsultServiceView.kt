package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zendemex.health.bean.ConsultServiceBean

/**
 * The consultant's services, one ConsultServiceItemView a row: a tap on the row opens its detail,
 * the row's button books it.
 */
class ConsultServiceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var services: List<ConsultServiceBean> = emptyList()

    init {
        orientation = VERTICAL
    }

    fun setData(
        services: List<ConsultServiceBean>,
        itemAction: (ConsultServiceBean) -> Unit,
        orderAction: (ConsultServiceBean) -> Unit
    ) {
        this.services = services
        removeAllViews()
        for (service in services) {
            addView(ConsultServiceItemView(context).setData(service)
                .addItemAction { itemAction(service) }
                .addOrderAction { orderAction(service) })
        }
    }

    /** The service when the consultant offers just one, else null. */
    fun getUniqueService(): ConsultServiceBean? = services.singleOrNull()
}
