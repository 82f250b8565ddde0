/*
 * Passes each non-null SimpleDataBean to the data store's updateMemberInfo; a null value does
 * nothing.
 */
package com.zendemex.health.ui.me

import androidx.lifecycle.Observer
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.base.dao.CurrentData

object SimpleDataObserver : Observer<SimpleDataBean?> {
    override fun onChanged(it: SimpleDataBean?) {
        it?.let { CurrentData.getDataStore().updateMemberInfo(it) }
    }
}
