/*
 * Binds each recorded mood in a week's list: picture and name looked up from the mood code, the
 * time, the note, a row tap that opens MoodDiaryHomeDialog for the record, and a delete tap that
 * passes the record's id to the fragment.
 */
package com.zendemex.health.adapter

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.common.AppConstants
import app.util2.MoodImageProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.ixrorel.basic.utils.TimeUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.MoodRecordListInnerBean
import com.zendemex.health.dialog.MoodDiaryHomeDialog
import com.zendemex.health.ui.mooddiary.MoodRecordListFragment

/**
 * The moods recorded in one week of the mood diary: the mood's picture and name, when, and the note. A tap opens the
 * record to edit it; delete removes it (MoodRecordListFragment.delThisMood).
 */
class MoodRecorListInnerAdapter(context: Context, private val fragment: MoodRecordListFragment) :
    BaseRecycleAdapter<MoodRecordListInnerBean>(context) {

    override fun convert(holder: BaseRecycleViewHolder, bean: MoodRecordListInnerBean, position: Int) {
        // A null mood code is looked up as 0, always with ROLE_ONE.
        val mood = MoodImageProvider.getMoodImage(AppConstants.ROLE_ONE, bean.mood ?: 0)
        holder.findView<SimpleDraweeView>(R.id.iv_mood).setImageURI(mood.imgUri)
        holder.setText2(R.id.tv_mood, mood.title)
        // A createTime of 0 counts as unset, so the mark date is shown instead.
        holder.setText2(R.id.tv_time, TimeUtils.formatDateTime(if (bean.createTime != 0L) bean.createTime else bean.markDate))
        holder.setText2(R.id.tv_summary, bean.summary)
        holder.itemView.setOnClickListener {
            // The adapter's context must be a FragmentActivity here, or the cast throws
            // ClassCastException.
            val activity = mcontext as FragmentActivity
            val dialog = MoodDiaryHomeDialog(activity, bean)
            // Added as an observer so the dialog receives the activity's lifecycle events.
            activity.lifecycle.addObserver(dialog)
            dialog.show()
        }
        holder.findView<android.view.View>(R.id.tv_delete).setOnClickListener {
            fragment.delThisMood(bean.moodId) {}
        }
    }

    override fun getLayoutId(): Int = R.layout.item_mood_record_inner
}
