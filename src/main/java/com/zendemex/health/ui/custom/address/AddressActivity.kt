/*
 * Picks which address screen to host (add, edit or list) from either a deep-link scheme or plain
 * intent extras, then sets the matching title and content fragment. onInitData fills replaceType,
 * itemClick and addressId, which updateTitle and createFragment read, so it must run before
 * initView.
 */
package com.zendemex.health.ui.custom.address

import android.view.View
import androidx.fragment.app.Fragment
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zendemex.health.ui.custom.address.add.AddAddressFragment
import com.zendemex.health.ui.custom.address.list.AddressListFragment
import com.zendemex.base.common.constant.ArgKeys
import app.util2.UrlRouter

class AddressActivity : IFragmentReplaceActivity() {

    companion object {
        const val TARGET_ADD = 1
        const val TARGET_EDIT = 2
        const val TARGET_LIST = 3
    }


    private var originScheme: String? = null

    /**
     * Defaults to the add screen; any value other than the three targets gives an empty title and
     * a bare AddAddressFragment.
     */
    private var replaceType = TARGET_ADD

    // passed on to the address list fragment
    private var itemClick = 0

    /**
     * -1 is passed through when no id is supplied, for both the add and edit targets.
     */
    private var addressId = -1

    private fun updateTitle() {
        when(replaceType){
            TARGET_ADD->title2 = "添加收货地址"
            TARGET_EDIT->title2 = "编辑收货地址"
            TARGET_LIST->title2 = "地址管理"
            else-> title2 = ""
        }
    }

    override fun createFragment(): Fragment {
        return when(replaceType){
            TARGET_ADD, TARGET_EDIT->{
                AddAddressFragment.newInstance(addressId)
            }
            TARGET_LIST->{
                AddressListFragment.newInstance(itemClick)
            }
            else->{
                AddAddressFragment()
            }
        }
    }

    override fun onInitData(): Boolean {
        originScheme = intent.getStringExtra(ArgKeys.ORIGIN_SCHEME)
        // The literal string "null" is treated the same as a missing or empty scheme.
        if (!originScheme.isNullOrEmpty()&&originScheme!="null"){
            val params = originScheme?.let { UrlRouter.getInstance().parseUrl(it) }
            val map = UrlRouter.parseQuery(params)
            // The platform and origin-scheme keys are dropped so only the screen's own parameters
            // reach setParams.
            val withoutPlatform = map.filter {
                it.key!=ArgKeys.SCHEME_PLATFORM
            }
            val schemeParams = withoutPlatform.filter {
                it.key!=ArgKeys.ORIGIN_SCHEME
            }
            setParams(schemeParams)
            val mParams = intentParams
            if (mParams != null) {
                if (mParams.containsKey("target")){
                    // Query values arrive as strings and are parsed to Int.
                    replaceType = mParams["target"]!!.toInt()
                }
                if ((mParams.containsKey("item_click"))){
                    itemClick = mParams["item_click"]!!.toInt()
                }
                if (mParams.containsKey("address_id")){
                    addressId = mParams["address_id"]!!.toInt()
                }
            }
        }
        // Used only when no usable scheme exists; with no extras either, this yields the add
        // screen, itemClick 0 and addressId -1.
        if (originScheme.isNullOrEmpty()||originScheme=="null"){
            replaceType = intent.getIntExtra("target", TARGET_ADD)
            itemClick = intent.getIntExtra("item_click", 0)
            addressId = intent.getIntExtra("address_id", -1)
        }

        return super.onInitData()
    }

    override fun initView() {
        updateTitle()
        replaceContent()
    }


}
