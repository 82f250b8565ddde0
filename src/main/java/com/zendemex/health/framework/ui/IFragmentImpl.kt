/*
 * Base fragment that answers ControllerProtocol login checks from the account manager's current
 * state.
 */
package com.zendemex.health.framework.ui

import com.zendemex.health.framework.vm.IViewModel
import com.zendemex.base.ControllerProtocol
import com.zendemex.health.account.AccountManager

abstract class IFragmentImpl<VM : IViewModel>: IFragment<VM>(), ControllerProtocol {
    /**
     * The doIt argument is ignored, so the result is always AccountManager's login state.
     */
    override fun isLogin(doIt: Boolean): Boolean = AccountManager.getInstance().isLogin()
    override fun onDestroyView() {

        super.onDestroyView()
    }
}
