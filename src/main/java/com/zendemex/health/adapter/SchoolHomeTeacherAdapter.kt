package com.zendemex.health.adapter

import android.content.Context
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.TeacherDetailBean

/**
 * The lecturers of a course album: avatar, name and label; a tap opens the lecturer's page.
 */
class SchoolHomeTeacherAdapter(context: Context) : BaseRecycleAdapter<TeacherDetailBean>(context) {

    override fun convert(holder: BaseRecycleViewHolder, bean: TeacherDetailBean, position: Int) {
        holder.setImageUri(R.id.iv_avatar, bean.avatar?.s)
        holder.setText2(R.id.tv_name, bean.authorName)
        holder.setText2(R.id.tv_label, bean.label)
    }

    override fun getLayoutId(): Int = R.layout.item_school_home_teacher
}
