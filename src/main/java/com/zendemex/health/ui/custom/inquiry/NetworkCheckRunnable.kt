/*
 * Runnable that chooses how an inquiry screen recovers from a network problem. When NetworkChecker
 * reports a connection, it shows the loading dialog, reloads the inquiry and updates the state
 * five seconds later on the main thread. Otherwise it either shows a toast and finishes the
 * activity, or calls the fragment's own reload, depending on inquiryType.
 */
package com.zendemex.health.ui.custom.inquiry

import com.ixrorel.basic.view.UIToast
import app.shared.core.support.context.AppHolder
import app.util2.NetworkChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NetworkCheckRunnable(
    private val fragment: InquiryFragment
) :
    Runnable {

    override fun run() {
        if (fragment.inquiryType == 5) {
            fragment.viewModel.dialog.showLoading.trigger()
        }
        if (NetworkChecker.isConnected()) {
            // Retry the inquiry request after a short wait
            GlobalScope.launch(Dispatchers.Main) {
                delay(5000)
                // The coroutine runs in GlobalScope, so it is not cancelled with the fragment;
                // this check keeps it from touching a fragment that has been detached during the
                // delay.
                if (!fragment.isAdded) return@launch
                fragment.viewModel.dialog.showLoading.trigger()
                fragment.viewModel.loadInquiry()
                fragment.viewModel.updateState("3")

            }
        } else {
            if (fragment.inquiryType == 5) {
                UIToast.show(
                    AppHolder.application()!!,
                    "网络不稳定，请切换网络重试"
                )
                fragment.activity?.finish()
            } else{

                fragment.reload()
            }
        }
    }

}
