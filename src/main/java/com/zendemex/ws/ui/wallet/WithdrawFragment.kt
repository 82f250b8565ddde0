/*
 * Uses a WalletViewModel of its own: onRequestData loads the wallet and the first type 2 entry
 * fills the withdrawable text. The commit button sends the trimmed amount text. A true
 * applyWithDrawSuccess shows a toast and navigates up.
 */
package com.zendemex.ws.ui.wallet

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseFragment
import com.zendemex.base.view.Button
import com.zendemex.health.R

/**
 * The wallet's withdrawal page (MyWalletFragment's withdraw button): shows the withdrawable money
 * (wallet entry type 2), applies for the amount typed and goes back once the application is taken.
 */
class WithdrawFragment : BaseFragment() {

    private lateinit var mViewModel: WalletViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Scoped to this fragment, so the wallet data here is loaded afresh rather than shared
        // with the wallet page.
        mViewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun initLayout(): Int = R.layout.fragment_withdraw

    override fun initViewModelAction() {
        super.initViewModelAction()
        mViewModel.walletList.observe(this) { list ->
            list?.firstOrNull { it.type == 2 }?.let {
                requireView().findViewById<AppCompatTextView>(R.id.tv_withdraw_able).text = "${it.title} ${it.amount}"
            }
        }
        mViewModel.applyWithDrawSuccess.observe(this) {
            // Compared with true so that a null or false value does nothing.
            if (it == true) {
                UIToast.show(requireContext(), "提现申请已提交")
                Navigation.findNavController(requireView()).navigateUp()
            }
        }
    }

    override fun onRequestData(initial: Boolean) {
        mViewModel.getMyAccountMoney()
    }

    override fun initView(v: View) {
        v.findViewById<Button>(R.id.btn_withdraw_commit).setOnClickListener {
            val amount = v.findViewById<AppCompatEditText>(R.id.et_withdraw_amount).text?.toString()?.trim()
            // Blank or whitespace-only input only shows the toast; anything else is sent as the
            // typed text.
            if (amount.isNullOrEmpty()) {
                UIToast.show(requireContext(), "请输入提现金额")
            } else {
                mViewModel.applyWithDraw(mapOf("amount" to amount))
            }
        }
    }
}
