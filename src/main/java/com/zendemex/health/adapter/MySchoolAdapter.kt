/*
 * Lists classes with a cover, title, class count and watch-progress line, and ends with a footer
 * row when the footer is enabled. getItemViewType gives the last position type 0 in that case, and
 * getLayoutId maps type 0 to the footer layout. Every other row gets type 17, which uses the class
 * layout and is bound by convertNormal. A click passes the scheme to the listener only when the
 * scheme is non-empty and not "null", and every click is tracked.
 */
package com.zendemex.health.adapter

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrorel.basic.utils.TimeUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.health.bean.CoversBean
import com.zendemex.health.bean.MyClassBean
import com.zendemex.health.health_ui.R

class MySchoolAdapter(mContext: Context) : BaseViewTypeRecycleAdapter<MyClassBean>(mContext) {
    private var mOnSchoolItemClickListener: OnSchoolItemClickListener? = null
    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 0){
            R.layout.item_footer
        }else{
            R.layout.item_my_school
        }
    }

    override fun convertNormal(holder: BaseRecycleViewHolder, bean: MyClassBean, postion: Int) {
        val root = holder.getView<ConstraintLayout>(R.id.ll_root)
        val coverList: MutableList<CoversBean>? = bean.covers
        if (!coverList.isNullOrEmpty()) {
            holder.setImageUri(R.id.iv_evaluation_sort1, bean.covers[0].image)
        }
        holder.setText(R.id.tv_title, bean.title)
        // No count text is set when classesNum is null.
        bean.classesNum?.let {
            holder.setText(R.id.tv_classes_num, "共${it}节")
        }
        // For example, classesRecord 3 with position "125" gives "上次播放到 第3节 " followed by
        // TimeUtils.timeChange(125).
        val seeNumStr = getSeeNum(bean.position,bean.classesRecord)
        if (seeNumStr.isNotEmpty() && seeNumStr != "null") {
            holder.setText(R.id.tv_see, seeNumStr)
        }
        if (seeNumStr.isEmpty() || seeNumStr == "null") {
            holder.setText(R.id.tv_see, "未观看")
        }
        root.setOnClickListener {
            val scheme = bean.scheme
            if (!scheme.isNullOrEmpty() && scheme != "null") {
                mOnSchoolItemClickListener?.onItemClick(scheme)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * The footer check depends on itemCount, so enabling the footer turns whichever item is last
     * into the footer type.
     */
    override fun getItemViewType(position: Int): Int {
        if (isFooterEnabled() && position == itemCount - 1){
            return 0
        }
        return 17
    }

    /**
     * The footer row is bound with nothing.
     */
    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {
    }
    fun setOnSchoolItemClickListener(listener: OnSchoolItemClickListener) {
        this.mOnSchoolItemClickListener = listener
    }

    interface OnSchoolItemClickListener {

        fun onItemClick(scheme: String)
    }
    /**
     * 获取播放时间
     */
    private fun getSeeNum(position : String?, classesRecord: Int?): String {
        // classesRecord decides the form. A value of 0 gives "尚未观看", a nonzero value gives the
        // class number plus any position, and null falls back to the position alone.
        val result = StringBuilder("")
        if (classesRecord != null) {
            if (classesRecord == 0) {
                result.append("尚未观看")
            } else {
                result.append("上次播放到 第"+classesRecord +"节 ")
                if ( !position.isNullOrEmpty() && position!= "null") {
                    result.append(TimeUtils.timeChange(position.toInt()))
                }
            }
        } else {
            if ( !position.isNullOrEmpty() && position != "null") {
                result.append("上次播放到 ")
                result.append(TimeUtils.timeChange(position.toInt()))
            }
            // This is true exactly when the check above failed, so a null record with no usable
            // position yields "尚未观看".
            if ( position.isNullOrEmpty() || position =="null") {
                result.append("尚未观看")
            }
        }
        return result.toString()
    }
}
