/*
 * Feeds a ViewPager2 from a list of prebuilt fragments supplied by the caller; setList replaces
 * the whole list and refreshes, and createFragment returns the instance at that position instead
 * of building a new one.
 */
package com.zendemex.health.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class OrderListVP2Adaptr(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    private var fragemnts: List<Fragment> = mutableListOf()
    fun setList(fragments: List<Fragment>) {
        fragemnts = fragments
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        return fragemnts[position]

    }

    override fun getItemCount(): Int {
        return fragemnts.size
    }



}
