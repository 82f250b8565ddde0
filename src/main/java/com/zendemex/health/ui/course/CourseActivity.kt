/*
 * Builds the course fragment for the tab card host, first filling in a missing container, business
 * id or origin scheme.
 */
package com.zendemex.health.ui.course

import android.view.View
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.base.ICardFragmentContentActivity
import com.zendemex.health.base.ITabCardFragment

class CourseActivity : ICardFragmentContentActivity<CommonCardBean<Any>>() {
    override fun createFragment(): ITabCardFragment {
        // Fall back to the course list defaults when nothing usable was passed in
        if (mContainerId.isNullOrEmpty() || mContainerId == "null") mContainerId = "20103"
        if (mAppBusinessId.isNullOrEmpty() || mAppBusinessId == "null") mAppBusinessId = "103"
        if (mOriginScheme.isNullOrEmpty() || mOriginScheme == "null") {
            mOriginScheme =
                "zdhealth://course/list?containerId=20103&pageType=1001&appBusinessId=101"
        }
        // The fields are overwritten in place, so the activity keeps the defaults.
        return CourseFragment.newInstance(
            mContainerId,
            mAppBusinessId,
            mOriginScheme
        )
    }
}
