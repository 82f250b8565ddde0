package com.zendemex.ws.ui.applyconsult

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zendemex.health.R
import com.zendemex.ws.bean.BottomBean
import dialog.helper.DialogHelper

/**
 * 选择状态的点击监听
 */
class StatusClickListener(private val activity: AddPlatformDrSuperviseEduActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // Education choices come from the loaded config and all carry status 0; the two fixed
        // lists pair each label with its own status code.
        val list = when (activity.type) {
            "添加教育经历" -> {
                val educationList = ArrayList<BottomBean>()
                activity.mViewModel.occupationConfig.value?.educations?.forEach {
                    educationList.add(BottomBean(it, 0))
                }
                educationList
            }
            "添加其他平台" -> listOf(
                BottomBean("合作中", 1),
                BottomBean("已停止", 0)
            )
            else -> listOf(
                BottomBean("进行中", 0),
                BottomBean("已完成", 1)
            )
        }
        // The dialog is built once with the first list; later clicks only reshow it.
        if (activity.bottomSelectDialog == null) {
            activity.bottomSelectDialog = DialogHelper.showBottomSelectDialog(
                activity,
                "状态",
                list
            ) { _, bean ->
                activity.findViewById<AppCompatTextView>(R.id.tv_select_status).text = bean.title
                // The status code is stored as text, for example 1 becomes "1".
                activity.status = bean.status.toString()
                activity.statusTitle = bean.title
                activity.findViewById<AppCompatTextView>(R.id.tv_select_status)
                    .setTextColor(ContextCompat.getColor(activity, com.zendemex.base.R.color.color_333333))
            }
        } else {
            activity.bottomSelectDialog?.show()
        }
    }
}
