/*
 * Builds the doctor registration screen: a search widget on top, a row of date views and a
 * ViewPager with one page per date. loadData asks the view model for dates, and each emission of
 * dateList rebuilds the date row and the pages together. mDateViewList and mFragments are kept
 * index-aligned, so position i in both belongs to date i. Tapping a date view or swiping a page
 * lights only the matching date view, and search text is passed on to every page.
 */
package com.zendemex.health.ui.custom.register

import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.zendemex.health.R
import com.zendemex.health.bean.DoctorCalendarItemBean
import com.zendemex.health.framework.ui.IFragmentImpl
import com.zendemex.health.ui.custom.vm.PatientRegisterViewModel
import com.zendemex.health.ui.custom.widget.DoctorRegisterDateView
import com.zendemex.health.widget.HealthSearchWidget
import kotlinx.android.synthetic.main.fragment_register_doctor_list.*
import app.util2.DisplayUtils
import java.util.ArrayList

class DoctorRegisterListFragment : IFragmentImpl<PatientRegisterViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_register_doctor_list

    /**
     * Refilled in place on each rebuild, so the click callbacks below always read the current
     * list.
     */
    private var mDateViewList: ArrayList<DoctorRegisterDateView>? = null
    private var mFragments: ArrayList<DoctorRegisterListItemFragment>? = null

    override fun initUi() {
        super.initUi()
        addSearchWidget()
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.dateList.observe(this, Observer {
            addDataView(it)
        })
    }

    override fun loadData() {
        viewModel.getDoctorRegisterDate()
    }

    private fun addSearchWidget() {
        // The three callbacks, in order, finish the host activity, pass a typed key to search, and
        // search with an empty key.
        val w = HealthSearchWidget(requireContext())
            .setTopPadding(DisplayUtils.getStatusBarHeight(requireContext()))
            .setAction(
                "",
                "搜索医生/病因",
                true,
                false,
                6,
                { activity?.finish() },
                this::search,
                { search("") }
            )
        // Clearing the container first leaves only one search widget if this runs again.
        ll_container?.run {
            removeAllViews()
        }
        ll_container?.addView(w)
    }

    private fun search(key: String) {
        // Before the first date list arrives, mFragments is null and nothing is searched.
        mFragments?.forEach {
            it.searchDoctor(key)
        }
    }

    private fun addDataView(b: List<DoctorCalendarItemBean>?) {
        // A null or empty list leaves the existing date views and pages untouched.
        if (b.isNullOrEmpty()) return

        ll_date?.run {
            if (mDateViewList == null) {
                mDateViewList = ArrayList()
            } else {
                mDateViewList?.clear()
            }
            if (mFragments == null) {
                mFragments = ArrayList()
            } else {
                mFragments?.clear()
            }
            removeAllViews()

            // The first and last flags mark the row ends; with 3 dates, index 0 is first and index
            // 2 is last.
            b.forEachIndexed { index, bean ->
                mDateViewList?.add(DoctorRegisterDateView(requireContext()).apply {
                    // Tapping date 1 of 3 lights only that view and sets the pager to page 1.
                    setData(index == 0, index == b.size - 1, bean) {
                        for (i in mDateViewList!!.indices) {
                            mDateViewList!![i].lightSelf(mDateViewList!![i] == it)
                        }

                        vp?.run {
                            currentItem = index
                        }
                    }
                })
                mFragments?.add(DoctorRegisterListItemFragment.newInstance(bean.timeStamp))
                // Reading index works because the view for this index was just appended.
                addView(mDateViewList!![index])
            }

            vp?.run {
                // A new adapter replaces the previous page set, and paging restarts at the first
                // date. The pages left under the adapter's tags (also those restored with the
                // screen) are removed first, so the adapter takes the new ones and not those.
                adapter = null
                // Only positions below the new date count are looked up, using the adapter's
                // default tag of pager id and position.
                val oldPages = mFragments!!.indices.mapNotNull { childFragmentManager.findFragmentByTag("android:switcher:$id:$it") }
                // Committed now, so the old pages are gone before the new adapter creates its
                // items.
                childFragmentManager.beginTransaction().apply { oldPages.forEach { remove(it) } }.commitNowAllowingStateLoss()
                adapter = RegisterPageAdapter(childFragmentManager, mFragments!!)
                currentItem = 0
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // Swiping keeps the date row in step by lighting only the view at the selected
                    // position.
                    override fun onPageSelected(position: Int) {
                        mDateViewList!!.forEachIndexed { index, any ->
                            any.lightSelf(index == position)
                        }
                    }

                })
            }
        }
    }


    /**
     * Serves the prebuilt page list, so getItem returns the same instance each time; only the
     * current page is resumed.
     */
    class RegisterPageAdapter(fm: FragmentManager, val fragment: List<DoctorRegisterListItemFragment>) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): DoctorRegisterListItemFragment {
            return fragment[position]
        }

        override fun getCount(): Int {
            return fragment.size
        }
    }


}
