/*
 * Fills one recycler item per platform entry with the entry's name and a time range. Both times
 * arrive as strings. A missing start time falls back to zero, and a missing end time falls back to
 * TimeUtil.MAX_TIMESTAMP, which the range shows as "至今".
 */
package unnamed

import android.content.Context

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.OtherTogetherPlatformInfosParser

import app.util2.TimeUtil

import net.lucode.hackware.magicindicator.R

class PlatformsAdapter(mContext: Context, mType: String) : BaseRecycleAdapter<OtherTogetherPlatformInfosParser>(mContext) {
    val mType: String
    val mContext: Context
    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_case_platform
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: OtherTogetherPlatformInfosParser, position: Int) {
        holder.setText2(R.id.tv_title, bean.name)
        // A blank start value, or one containing "-", becomes 0L; any other value is parsed with
        // toLong.
        val startTime = if (bean.startTime.isNullOrBlank() || bean.startTime.contains("-")) 0L else bean.startTime.toLong()
        // A missing or invalid end time marks an entry that is still ongoing
        val endTime = if (bean.endTime.isNullOrBlank() || bean.endTime.contains("-")) TimeUtil.MAX_TIMESTAMP else bean.endTime.toLongOrNull() ?: TimeUtil.MAX_TIMESTAMP

        // The two times are joined with " - ". For example, an end equal to MAX_TIMESTAMP shows as
        // "<formatted start> - 至今", with no second formatTime call.
        holder.setText2(com.zendemex.health.R.id.tv_duration,
            TimeUtil.formatTime(startTime, 11) + " - " +
                    if (endTime == TimeUtil.MAX_TIMESTAMP) "至今" else TimeUtil.formatTime(endTime, 11))
    }

    init {
        this.mType = mType
        this.mContext = mContext
    }

    companion object {
        const val OTHER_PLATFORM_TITLE = "添加其他平台"
    }
}
