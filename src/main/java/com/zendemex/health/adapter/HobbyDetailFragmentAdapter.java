/*
 * Supplies the two pages of a hobby detail ViewPager2, an index page and an essence page, from
 * fragments built once in initFragments and handed back by createFragment. Until initFragments
 * runs, the page count is 0 and updateHobby does nothing. refreshPage needs the array already
 * filled and an index of 0 or 1.
 */
package com.zendemex.health.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.ui.circle.HobbyDetailBaseFragment;
import com.zendemex.health.ui.circle.HobbyDetailEssenceFragment;
import com.zendemex.health.ui.circle.HobbyDetailIndexFragment;

public class HobbyDetailFragmentAdapter extends FragmentStateAdapter {

    public HobbyDetailBaseFragment[] fragments;

    public HobbyDetailFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }


    public void initFragments(HobbyBean hobbyBean, boolean canShowEssence) {
        fragments = new HobbyDetailBaseFragment[2];
        fragments[0] = HobbyDetailIndexFragment.newInstance(hobbyBean, canShowEssence);
        fragments[1] = HobbyDetailEssenceFragment.newInstance(hobbyBean, canShowEssence);
        // Makes the pager read the new count and request the pages again.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return fragments != null ? fragments.length : 0;
    }

    public void refreshPage(int index) {
        fragments[index].onHobbyUpdated();
    }

    public void updateHobby(HobbyBean hobbyBean) {
        if (fragments != null) {
            for (HobbyDetailBaseFragment fragment : fragments) {
                fragment.setHobby(hobbyBean);
            }
        }
    }

}
