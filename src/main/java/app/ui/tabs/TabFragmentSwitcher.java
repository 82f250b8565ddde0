/*
 * Shows one fragment at a time in a container, one fragment per bottom tab. switchTab hides the
 * currently shown fragment. It then shows the fragment already attached under the tag
 * containerId:index, or adds the tab's own fragment under that tag, and records the result as
 * current. Fragments are only hidden, never removed, so each tab keeps its fragment's state across
 * switches.
 */
package app.ui.tabs;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendemex.health.health_ui.tab.bottom.RainTabBottomInfo;

import java.util.List;

/**
 * 选项卡碎片切换器。
 */
public class TabFragmentSwitcher {

    public final FragmentManager fragmentManager;  // Fragment 管理器。
    public final List<RainTabBottomInfo<?>> tabInfos; // 底部选项卡信息列表。
    public Fragment currentFragment;   // 当前显示的 Fragment。

    public TabFragmentSwitcher(FragmentManager fragmentManager, List<RainTabBottomInfo<?>> tabInfos) {
        this.fragmentManager = fragmentManager;
        this.tabInfos = tabInfos;
    }

    /** 根据索引切换到指定选项卡。 */
    public void switchTab(View container, int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // 使用 containerId:index 作为 tag
        String tag = container.getId() + ":" + index;
        Fragment target = fragmentManager.findFragmentByTag(tag);
        if (target != null) {
            transaction.show(target);
        } else {
            target = createFragment(index);
            // Adding a fragment that is already added would make the FragmentManager throw, so
            // that case skips the add.
            if (!target.isAdded()) {
                transaction.add(container.getId(), target, tag);
            }
        }
        currentFragment = target;
        // Committing while allowing state loss lets a switch go through even after the host saved
        // its state, at the risk of the change not being restored.
        transaction.commitAllowingStateLoss();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /** 根据索引取出选项卡信息中设置的 Fragment。 */
    private Fragment createFragment(int index) {
        RainTabBottomInfo<?> info = tabInfos.get(index);
        Fragment fragment = info.getFragment();
        if (fragment == null) {
            throw new IllegalArgumentException("Please set fragment in RainTabBottomInfo first");
        }
        return fragment;
    }

    public int getTabCount() {
        // A null tab list counts as zero tabs.
        return tabInfos == null ? 0 : tabInfos.size();
    }
}
