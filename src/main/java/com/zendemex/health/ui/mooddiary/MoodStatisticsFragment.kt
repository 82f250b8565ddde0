/*
 * Shows mood statistics for a chosen period. A row of period tabs sets status, and each change
 * calls onRequestData. That request fills up to three mood circles and three reason circles, then
 * calls onItemClick with the current mood. onItemClick updates the selected-mood header and
 * requests the per-mood reason breakdown, which fills up to three bottom rows. SelectMoodDialog
 * reports its choice through this fragment's onItemClick, so status and mood are the state both
 * requests read. The fragment registers with EventBus in initView and unregisters in
 * onDestroyView, and two event types trigger a reload.
 */
package com.zendemex.health.ui.mooddiary

import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseFragment
import com.zendemex.base.view.CircleProgress
import com.zendemex.health.R
import com.zendemex.health.adapter.MoodStaticsWeekListAdapter
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MoodStaticBean
import com.zendemex.health.bean.MoodStaticCountBottom
import com.zendemex.health.bean.MoodStaticCountCircle
import com.zendemex.health.bean.MoodStaticWeekBean
import app.dialog.SelectMoodDialog
import app.common.AppConstants.ROLE_FOUR
import app.common.AppConstants.ROLE_ONE
import app.common.AppConstants.ROLE_THREE
import app.health.util.HealthLog
import app.health.util.StringUtils
import app.util2.MoodImageProvider
import app.util2.init
import app.http.task.ParsedTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements OnItemClickListener itself so the mood dialog can hand back the chosen mood; the
 * period tabs use a separate anonymous listener set in onSetListener.
 */
class MoodStatisticsFragment : BaseFragment(), OnItemClickListener {

    companion object {
        fun newInstance() = MoodStatisticsFragment()
    }

    /**
     * Created on the first tap of the mood selector and reused for later taps.
     */
    private var selectMoodDialog: SelectMoodDialog? = null
    /**
     * Period sent as the status parameter to both endpoints; 1 matches the first tab, which
     * setTopTab marks checked, and a tab tap sets it to position + 1.
     */
    private var status: Int = 1
    /**
     * Mood sent to the breakdown endpoint and shown in the header; it starts at 4 and is replaced
     * by whatever which value the dialog reports.
     */
    private var mood: Int = 4
    /**
     * Lazy because it needs mActivity; first touched in initView, when the RecyclerView is set up.
     */
    private val moodStaticsWeekListAdapter: MoodStaticsWeekListAdapter by lazy {
        MoodStaticsWeekListAdapter(
            mActivity
        )
    }

    /**
     * Order matters: the tab at position p maps to status p + 1, so the first, checked entry
     * agrees with the initial status of 1.
     */
    private fun setTopTab() {
        val list = ArrayList<MoodStaticWeekBean>(4)
        list.add(MoodStaticWeekBean("近七日", true))
        list.add(MoodStaticWeekBean("近一个月", false))
        list.add(MoodStaticWeekBean("近三个月", false))
        list.add(MoodStaticWeekBean("近六个月", false))
        moodStaticsWeekListAdapter.items = list
    }

    /**
     * Called by SelectMoodDialog and by onRequestData; the view and position arguments are not
     * read. Sets the header image and title for the mood, looked up with ROLE_ONE, then refreshes
     * the bottom rows for that mood.
     */
    override fun onItemClick(which: Int, view: View?, position: Int) {
        mood = which
        view<SimpleDraweeView>(R.id.iv_img_three).setImageURI(
            MoodImageProvider.getMoodImage(
                ROLE_ONE,
                mood
            ).imgUri
        )
        view<TextView>(R.id.tv_select_mood).text =
            MoodImageProvider.getMoodImage(ROLE_ONE, mood).title
        getBottomData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        // Only these two event types reload the page; any other EventBusBean is ignored. MAIN
        // thread mode lets the reload touch views directly.
        if (eventBusBean.type == 10009 || eventBusBean.type == 10013) {
            onRequestData(true)
        }
    }

    /**
     * Anonymous TypeToken subclasses keep the nested generic arguments at runtime, so the parser
     * can build ResponseBean with the right payload type.
     */
    class MoodCountType : TypeToken<ResponseBean<MoodStaticBean>>()
    class MoodCountBottomType : TypeToken<ResponseBean<List<MoodStaticCountBottom>>>()

