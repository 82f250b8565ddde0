/*
 * Shows the user's wallet balance and up to ten bill cards, both fetched through WalletViewModel
 * and drawn by the LiveData observers set up in initViewModelAction. mViewModel is assigned in
 * onCreate, and onRequestData starts both requests. Each observer draws its result only when it is
 * not empty. Clicks open a balance explanation dialog, go to the withdraw screen or open the full
 * bill list.
 */
package com.zendemex.ws.ui.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.base.BaseFragment
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.data.item.Card147DataItem as Card147Item
import app.dialog.CompleteInfoDialog
import com.zendemex.health.health_ui.common.HealthAdapter
import app.util2.CardDataFactory
import app.util2.UrlRouter
import app.util2.toPrice2

class MyWalletFragment: BaseFragment() {

    private val mAdapter by lazy {
        HealthAdapter(requireContext())
    }

    private var noticeDialog: CompleteInfoDialog? = null

    private lateinit var mViewModel: WalletViewModel

    @SuppressLint("SetTextI18n")
    override fun initViewModelAction() {
        super.initViewModelAction()
        // Only the first wallet entry's amount is shown; a null or empty list leaves the balance
        // text unchanged.
        mViewModel.walletList.observe(this, {
            if (!it.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_balance_num).toPrice2(it[0].amount,true)
            }
        })
        mViewModel.billListData.observe(this, Observer {
            // A null result or empty list is ignored, so bills already shown and the section's
            // visibility stay as they were.
            if (it != null && !it.list.isNullOrEmpty()) {
                setDataToAdapter(it.list)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is assigned before super.onCreate so it is set before any base-class
        // setup runs; reading the lateinit field earlier would throw.
        mViewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun initLayout(): Int = R.layout.fragment_my_wallet

    override fun onRequestData(initial: Boolean) {

        mViewModel.getMyAccountMoney()
        // bookId is sent with the same value on every request, including refreshes.
        mViewModel.getBillList(
            mutableMapOf<String, String>().apply {
                put("bookId", "28")
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(v: View) {
        with(requireView().findViewById<RecyclerView>(R.id.recycler_bill)){
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = mAdapter
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_balance_title).setOnClickListener {
            showNoticeDialog()
        }

        requireView().findViewById<Button>(R.id.btn_withdraw).setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_myWalletFragment_to_withdrawFragment)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_all).setOnClickListener {
            BillListActivity.start(requireActivity())
        }

    }

    /**
     * 将请求的数据设置到adapter中
     */
    private fun setDataToAdapter(list: List<CommonCardBean<Any>>) {
        // Cards whose singleItem is null are dropped before being turned into items.
        val cards = list.filter { it.singleItem != null }
        val items = CardDataFactory.createCardItems(cards, "账单列表")

        // With no items the bill title and list are hidden; the branch below makes both visible
        // again, so a later non-empty result brings them back.
        if (items.isNullOrEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.tl_bill_title).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recycler_bill).visibility = View.GONE
            return
        }
        requireView().findViewById<RelativeLayout>(R.id.tl_bill_title).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_bill).visibility = View.VISIBLE
        items.forEach {
            // Only Card147Item entries get a click action, routed through UrlRouter, and a
            // reference to the shared adapter.
            if (it is Card147Item) {
                it.setClickItemAction { UrlRouter.getDefault().openUrl(requireActivity(), it) }
                it.setAdapter(mAdapter)
            }
        }
        // The preview holds at most ten items: 14 items show the first 10, and the full list opens
        // from tv_all.
        if (items.size > 10) {
            mAdapter.setItems(items.take(10), true, true)
        }else {
            mAdapter.setItems(items, true, true)
        }
    }

    private fun showNoticeDialog(){
        // The dialog is built on the first click and the same instance is shown again on later
        // clicks.
        if (noticeDialog == null){
            noticeDialog = CompleteInfoDialog(requireActivity(),"余额说明","余额=可提现金额+待结算金额","我知道了", true)
            noticeDialog?.show()
        } else {
            noticeDialog?.show()
        }

    }

}
