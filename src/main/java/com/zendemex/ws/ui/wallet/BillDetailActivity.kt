/*
 * Shows the detail of a single bill. start puts a detail id in the intent, initView reads it back
 * and sets up the view model and two lists, and onRequestData asks WalletViewModel for the bill.
 * When billDetailBean emits, the observer fills the cover image, the signed amount, the event text
 * and both lists. Both later steps depend on initView having run first, because mViewModel is
 * lateinit.
 */
package com.zendemex.ws.ui.wallet

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.ws.adapter.BillDetailAdapter
import com.zendemex.ws.adapter.BillProgressAdapter
import com.zendemex.ws.bean.BillDetailParser
import app.util2.FrescoImageUtils
import app.util2.init
import app.util2.init3
import app.util2.toStringPrice
import kotlinx.android.synthetic.main.activity_bill_detail.*

class BillDetailActivity : IActivity() {
    private lateinit var mViewModel: WalletViewModel
    private var mDetailId: String? = null
    private val mProgressAdapter by lazy { BillProgressAdapter(this) }
    private val mBillDetailAdapter by lazy { BillDetailAdapter(this) }
    override fun initView() {
        mViewModel = ViewModelProvider(this)[WalletViewModel::class.java]
        mDetailId = getIntentExtra("detailId", "") as String
        recycler_progress.init3(this, mProgressAdapter)
        recycler_list.init(this, mBillDetailAdapter)
    }

    override fun onRequestData() {
        // the id may arrive as the literal text "null"
        if (mDetailId.isNullOrEmpty() || mDetailId == "null") return
        // The guard above ensures the id is neither null, empty nor "null", so the non-null
        // assertion cannot fail here.
        mViewModel.getBillDetail(mDetailId!!)
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        mViewModel.billDetailBean.observe(this, Observer<BillDetailParser> {
            // With no status entries the progress list is hidden rather than filled.
            if (it.withdrawalStatusList.isNullOrEmpty()) {
                recycler_progress.visibility = View.GONE
            } else {
                mProgressAdapter.setOrAppendItems(true, it.withdrawalStatusList)
            }
            FrescoImageUtils.setImage(iv_img, it.covers, R.drawable.iv_default_avatar1)
            // A transferType of 1 prefixes the formatted amount with a minus sign; every other
            // value, including 0, gets a plus.
            if (it.transferType == 1) tv_price.text = "-${it.amount.toStringPrice(true)}"
            else tv_price.text = "+${it.amount.toStringPrice(true)}"
            tv_content.text = it.event
            mBillDetailAdapter.setOrAppendItems(true, it.entryList)
        })
    }


    override fun initLayout() = R.layout.activity_bill_detail

    companion object {
        /**
         * The id goes under "detailId", the same key initView reads it back from.
         */
        fun start(context: Activity, detailId: String) {
            val intent = Intent(context, BillDetailActivity::class.java)
            intent.putExtra("detailId", detailId)
            context.startActivity(intent)
        }
    }
}
