package com.zendemex.health.ui.custom.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.zendemex.health.bean.AddressItemBean
import com.zendemex.health.ui.custom.address.AddressActivity

/**
 * Opens AddressActivity on the given target (AddressActivity.TARGET_ADD, TARGET_EDIT of addressId,
 * TARGET_LIST to pick one) and hands back the address that the screen returns under
 * "content_key", or null.
 */
class AddressResultContract(private val target: Int, private var addressId: Int = -1) :
    ActivityResultContract<Any?, AddressItemBean?>() {

    fun setAddressId(addressId: Int) {
        this.addressId = addressId
    }

    override fun createIntent(context: Context, input: Any?): Intent =
        Intent(context, AddressActivity::class.java).apply {
            putExtra("target", target)
            putExtra("address_id", addressId)
            // The list opened to pick an address returns the tapped one.
            putExtra("item_click", if (target == AddressActivity.TARGET_LIST) 1 else 0)
        }

    override fun parseResult(resultCode: Int, intent: Intent?): AddressItemBean? =
        if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra("content_key") as? AddressItemBean else null
}
