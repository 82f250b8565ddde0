/*
 * Builds a doctor row in code, a bold name line over two grey lines beside a blue button, and
 * fills it from the card's bean on each bind. onBindData finds its views by their child positions
 * in the tree getItemView makes, so the two must change together. setAction may be called any time
 * before a tap, because the button reads the action only when clicked.
 */
package app.shared.health.list.adapter.card

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import com.zendemex.health.data.bean.Card163Bean
import com.zendemex.health.ui.custom.doctor.detail.DoctorDetailActivity

/**
 * The registration list's doctor card (card type 163): the doctor's name, departments, hospital
 * and label, with a "挂号" button that hands the card to the action; the row, and the button where no
 * action is set (the find-doctor list), open the doctor's page, where the registration is chosen.
 */
class ActionCard(bean: Card163Bean, val from: String) : HealthDataItem<Card163Bean, RecyclerView.ViewHolder>(bean) {

    private var action: ((Card163Bean) -> Unit)? = null

    /** Called with this card when its "挂号" button is tapped. */
    fun setAction(action: (Card163Bean) -> Unit) {
        this.action = action
    }

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        val texts = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            for (i in 0 until 3) addView(TextView(context).apply {
                setTextColor(if (i == 0) Color.BLACK else Color.DKGRAY)
                textSize = if (i == 0) 16f else 13f
                if (i == 0) setTypeface(typeface, Typeface.BOLD)
            })
        }
        val button = TextView(context).apply {
            text = "挂号"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0x2E, 0x7D, 0xF6))
            setPadding(dipToPx(14f), dipToPx(6f), dipToPx(14f), dipToPx(6f))
        }
        return LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(dipToPx(16f), dipToPx(12f), dipToPx(16f), dipToPx(12f))
            // Width 0 with weight 1 gives the text column all the width the button leaves, so the
            // button keeps its own width at the right edge.
            addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(button)
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val root = holder.itemView as LinearLayout
        val texts = root.getChildAt(0) as LinearLayout
        // The middle line joins the departments with single spaces and adds the label after two
        // spaces: departments [A, B] with label L give "A B  L"; a missing part is dropped, and
        // with both missing the line is empty.
        val bean = data
        (texts.getChildAt(0) as TextView).text = bean.name.orEmpty()
        (texts.getChildAt(1) as TextView).text = listOfNotNull(bean.deptStr?.joinToString(" "), bean.label).joinToString("  ")
        (texts.getChildAt(2) as TextView).text = bean.hospitalName.orEmpty()
        // Listeners are set again on every bind, so a recycled row opens the doctor of the bean it
        // was bound to last.
        root.setOnClickListener { openDoctor(it, bean) }
        // invoke returns Unit when an action is set, so the elvis reaches openDoctor only when
        // action is null.
        root.getChildAt(1).setOnClickListener { action?.invoke(bean) ?: openDoctor(it, bean) }
    }

    private fun openDoctor(view: View, bean: Card163Bean) {
        view.context.startActivity(Intent(view.context, DoctorDetailActivity::class.java).putExtra("doctorId", bean.doctorId.toString()))
    }
}
