/*
 * Sets up a two-page pager under two tab labels and keeps the labels, the pager and the session's
 * tab type in step. A label tap moves the pager, and each page change calls selectTab. The start
 * page is applied the same way once the view exists.
 */
package com.zendemex.health.ui.home.consultation

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.config.AppConstants
import com.zendemex.health.R
import com.zendemex.health.ui.home.chattalk.ChatTalkFragment

/**
 * 咨询 Tab：两页，0 为咨询师列表（ConsultationFragment），1 为倾诉者列表（ChatTalkFragment）；
 * newInstance 的参数为初始页。当前页记入 AppConstants.SessionState 的 tabType，
 * 客服与助手入口据此区分咨询和倾诉。
 */
class ConsultationChatTalkFragment : Fragment() {

    companion object {
        private const val KEY_TYPE = "type"

        @JvmStatic
        fun newInstance(type: Int): ConsultationChatTalkFragment =
            ConsultationChatTalkFragment().also {
                // The start page goes in the arguments, so it survives the system recreating the
                // fragment.
                it.arguments = Bundle().apply { putInt(KEY_TYPE, type) }
            }
    }

    /**
     * The pages in pager order. tabViews lists the labels in the same order, so index i of one
     * matches index i of the other.
     */
    private val fragments = ArrayList<Fragment>()
    private lateinit var tabViews: List<TextView>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_consultation_chat_talk, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared first because onViewCreated runs again whenever the view is rebuilt; without
        // this, a second pair of pages would be appended.
        fragments.clear()
        fragments.add(ConsultationFragment.newInstance(null, null, null))
        fragments.add(ChatTalkFragment.newInstance(null, null))
        tabViews = listOf(view.findViewById(R.id.tv_tab_consult), view.findViewById(R.id.tv_tab_talk))
        val pager = view.findViewById<ViewPager>(R.id.view_pager)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
        // state.
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size
        }
        // Swipes and label taps both end up here, so selectTab runs on every page change.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        tabViews.forEachIndexed { index, tab ->
            tab.setOnClickListener { pager.currentItem = index }
        }
        // A missing argument reads as 0, and a value outside the page range is clamped. For
        // example, 5 becomes 1 and -1 becomes 0.
        val type = (arguments?.getInt(KEY_TYPE) ?: 0).coerceIn(0, fragments.size - 1)
        pager.currentItem = type
        // selectTab is also called directly, so the start tab is marked without relying on the
        // pager to report a change.
        selectTab(type)
    }

    private fun selectTab(position: Int) {
        // Stored before the labels are restyled, so the session's tab type names the page on
        // screen.
        AppConstants.SessionState.setTabType(position)
        // The selected label gets the accent color and bold type; the other gets the plain color
        // and weight.
        tabViews.forEachIndexed { index, tab ->
            val selected = index == position
            tab.setTextColor(
                ResourcesCompat.getColor(resources, if (selected) R.color.color_b582ff else R.color.color_303030, null)
            )
            tab.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
