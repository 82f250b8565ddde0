/*
 * Shows a list of checkboxes, one per ServiceOtherModeParser, and keeps each box's checked state
 * in the bean's status field (1 checked, 0 not). The constructor's type decides which field labels
 * each box: desc for TYPE_1 and TYPE_3, title for TYPE_2. getSelectServiceId and getSelectString
 * later read status from the adapter's data to build comma-joined results. A type that matches no
 * constant leaves boxes unlabeled and gives an empty string from getSelectString.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.ServiceOtherModeParser

class OtherSettingAdapter(val mContext: Context, val type: String) : BaseRecycleAdapter<ServiceOtherModeParser>(mContext) {

    override fun getLayoutId(): Int= R.layout.item_other_setting

    override fun convert(holder: BaseRecycleViewHolder, bean: ServiceOtherModeParser, postion: Int) {
        val checkBox = holder.getView<CheckBox>(R.id.cb_item_other_setting)
        when (type) {
            TYPE_1 -> {
                checkBox.text = bean.desc
            }
            TYPE_2 -> {
                checkBox.text = bean.title
            }
            TYPE_3 -> {
                checkBox.text = bean.desc
            }
        }
        // Remove the old listener before setting isChecked. Otherwise that change would fire a
        // listener from an earlier binding and overwrite the status of a different bean.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = bean.status == 1
        checkBox.setOnCheckedChangeListener(StatusCheckedListener(bean))
    }

    /**
     * Writes the state into the bean itself, so the selection survives recycling.
     */
    class StatusCheckedListener(private val parser: ServiceOtherModeParser): CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                parser.status = 1
            } else {
                parser.status = 0
            }
        }
    }

    /**
     * For example, selected serviceIds 3 and 7 give "3,7". When nothing is selected, the result is
     * "".
     */
    fun getSelectServiceId(): String {
        data.run {
            val ids = ArrayList<Long>()
            for (itemMode in this) {
                if (itemMode.status == 1) {
                    ids.add(itemMode.serviceId)
                }
            }
            return ids.joinToString(",")
        }
    }

    /**
     * Uses the same field-by-type mapping as convert, so the text matches the labels of the
     * checked boxes.
     */
    fun getSelectString(): String {
        data.run {
            val strs = ArrayList<String>()
            for (item in this) {
                if (item.status == 1) {
                    when (type) {
                        TYPE_1 -> {
                            strs.add(item.desc)
                        }
                        TYPE_2 -> {
                            strs.add(item.title)
                        }
                        TYPE_3 -> {
                            strs.add(item.desc)
                        }
                    }
                }
            }
            return strs.joinToString(",")
        }
    }

    companion object {
        const val TYPE_1 = "其他设置"
        const val TYPE_2 = "选择服务"
        const val TYPE_3 = "拒绝理由"
    }
}
