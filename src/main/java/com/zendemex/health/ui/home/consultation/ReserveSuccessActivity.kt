/*
 * Shows the booking success screen. start() passes an order id, and the button opens
 * ConsultOrPourOrderActivity with "1" and that id.
 */
package com.zendemex.health.ui.home.consultation

import android.content.Context
import android.content.Intent

import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.ui.me.consultorpour.ConsultOrPourOrderActivity

class ReserveSuccessActivity : IActivity() {

    private var orderId = ""

    companion object {
        fun start(context: Context, orderId: String) {
            Intent(context, ReserveSuccessActivity::class.java)
                .apply {
                    putExtra("orderId", orderId)
                }
                .also {
                    context.startActivity(it)
                }
        }
    }

    override fun initLayout(): Int  = R.layout.activity_reserve_success

    override fun onRequestData() = Unit

    override fun initView() {

        // If the extra is absent, orderId stays an empty string, and the button still opens the
        // order screen with it.
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")!!
        }

        findViewById<Button>(R.id.btn_see).setOnClickListener {
            // The id is read when the click happens, so it reflects the value set in initView
            // above.
            ConsultOrPourOrderActivity.start(this, 1.toString(), orderId)
        }

    }

}
