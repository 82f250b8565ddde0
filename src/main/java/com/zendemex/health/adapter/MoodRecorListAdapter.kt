/*
 * Binds each weekly group of mood records to a row holding a week label and a nested list of that
 * week's records. On every bind, a new inner adapter is given the fragment and the week's records.
 * The nested RecyclerView is then set up through init, using this adapter's context. One swipe
 * touch listener, created on first use, is shared by every nested list.
 */
package com.zendemex.health.adapter

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.util2.init
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.SwipeItemLayout
import com.zendemex.health.R
import com.zendemex.health.bean.MoodRecordListBean
import com.zendemex.health.bean.MoodRecordListInnerBean
import com.zendemex.health.ui.mooddiary.MoodRecordListFragment

class MoodRecorListAdapter(mContext: FragmentActivity,moodRecordListFragment: MoodRecordListFragment)
    : BaseRecycleAdapter<MoodRecordListBean>(mContext) {

    private val mContext: FragmentActivity = mContext
    var moodRecordListFragment=moodRecordListFragment

    /**
     * Lazy creation means the listener is built only when the first row binds, and every row
     * reuses that single instance.
     */
    private val listener by lazy {
        SwipeItemLayout.OnSwipeItemTouchListener(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_mood_record_list
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: MoodRecordListBean, postion: Int) {
        // A new inner adapter is built on each bind rather than kept on the holder.
        val moodRecorListInnerAdapter: BaseRecycleAdapter<MoodRecordListInnerBean> =
            MoodRecorListInnerAdapter(mContext,moodRecordListFragment)

        holder.setText(R.id.tv_time,bean.weekDate)
        holder.getView<RecyclerView>(R.id.recyclerview).apply {
            // the adapter's own context, not the RecyclerView's
            init(this@MoodRecorListAdapter.context as Activity, moodRecorListInnerAdapter)
        }
        // Removing before adding stops a rebound, recycled row from registering the same listener
        // twice.
        holder.getView<RecyclerView>(R.id.recyclerview).removeOnItemTouchListener(listener)
        holder.getView<RecyclerView>(R.id.recyclerview).addOnItemTouchListener(listener)
        moodRecorListInnerAdapter.setItems(bean.moodResponseList)
    }
}
