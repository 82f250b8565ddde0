package app.health.card

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.FrescoImageUtils
import app.util2.UrlRouter
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.bean.TestListBean

/**
 * One psychological test of a list: cover, title, subtitle and status. A tap goes to the action the
 * screen set, or else opens the test's scheme.
 */
class PsychologyTestItem(val bean: TestListBean, val source: String) :
    HealthDataItem<TestListBean, RecyclerView.ViewHolder>(bean) {

    private var action: ((TestListBean, Int) -> Unit)? = null

    override fun getItemLayoutRes(): Int = R.layout.item_psychology_test

    fun addAction(action: (TestListBean, Int) -> Unit) {
        this.action = action
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        FrescoImageUtils.setImage(view.findViewById<SimpleDraweeView>(R.id.iv_cover), bean.covers, R.drawable.icon_function_default)
        view.findViewById<AppCompatTextView>(R.id.tv_title).text = bean.title
        view.findViewById<AppCompatTextView>(R.id.tv_sub_title).text = bean.ext?.subTitle
        view.findViewById<AppCompatTextView>(R.id.tv_status).text = bean.ext?.status
        view.setOnClickListener(View.OnClickListener {
            val block = action
            if (block != null) {
                block(bean, position)
            } else if (!bean.scheme.isNullOrEmpty()) {
                UrlRouter.getInstance().openUrl(it.context, bean.scheme)
            }
        })
    }
}
