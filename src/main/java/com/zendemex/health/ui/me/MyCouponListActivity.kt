package com.zendemex.health.ui.me

import androidx.fragment.app.Fragment
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zendemex.health.ui.me.coupon.MyCouponChildListFragment

/**
 * 我的优惠券（路由 /my/coupon）：优惠券卡片容器 20104 的列表
 */
class MyCouponListActivity : IFragmentReplaceActivity() {

    override fun createFragment(): Fragment {
        // A caller's origin URL wins; the route itself carries none, so the coupon container is used.
        val origin = intent.getStringExtra("originUrl")
        return MyCouponChildListFragment.newInstance(
            if (origin.isNullOrEmpty()) "zdhealth://my/coupon?containerId=20104&pageType=1001" else origin
        )
    }

    override fun initView() {
        setTitle("我的优惠券")
        replaceContent()
    }
}
