/*
 * Card list screen that uses CommonNormalAdapter and, on the first page, takes its title from
 * headInfo.titleTop; loaded data is not otherwise used.
 */
package com.zendemex.health.ui.common

import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.health.base.ICommonCardActivity

class CommonPagerActivity : ICommonCardActivity<Any>() {

    override fun initConfig() {
        mAdapter = CommonNormalAdapter(this)
    }

    override fun onRequestData() {

    }

    override fun onLoadDataSuccess(data: List<Any>, headInfo: CommonHeadInfo?) {
        // Later pages, or a null headInfo, leave the title unchanged.
        if (isFirstPage()) {
            //第一次加载
            if (headInfo != null) {
                setLocalTitle(headInfo.titleTop)
            }
        }
    }

    private fun addExpandWidget(data: List<Any>) {

    }

}
