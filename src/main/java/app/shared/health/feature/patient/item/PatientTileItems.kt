package app.shared.health.feature.patient.item

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util3.ScreenUtils2
import com.zendemex.health.bean.PatientItemBean

/** A tile of the patient grid: the words it shows; a tap runs its action. */
abstract class PatientTileItem<DATA>(data: DATA) : HealthDataItem<DATA, RecyclerView.ViewHolder>(data) {

    abstract fun text(): String

    abstract fun onTap()

    override fun getItemView(parent: ViewGroup): View = TextView(parent.context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(Color.parseColor("#333333"))
        setBackgroundColor(Color.parseColor("#F5F5F5"))
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dp2px(40f))
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = text()
        holder.itemView.setOnClickListener { onTap() }
    }
}

/** A patient to pick for the inquiry. */
class SelectablePatientItem(bean: PatientItemBean) : PatientTileItem<PatientItemBean>(bean) {

    private var onClick: (() -> Unit)? = null

    fun setOnClick(block: () -> Unit) {
        onClick = block
    }

    fun patient(): PatientItemBean? = data

    override fun text(): String = data?.name ?: ""

    override fun onTap() {
        onClick?.invoke()
    }
}

/** The tile that adds a patient. */
class AddPatientItem(text: String) : PatientTileItem<String>(text) {

    private var action: (() -> Unit)? = null

    fun setAction(block: () -> Unit) {
        action = block
    }

    override fun text(): String = if (data.isNullOrEmpty()) "+ 添加就诊人" else data!!

    override fun onTap() {
        action?.invoke()
    }
}