    /**
     * The initial flag is not read; every call fetches the circle statistics for the current
     * status and then refreshes the bottom section.
     */
    override fun onRequestData(initial: Boolean) {
        val task =
            ParsedTask<MoodStaticBean>("/zendemex/mood/getMoodCount", MoodCountType().type).apply {
                addParams("status", status.toString())
            }
        disposables.add(HttpTool.start(task, object : Response<MoodStaticBean> {
            override fun onSuccess(data: MoodStaticBean) {
                // An empty list shows the placeholder. Otherwise all three slots are hidden before
                // the loop re-shows one per entry, so a shorter list than the last one leaves no
                // stale circles.
                if (StringUtils.isEmpty(data.moodCountList)) {
                    view<TextView>(R.id.tv_no_mood).visibility = View.VISIBLE
                    view<LinearLayout>(R.id.ll_11).visibility = View.GONE
                } else {
                    view<TextView>(R.id.tv_no_mood).visibility = View.GONE
                    view<LinearLayout>(R.id.ll_11).visibility = View.VISIBLE
                    view<RelativeLayout>(R.id.rl11).visibility = View.GONE
                    view<RelativeLayout>(R.id.rl12).visibility = View.GONE
                    view<RelativeLayout>(R.id.rl13).visibility = View.GONE
                }

                // Only the first three entries are drawn; for example, a two-entry list shows rl11
                // and rl12 and leaves rl13 hidden.
                data.moodCountList?.forEachIndexed { index, moodStaticCountCircle ->
                    if (index == 0) {
                        view<RelativeLayout>(R.id.rl11).visibility = View.VISIBLE
                        setCircleValue(
                            moodStaticCountCircle,
                            view(R.id.tv11),
                            view(R.id.c11)
                        )
                    } else if (index == 1) {
                        view<RelativeLayout>(R.id.rl12).visibility = View.VISIBLE
                        setCircleValue(
                            moodStaticCountCircle,
                            view(R.id.tv12),
                            view(R.id.c12)
                        )
                    } else if (index == 2) {
                        view<RelativeLayout>(R.id.rl13).visibility = View.VISIBLE
                        setCircleValue(
                            moodStaticCountCircle,
                            view(R.id.tv13),
                            view(R.id.c13)
                        )
                    }
                }

                // Same pattern as the mood circles. view_bottom becomes INVISIBLE rather than
                // GONE, so it keeps its layout space when there are no reasons.
                if (StringUtils.isEmpty(data.reasonCountList)) {
                    view<TextView>(R.id.tv_no_reason).visibility = View.VISIBLE
                    view<LinearLayout>(R.id.ll_22).visibility = View.GONE
                    view<View>(R.id.view_bottom).visibility = View.INVISIBLE
                } else {
                    view<View>(R.id.view_bottom).visibility = View.VISIBLE
                    view<TextView>(R.id.tv_no_reason).visibility = View.GONE
                    view<LinearLayout>(R.id.ll_22).visibility = View.VISIBLE
                    view<RelativeLayout>(R.id.rl21).visibility = View.GONE
                    view<RelativeLayout>(R.id.rl22).visibility = View.GONE
                    view<RelativeLayout>(R.id.rl23).visibility = View.GONE
                }

                // Reason titles are looked up with ROLE_THREE instead of setCircleValue's default
                // ROLE_ONE.
                data.reasonCountList?.forEachIndexed { index, moodStaticCountCircle ->
                    if (index == 0) {
                        view<RelativeLayout>(R.id.rl21).visibility = View.VISIBLE
                        setCircleValue(
                            moodStaticCountCircle,
                            view(R.id.tv21),
                            view(R.id.c21),
                            ROLE_THREE
                        )
                    } else if (index == 1) {
                        view<RelativeLayout>(R.id.rl22).visibility = View.VISIBLE
                        setCircleValue(
                            moodStaticCountCircle,
                            view(R.id.tv22),
                            view(R.id.c22),
                            ROLE_THREE
                        )
                    } else if (index == 2) {
                        view<RelativeLayout>(R.id.rl23).visibility = View.VISIBLE
                        setCircleValue(
                            moodStaticCountCircle,
                            view(R.id.tv23),
                            view(R.id.c23),
                            ROLE_THREE
                        )
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?) {

            }
        }))
        /**
         * Called here rather than inside onSuccess, so the header and bottom rows refresh with the
         * held mood whichever callback the circle request ends in.
         */
        onItemClick(mood, null, 0)
    }

    override fun onSetListener(v: View) {
        super.onSetListener(v)

        // Tab tap clears every checked flag, checks the tapped tab, redraws and reloads. For
        // example, tapping the third tab (position 2) sends status 3.
        moodStaticsWeekListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(which: Int, view: View?, position: Int) {
                for (obj in moodStaticsWeekListAdapter.items) {
                    obj.checked = false;
                }
                moodStaticsWeekListAdapter.items[position].checked = true;
                moodStaticsWeekListAdapter.notifyDataSetChanged()
                status = position + 1
                onRequestData(true)
            }
        })
        // The dialog gets this fragment as its listener, so a choice made there arrives in
        // onItemClick.
        view<RelativeLayout>(R.id.rl_select_mood).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (selectMoodDialog == null) {
                    selectMoodDialog = SelectMoodDialog(mActivity, this@MoodStatisticsFragment)
                }
                selectMoodDialog!!.show()
            }
        })
    }

    /**
     * Requests the reason breakdown for the current status and mood. Both fields are read while
     * the task is built, so they must be updated before this call.
     */
    fun getBottomData() {
        val task =
            ParsedTask<List<MoodStaticCountBottom>>(
                "/zendemex/mood/getMoodCountByMood",
                MoodCountBottomType().type
            ).apply {
                addParams(
                    "status",
                    status.toString()
                )
                addParams("mood", mood.toString())
            }
        disposables.add(HttpTool.start(task, object : Response<List<MoodStaticCountBottom>> {
            override fun onSuccess(data: List<MoodStaticCountBottom>) {
                // Every row is hidden first; setBottomView re-shows one row per entry, so rows past
                // the list's size stay hidden. Entries past the third are ignored.
                listOf(R.id.tv_content1, R.id.tv_content2, R.id.tv_content3, R.id.iv_img_three1,
                    R.id.iv_img_three2, R.id.iv_img_three3).forEach { view<View>(it).visibility = View.GONE }
                data.forEachIndexed { index, moodStaticCountBottom ->
                    if (index == 0) {
                        setBottomView(
                            moodStaticCountBottom.moodAndReasonCount,
                            moodStaticCountBottom.reason,
                            view(R.id.tv_content1),
                            view(R.id.iv_img_three1)
                        )
                    } else if (index == 1) {
                        setBottomView(
                            moodStaticCountBottom.moodAndReasonCount,
                            moodStaticCountBottom.reason,
                            view(R.id.tv_content2),
                            view(R.id.iv_img_three2)
                        )
                    } else if (index == 2) {
                        setBottomView(
                            moodStaticCountBottom.moodAndReasonCount,
                            moodStaticCountBottom.reason,
                            view(R.id.tv_content3),
                            view(R.id.iv_img_three3)
                        )
                    }

                }
            }

            override fun onFailure(code: Int, msg: String?) {

            }
        }))
    }

    /**
     * Attaches the tab adapter through the init extension, then fills it with the four periods.
     * EventBus registration here is paired with the unregister in onDestroyView.
     */
    override fun initView(v: View) {
        EventBus.getDefault().register(this)
        view<RecyclerView>(R.id.top_type_tab).init(4, mActivity, moodStaticsWeekListAdapter)
        setTopTab()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_mood_statics
    }

    /**
     * Unregisters before the superclass tears down the view, so no event handler touches views
     * that are gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Fills one circle: the title comes from the mood id under the given role, the count becomes
     * the unit, and the proportion text becomes the hint. The numeric value is parsed from the
     * proportion with the percent sign removed, so "42.5%" gives 42.5f. Any exception, such as an
     * unparsable proportion, is logged, and fields set before it keep their new values.
     */
    fun setCircleValue(
        circleBean: MoodStaticCountCircle,
        textView: TextView,
        circleProgress: CircleProgress,
        role: Int = ROLE_ONE
    ) {
        try {
            textView.text =
                MoodImageProvider.getMoodImage(role, circleBean.mood).title
            circleProgress.setUnit(circleBean.moodCount.toString())
            circleProgress.setHint(circleBean.moodProportion)
            circleProgress.setValue(
                java.lang.Float.parseFloat(
                    circleBean.moodProportion.replace(
                        "%",
                        ""
                    )
                )
            )
        } catch (e: Exception) {
            HealthLog.error("somao--", "  心情统计报错   " + e.message)
        }

    }

    /**
     * Shows one bottom row: the reason title, looked up with ROLE_FOUR, followed by three spaces
     * and the count inside a semi-transparent grey font tag. A count of 7 renders as the title
     * then a grey 7. The image uses the same reason's imgUri, and both views are made visible
     * again after getBottomData hid them.
     */
    fun setBottomView(
        moodAndReasonCount: Int,
        reason: Int,
        textView: TextView,
        simpleDraweeView: SimpleDraweeView
    ) {
        textView.visibility = View.VISIBLE
        simpleDraweeView.visibility = View.VISIBLE
        textView.text =
            Html.fromHtml(
                MoodImageProvider.getMoodImage(
                    ROLE_FOUR,
                    reason
                ).title + "<font color='#80303030'>" + "   " + moodAndReasonCount + "</font>"
            )
        simpleDraweeView.setImageURI(
            MoodImageProvider.getMoodImage(
                ROLE_FOUR,
                reason
            ).imgUri
        )
    }

    // Finds a view in this fragment's layout by its id.
    private fun <T : View> view(id: Int): T = requireView().findViewById(id)

}
