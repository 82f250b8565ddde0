package com.zendemex.health.adapter.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The result pages of the search screen, one per search tab, in the order they are added.
 */
class FindSearchFragmentAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    val fragments = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
