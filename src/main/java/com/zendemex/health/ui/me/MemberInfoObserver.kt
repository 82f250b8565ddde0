/*
 * Copies each non-null member result into the current data store; null results are ignored.
 */
package com.zendemex.health.ui.me

import androidx.lifecycle.Observer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData

object MemberInfoObserver : Observer<MemberBean?> {
    override fun onChanged(member: MemberBean?) {
        if (member != null) {
            CurrentData.getDataStore().updateMember(member)
        }

    }
}
