/*
 * Drives a consultation order form: it finds the form's views once when constructed, checks the
 * inputs into a request map, and manages the order count and three bottom dialogs. The count can
 * change through the minus and plus taps (stepOrderNum), the number input dialog, or choosing the
 * long-service discount. Each of these paths rewrites orderNumView, recolours the minus control
 * through changeNumOperateState, then runs the caller's afterChangeAction. Dialogs are built on
 * first show, reused after that, and set back to null by dismissDialogs. The click handlers only
 * exist after setNumLogic and setLongDiscountAction are called.
 */
package app.consult.order

import app.dialog.ConsultOrderNumDialog
import com.zendemex.health.ui.home.consultation.logic.IConsultLogic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.R as BaseR
import app.health.util.DeviceUtils
import com.zendemex.health.R
import com.zendemex.health.bean.LongServiceDiscountBean
import com.zendemex.health.bean.ServiceItemBean
import app.dialog.ConsultBottomDialog
import dialog.helper.DialogHelper
import app.util2.ClickProxy
import app.course.subject.view.ActivityProvider
import com.zendemex.health.ui.home.consultation.ConsultOrderActivity
import com.zendemex.health.ui.home.consultation.widget.ConsultBottomItemView

/**
 * 咨询下单界面处理类
 */
class ConsultOrderLogic(val activityProvider: ActivityProvider, private val activity: Activity) :
        IConsultLogic(activityProvider, activity) {

    /**
     * Each dialog is created on its first show and reused until dismissDialogs sets it back to
     * null; only then is a new one built.
     */
    private var consultTypeDialog: ConsultBottomDialog? = null
    private var consultDiscountDialog: ConsultBottomDialog? = null
    private var consultOrderNumDialog: ConsultOrderNumDialog? = null

    private var nameView: AppCompatEditText // 姓名
    private var phoneView: AppCompatEditText // 紧急联系人手机号
    private var relationshipView: AppCompatEditText // 与本人关系
    private var contactView: AppCompatEditText // 紧急联系人
    private var ageView: AppCompatEditText // 年龄
    private var problemView: AppCompatEditText // 问题描述

    private var maleView: RadioButton // 男性
    private var femaleView: RadioButton // 女性

    private var orderNumView: AppCompatTextView // 订单数量
    private var minusView: View // 减
    private var plusFView: View
    private var plusSView: View

    private var longDiscountWrapper: LinearLayout
    private var longDiscountText: AppCompatTextView

    /**
     * The lookups run once, so the activity's content view must already hold all these ids when
     * this logic is constructed.
     */
    init {
        nameView = activity.findViewById(R.id.et_custom_name)
        phoneView = activity.findViewById(R.id.et_custom_phone)
        relationshipView = activity.findViewById(R.id.et_custom_relationship)
        contactView = activity.findViewById(R.id.et_custom_contact)
        ageView = activity.findViewById(R.id.et_custom_age)
        problemView = activity.findViewById(R.id.et_custom_problem)
        maleView = activity.findViewById(R.id.rb_sex_male)
        femaleView = activity.findViewById(R.id.rb_sex_female)
        orderNumView = activity.findViewById(R.id.tv_order_num)
        minusView = activity.findViewById(R.id.v_minus)
        plusFView = activity.findViewById(R.id.v_plus_f)
        plusSView = activity.findViewById(R.id.v_plus_s)

        longDiscountWrapper = activity.findViewById(R.id.ll_long_discount_wrapper)
        longDiscountText = activity.findViewById(R.id.tv_long_discount)
    }

    /**
     * 检查下单参数
     */
    fun checkOrderParams(): HashMap<String, String>? {
        // Checks run in form order and stop at the first failure, which shows that field's hint
        // toast and returns null. A non-null map always holds name, age, emergencyContactPerson,
        // emergencyContactPersonPhone, emergencyContactPersonRelation and desc.
        val hashMap: HashMap<String, String> = HashMap()
        if (nameView.text.toString().isBlank()) {
            UIToast.show(activity.applicationContext, activity.getString(R.string.consult_custom_name_hint))
            return null
        }
        hashMap["name"] = nameView.text.toString()
        if (ageView.text.toString().isBlank()) {
            UIToast.show(activity.applicationContext, activity.getString(R.string.consult_custom_age_hint))
            return null
        }
        // Only ages above 100 are rejected; 100 itself passes.
        if (ageView.text.toString().toInt() > 100) {
            UIToast.show(activity.applicationContext, activity.getString(R.string.consult_custom_age_max_hint))
            return null
        }
        hashMap["age"] = ageView.text.toString()
        if (contactView.text.toString().isBlank()) {
            UIToast.show(activity.applicationContext, activity.getString(R.string.consult_custom_contact_hint))
            return null
        }
        hashMap["emergencyContactPerson"] = contactView.text.toString()
        if (phoneView.text.toString().isBlank()) {
            UIToast.show(activity.applicationContext, activity.getString(R.string.consult_custom_phone_empty))
            return null
        }
        // The format check runs only after the blank check, so an empty phone field gets the
        // empty-field toast rather than the format toast.
        if (!DeviceUtils.isValidPhone(phoneView.text.toString())) {
            UIToast.show(activity.applicationContext, activity.getString(R.string.consult_custom_phone_verify))
            return null
        }
        hashMap["emergencyContactPersonPhone"] = phoneView.text.toString()
        if (relationshipView.text.toString().isBlank()) {
            UIToast.show(activity.applicationContext, activity.getString(R.string.consult_custom_contact_relationship_hint))
            return null
        }
        hashMap["emergencyContactPersonRelation"] = relationshipView.text.toString()
        if (problemView.text.toString().isBlank()) {
            UIToast.show(activity.applicationContext, activity.getString(R.string.consult_custom_problem_hint))
            return null
        }
        hashMap["desc"] = problemView.text.toString()
        // The "sex" key is set only when a radio button is checked, so the map has no "sex" entry
        // if neither is. Male gives "1" and female gives "2"; female is written second, so it wins
        // if both are checked.
        if (maleView.isChecked) {
            hashMap["sex"] = "1"
        }
        if (femaleView.isChecked) {
            hashMap["sex"] = "2"
        }
        return hashMap
    }

    /**
     * Each dialog is dismissed if it is showing and then nulled, so the next show call builds a
     * new dialog with fresh data and callbacks.
     */
    override fun dismissDialogs() {
        super.dismissDialogs()
        consultTypeDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        consultTypeDialog = null
        consultDiscountDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        consultDiscountDialog = null
        consultOrderNumDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        consultOrderNumDialog = null
    }

    fun setListener() {
    }

    /**
     * The listener is set only for a ConsultOrderActivity, because AfterChangeClick casts the
     * activity to that type and reads and writes its discount fields.
     */
    fun setLongDiscountAction(afterChangeAction: () -> Unit) {
        if (activity is ConsultOrderActivity) {
            longDiscountWrapper.setOnClickListener(
                    ClickProxy(AfterChangeClick(this, afterChangeAction))
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun setNumLogic(type: Int, longServiceId: Long, afterChangeAction: () -> Unit) {
        // In this case the count view is disabled and the minus and both plus parts turn grey. The
        // listeners below are still set, but OrderNumClick checks isEnabled and stepOrderNum
        // checks the same condition, so taps do nothing.
        if (type == 0 || longServiceId <= 0L) {
            // type 为 0 或 longServiceId 无效时，订单数量为不可用状态
            orderNumView.isEnabled = false
            minusView.setBackgroundColor(ResourcesCompat.getColor(activity.resources, BaseR.color.color_E5, null))
            plusFView.setBackgroundColor(ResourcesCompat.getColor(activity.resources, BaseR.color.color_E5, null))
            plusSView.setBackgroundColor(ResourcesCompat.getColor(activity.resources, BaseR.color.color_E5, null))
        }
        // The minus and plus containers each wrap their step handler in ClickProxy with 300L. Each
        // handler keeps the type and longServiceId passed to this call.
        activity.findViewById<View>(R.id.fl_minus).setOnClickListener(ClickProxy(
                MinusClick(300L, this, type, longServiceId, afterChangeAction), 300L
        ))
        activity.findViewById<View>(R.id.fl_plus).setOnClickListener(ClickProxy(
                PlusClick(300L, this, type, longServiceId, afterChangeAction), 300L
        ))
        orderNumView.setOnClickListener(ClickProxy(OrderNumClick(this, afterChangeAction)))
    }

    /**
     * 关闭软键盘
     */
    private fun hideKeyboard() {
        // The decor view's window token is used, so the keyboard hides whichever input currently
        // has focus.
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * 改变订单数量操作显示状态
     */
    private fun changeNumOperateState(haveEnabled: Boolean) {
        // Only the minus control changes colour: purple while the count can go down and grey
        // otherwise. The plus parts are left as they are.
        minusView.setBackgroundColor(ResourcesCompat.getColor(
                activity.resources,
                if (haveEnabled) BaseR.color.color_b582ff else BaseR.color.color_E5,
                null
        ))
    }

    /**
     * 展示长期特惠套餐选择弹窗
     */
    private fun showConsultDiscountDialog(data: LongServiceDiscountBean, serviceSelect: (id: String) -> Unit) {
        // Later calls only show the existing dialog, so the data and serviceSelect from the first
        // call stay in use until dismissDialogs clears it.
        if (consultDiscountDialog == null) {
            consultDiscountDialog = DialogHelper.showBindDialog(
                    activity,
                    DiscountBlock(this, data, serviceSelect),
                    null
            )
        } else {
            consultDiscountDialog!!.show()
        }
    }

    /**
     * 绑定服务项数据
     */
    private fun bindServiceItemData(layout: ViewGroup, data: List<String>, serviceSelect: (id: String) -> Unit) {
        // Rows are cleared first so repeated binds don't stack up. Each string becomes one row
        // whose tap passes that string to serviceSelect, and the last row has no divider.
        layout.removeAllViews()

        data.forEachIndexed { index, s ->
            layout.addView(
                    ConsultBottomItemView(activity).hideDivider(index == data.size - 1)
                            .setTitle(s, ServiceItemClickCallback(s, this, layout, data, serviceSelect))
            )
        }
    }

    /**
     * 显示订单数量弹窗
     */
    private fun showOrderNumDialog(content: String, afterChangeAction: () -> Unit) {
        // As with the other dialogs, later calls reuse the dialog and only reset its starting
        // number, so the result lambda and afterChangeAction captured on the first call stay in
        // effect.
        if (consultOrderNumDialog == null) {
            consultOrderNumDialog = DialogHelper.showNumInputDialog(
                    activity, content
            ) { finalNum ->
                if (!finalNum.isNullOrEmpty() && finalNum != "null") {
                    // Input of "0", anything negative, or anything with a leading zero becomes "1"
                    // with minus greyed; for example "05" gives 1, not 5. Any other text is shown
                    // as typed, and minus turns purple.
                    if (finalNum == "0" || finalNum.startsWith("-") || finalNum.startsWith("0")) {
                        // 数值为 0、负数或以 0 开头，默认为1
                        orderNumView.text = "1"
                        changeNumOperateState(false)
                    } else {
                        orderNumView.text = finalNum
                        changeNumOperateState(true)
                    }
                }
                // An empty result, a null result or the literal text "null" resets the count to 1.
                // afterChangeAction runs after every branch.
                if (finalNum.isNullOrEmpty() || finalNum == "null") {
                    orderNumView.text = "1"
                    changeNumOperateState(false)
                }
                afterChangeAction()
            }

            // The keyboard the number input opened is hidden on every dismiss, whether or not a
            // number was confirmed.
            consultOrderNumDialog!!.setOnDismissListener { hideKeyboard() }
        } else {
            consultOrderNumDialog!!.setOriginNum(content)
            consultOrderNumDialog!!.show()
        }
    }

    /**
     * 咨询类型弹窗
     *
     * @param types 服务项目列表
     * @param block 名称，价格，类型
     */
    fun showConsultTypeDialog(types: List<ServiceItemBean>, block: (name: String?, price: Double?, type: String?) -> Unit) {
        // Items without a desc are dropped, so data[i] is always the desc of
        // consultTypesFilter[i]. ConsultTypeCallback relies on this to map a row index back to its
        // item.
        val consultTypesFilter = ArrayList<ServiceItemBean>() // 过滤后的服务项目列表
        types.forEach {
            // 过滤掉 desc 为空的项
            if (!it.desc.isNullOrEmpty()) {
                consultTypesFilter.add(it)
            }
        }
        val data = ArrayList<String>(consultTypesFilter.size)
        consultTypesFilter.forEach {
            data.add(it.desc!!)
        }

        // On reuse, update() is given a new callback carrying the current list and block, so the
        // shown rows and the result handler match this call rather than the first one.
        if (consultTypeDialog == null) {
            consultTypeDialog = DialogHelper.showBindDialog(
                    activity,
                    ConsultTypeCallback(this, data, consultTypesFilter, block),
                    null
            )
        } else {
            consultTypeDialog!!.update(
                    ConsultTypeUpdateCallback(this, data, consultTypesFilter, block)
            )
            consultTypeDialog!!.show()
        }
    }


    /**
     * One step down or up of the order count (never below 1); the count can't change while the
     * service is no long service (type 0 or no longServiceId).
     */
    private fun stepOrderNum(type: Int, longServiceId: Long, step: Int, afterChangeAction: () -> Unit) {
        // Worked example: with a count of "3", step -1 gives 2 and minus stays purple. From "2"
        // the count becomes 1 and minus turns grey. From "1" the result would be 0, so the method
        // returns with no change and no callback. Text that is not a number counts as 1.
        if (type == 0 || longServiceId <= 0L) return
        val num = (orderNumView.text.toString().toIntOrNull() ?: 1) + step
        if (num < 1) return
        orderNumView.text = num.toString()
        changeNumOperateState(num > 1)
        afterChangeAction()
    }

    /**
     * This handler keeps the arguments given to setNumLogic and steps the count down by one per
     * tap.
     */
    private class MinusClick(
            private val limitTime: Long, private val logic: ConsultOrderLogic, private val type: Int,
            private val longServiceId: Long, private val afterChangeAction: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View?) = logic.stepOrderNum(type, longServiceId, -1, afterChangeAction)
    }

    /**
     * This handler keeps the arguments given to setNumLogic and steps the count up by one per tap;
     * there is no upper bound.
     */
    private class PlusClick(
            private val limitTime: Long, private val logic: ConsultOrderLogic, private val type: Int,
            private val longServiceId: Long, private val afterChangeAction: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View?) = logic.stepOrderNum(type, longServiceId, 1, afterChangeAction)
    }

    /** A tap on the count opens the number dialog. */
    private class OrderNumClick(private val logic: ConsultOrderLogic, private val afterChangeAction: () -> Unit) : View.OnClickListener {
        /**
         * Taps do nothing while the count view is disabled. Otherwise the dialog opens with the
         * current count as its starting text.
         */
        override fun onClick(v: View?) {
            if (logic.orderNumView.isEnabled) {
                logic.showOrderNumDialog(logic.orderNumView.text.toString(), afterChangeAction)
            }
        }
    }

    /**
     * A tap on the long-service row offers its discount: choosing it turns the discount on (the
     * count rises to the discount's number, a gift comes with a type 1 discount), the other
     * choice turns it off.
     */
    private class AfterChangeClick(private val logic: ConsultOrderLogic, private val afterChangeAction: () -> Unit) : View.OnClickListener {
        /**
         * Nothing happens while the host has no mLongServiceDiscountBean. A choice that matches
         * bean.desc turns the discount on, and any other choice turns it off. When the discount is
         * on, the count is raised only if it is below bean.number (1 if that is not a number). For
         * example, with number "5" a count of 2 becomes 5, while a count of 7 stays 7. Turning the
         * discount off leaves the count and mLongGiveNum unchanged.
         */
        override fun onClick(v: View?) {
            val host = logic.activity as ConsultOrderActivity
            val bean = host.mLongServiceDiscountBean ?: return
            logic.showConsultDiscountDialog(bean) { choice ->
                host.mUseLongDiscount = choice == bean.desc
                logic.longDiscountText.text = if (host.mUseLongDiscount) choice else "不使用"
                if (host.mUseLongDiscount) {
                    val minNum = bean.number?.toIntOrNull() ?: 1
                    if ((logic.orderNumView.text.toString().toIntOrNull() ?: 1) < minNum) {
                        logic.orderNumView.text = minNum.toString()
                        logic.changeNumOperateState(minNum > 1)
                    }
                    host.mLongGiveNum = if (bean.type == 1) bean.giveNum else 0
                }
                logic.consultDiscountDialog?.dismiss()
                afterChangeAction()
            }
        }
    }

    /** The discount dialog's rows: the discount and "不使用". */
    private class DiscountBlock(
            private val logic: ConsultOrderLogic, private val data: LongServiceDiscountBean,
            private val serviceSelect: (id: String) -> Unit
    ) : (ViewGroup) -> Unit {
        /**
         * listOfNotNull drops a null desc, so the dialog then shows only the "不使用" row.
         */
        override fun invoke(parent: ViewGroup) {
            logic.bindServiceItemData(parent, listOfNotNull(data.desc, "不使用"), serviceSelect)
        }
    }

    /** A row of a bottom dialog: it hands its title to serviceSelect. */
    private class ServiceItemClickCallback(
            private val title: String, private val logic: ConsultOrderLogic, private val layout: ViewGroup,
            private val data: List<String>, private val serviceSelect: (id: String) -> Unit
    ) : () -> Unit {
        /**
         * Only the title is passed on; the row's position in the list plays no part.
         */
        override fun invoke() = serviceSelect(title)
    }

    /** The consultation types dialog: the chosen type's name, price and type go to block. */
    private open class ConsultTypeCallback(
            private val logic: ConsultOrderLogic, private val data: List<String>,
            private val types: List<ServiceItemBean>,
            private val block: (name: String?, price: Double?, type: String?) -> Unit
    ) : (ViewGroup) -> Unit {
        /**
         * bindServiceItemData first sets title-based callbacks, and the loop then replaces them.
         * It relies on the bind having added exactly one child per data entry, in the same order.
         */
        override fun invoke(parent: ViewGroup) {
            logic.bindServiceItemData(parent, data) { title ->
                select(data.indexOf(title))
            }
            // Each row reports its own position, so rows with the same title stay distinct.
            data.indices.forEach { i ->
                (parent.getChildAt(i) as ConsultBottomItemView).setTitle(data[i]) { select(i) }
            }
        }

        /**
         * The index points into the filtered types list, which lines up with data. The type dialog
         * is dismissed after block has received the item's desc, price and type.
         */
        private fun select(index: Int) {
            val item = types[index]
            block(item.desc, item.price, item.type)
            logic.consultTypeDialog?.dismiss()
        }
    }

    /**
     * This subclass behaves exactly like ConsultTypeCallback; it is the callback passed to
     * update() when an existing type dialog is reused.
     */
    private class ConsultTypeUpdateCallback(
            logic: ConsultOrderLogic, data: List<String>, types: List<ServiceItemBean>,
            block: (name: String?, price: Double?, type: String?) -> Unit
    ) : ConsultTypeCallback(logic, data, types, block)
}
