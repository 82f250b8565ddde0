/*
 * Shows a paged list of order cards and keeps single cards in step with actions taken on them.
 * Loaded pages pass through onLoadDataSuccess, which turns them into items, puts a divider before
 * each one, wires each order card's button callback to dealSpecialScheme and hands the list to
 * OrderListAdapter. Before most button actions call OrderViewModel, the order's ids are stored in
 * dealOrderId and dealBusinessId. The observers in initViewModelAction read those ids when results
 * arrive, then update, replace or remove the matching card and reset them to zero. EventBus order
 * and payment events reuse the same paths through setDealOrder, removeOrderFromAdapter and
 * removeDealOrder, and every card lookup parses an item's singleItem into Card158Bean and compares
 * orderId.
 */
package com.zendemex.health.ui.order.list

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.config.BaseGlobalConfig
import com.zendemex.health.R
import com.zendemex.health.base.HealthCardFragment
import com.zendemex.health.bean.SimpleDeptItemBean
import app.shared.core.support.context.AppHolder
import com.zendemex.health.data.bean.Card158Bean
import com.zendemex.health.data.bean.LineBean
import com.zendemex.health.data.bean.SimpleSelectBean
import com.zendemex.health.dialog.EvaluateDialog
import com.zendemex.health.dialog.PatientDeleteDialog
import com.zendemex.health.dialog.SimpleBottomSelectDialog
import com.zendemex.health.dialog.factory.DialogFactory
import com.zendemex.health.dialog.helper.DialogHelper
import com.zendemex.health.event.OrderEvent
import com.zendemex.health.event.PayResultToOwner
import app.consult.route.ConsultRouter
import com.zendemex.health.ui.order.vm.OrderViewModel
import app.util2.GsonUtils
import com.zendemex.health.utils.ListUtils
import com.zendemex.health.utils.SpUtils
import com.zendemex.health.data.item.common.LineItem
import com.zendemex.health.widget.card.order.OrderCardItem
import com.zendemex.health.health_ui.common.HealthAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderListFragment : HealthCardFragment() {

    companion object {
        /**
         * Only "originUrl" is set here. getSelfArguments reads "userOrderStatus" with a default of
         * 0, so a fragment built by this factory alone shows status 0.
         */
        fun newInstance(originUrl: String) = OrderListFragment().apply {
            arguments = Bundle().apply {
                putString("originUrl", originUrl)
            }
        }
    }

    private var orderViewModel: OrderViewModel? = null
    private var evaluateDialog: EvaluateDialog? = null
    private var callDialog: SimpleBottomSelectDialog? = null
    private var deleteOrderDialog: PatientDeleteDialog? = null

    /**
     * Id of the order whose action is in flight, where 0 means none. It is set before a ViewModel
     * call and read by the observer that gets the result, so only one action is tracked at a time,
     * and a second tap before the first result overwrites it.
     */
    private var dealOrderId = 0L

    /**
     * Calls healthAdapter() on every access. The casts to OrderListAdapter further down depend on
     * initRecycleView having installed that adapter through setHealthAdapter.
     */
    private val adapter: HealthAdapter
        get() = healthAdapter()

    /** Reloads the list from its first page. */
    private fun refreshData() {
        setCursor(null)
        loadData()
    }
    /**
     * Business id paired with dealOrderId. It is passed to most ViewModel calls and reset to 0
     * together with dealOrderId.
     */
    private var dealBusinessId = 0

    // 当前正在评价的订单
    private var evaluatingOrder: Card158Bean? = null


    override fun onAttach(context: Context) {
        setCanRefresh(true)
        setCanLoadMore(true)
        super.onAttach(context)
        // The ViewModel is scoped to this fragment, so its LiveData observers below share one
        // instance per fragment.
        orderViewModel = ViewModelProvider(this).get(OrderViewModel::class.java)
    }

    override fun getSelfArguments() {
        super.getSelfArguments()
        // The value is turned into a string and parsed back, so any stored number works, but a
        // non-numeric value throws NumberFormatException. A value of 0 makes the cardOrder
        // observer skip the status-change removal.
        userOrderStatus = getArgument("userOrderStatus", 0).toString().toInt()
        Log.d("mylog", "mUserOrderStatus is $userOrderStatus")
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // 评论完成
        orderViewModel?.evaluationResult?.observe(this) {
            Log.d("mylog", "评论完成")
            evaluateDialog?.dismiss()
            if (it) {
                refreshData()
            }

        }
        // 获取一个订单的卡片，更新对应的订单数据，如果没有找到，需要在首位插入该条数据
        orderViewModel?.cardOrder?.observe(this, Observer {
            if (it != null) {
                val bean = GsonUtils.parseBean(it.singleItem, Card158Bean::class.java)
                // 如果订单状态发生了变化，需要移除属于原状态的卡片
                if (userOrderStatus != bean.userOrderStatus && userOrderStatus != 0) {
                    for (item in adapter.getItems()) {
                        if (item is OrderCardItem) {
                            val orderBean =
                                item.data?.let { GsonUtils.parseBean(it.singleItem, Card158Bean::class.java) }
                            if (orderBean?.orderId == bean.orderId) {
                                val index = adapter.getItems().indexOf(item)
                                // Each card sits right after its divider LineItem (see
                                // onLoadDataSuccess), so the divider at index - 1 is removed as
                                // well; otherwise two dividers would end up next to each other.
                                if (index - 1 >= 0 && adapter.getItems()[index - 1] is LineItem) {
                                    adapter.getItems()[index - 1].remove()
                                }
                                item.remove()
                                // 避免item还原时候需要重新添加到dataList中
                                dataList.clear()
                                dataList.addAll(adapter.getItems())
                                break
                            }
                        }
                    }
                } else {
                    // 如果在适配器的数据列表中找到了该条记录，将其刷新
                    var isFind = false
                    for (item in adapter.getItems()) {
                        if (item is OrderCardItem) {
                            val orderBean =
                                item.data?.let { GsonUtils.parseBean(it.singleItem, Card158Bean::class.java) }
                            if (orderBean?.orderId == bean.orderId) {
                                isFind = true
                                item.data = it
                                item.refresh()
                                dataList.clear()
                                dataList.addAll(adapter.getItems())
                                break
                            }
                        }
                    }
                    if (!isFind) {
                        // Each insert goes to index 0, with the card first and then its divider in
                        // front of it, so the top reads divider, card. Unlike onLoadDataSuccess,
                        // this card gets no refresh listener.
                        ListUtils.cardToItemList(listOf(it), "订单列表").forEach { item ->
                            dataList.add(0, item)
                            if (item is OrderCardItem) {
                                item.bindAdapter(adapter)
                                item.setOnSchemeListener { mData, scheme, type ->
                                    dealSpecialScheme(mData, scheme, type)
                                }
                            }
                            val interval = LineItem(LineBean(height = 10f))
                                .also { line -> line.bindAdapter(adapter) }
                            dataList.add(0, interval)
                        }
                        (adapter as OrderListAdapter).updateList(dataList)
                        recyclerView?.scrollToPosition(0)
                    }
                }
            } else {
                // A null card means the order could not be fetched. The card matching dealOrderId
                // is invalidated and the whole list is reloaded.
                removeDealOrder()
            }
            // Cleared after both branches so a later result is not tied to this order.
            dealOrderId = 0L
            dealBusinessId = 0
        })
        // 提醒发货完成，更新对应订单数据
        orderViewModel?.remindConfirm?.observe(this) {
            if (it) {
                // Buttons with functionType 2 are restyled locally as reminded, without fetching
                // anything. return@run leaves the run block, which ends the forEach at the first
                // match; the ids are reset only when a match is found.
                kotlin.run {
                    adapter.getItems().forEach { item ->
                        if (item is OrderCardItem && item.data != null) {
                            val orderBean =
                                GsonUtils.parseBean(item.data!!.singleItem, Card158Bean::class.java)
                            if (orderBean.orderId == dealOrderId) {
                                orderBean.buttonVoList?.forEach {
                                    if (it.functionType == 2) {
                                        it.text = "已提醒"
                                        it.backgroundColor = "#C2B8DA"
                                        it.textColor = "#FFFFFF"
                                        it.borderColor = ""
                                        it.enable = 1
                                    }
                                }
                                // The changed bean is wrapped in a fresh CommonCardBean with the
                                // old cardType, because refresh() redraws from item.data.
                                val newBean = CommonCardBean<Any>()
                                newBean.cardType = item.data!!.cardType
                                newBean.singleItem = orderBean
                                item.data = newBean
                                item.refresh()
                                dataList.clear()
                                dataList.addAll(adapter.getItems())
                                dealOrderId = 0
                                dealBusinessId = 0
                                return@run
                            }
                        }
                    }
                }
            }
        }
        // 确认收货完成，更新对应的订单数据
        orderViewModel?.confirmOrder?.observe(this) {
            if (it) {
                // Fetches the order's card again. The cardOrder observer then updates it, moves it
                // off a tab whose status no longer matches, or inserts it at the top.
                setDealOrder(dealOrderId, dealBusinessId)
                dealOrderId = 0
                dealBusinessId = 0
            }
        }
        // 删除订单完成，移除对应的订单数据
        orderViewModel?.deleteOrder?.observe(this) {
            if (it) {
                removeOrderFromAdapter(dealOrderId)
                // Type 0 is handled by onOrderEvent as a removal, so other subscribers drop the
                // same order. dealOrderId is read before it is reset below.
                EventBus.getDefault().post(OrderEvent(dealOrderId, dealBusinessId, 0))
                dealOrderId = 0
                dealBusinessId = 0
            }
        }
        // 跳转到返回的scheme
        orderViewModel?.refundScheme?.observe(this) {
            // Opens the scheme returned by checkCanRefund.
            ConsultRouter.openUrl(requireActivity(), it)
        }
    }

    override fun createView(v: View) {
        super.createView(v)
        initRecycleView()
    }

    private var userOrderStatus = 0
    override fun initData() {
        super.initData()
        (mRequestParams as? HashMap<String, String>)?.apply { put("version", "1") }
    }

    override fun onLoadDataSuccess(
        mData: List<CommonCardBean<Any>>,
        data: CommonHeadInfo?,
        refresh: Boolean
    ) {
        val newData =
            filterList(mData)
        // A refresh replaces the list, while a load-more appends to it.
        if (refresh) dataList.clear()
        // Each card is preceded by a 10f divider, so a page of 3 cards adds 6 items: divider,
        // card, divider, card, divider, card.
        ListUtils.cardToItemList(newData, "订单列表").forEach { item ->
            dataList.add(LineItem(LineBean(height = 10f)).also {
                it.bindAdapter(adapter)
            })
            if (item is OrderCardItem) {
                item.bindAdapter(adapter)
                item.setOnSchemeListener { mData, scheme, type ->
                    dealSpecialScheme(mData, scheme, type)
                }
                // Lets a card ask for a full reload from the first page.
                item.setOnRefreshListener {
                    refreshData()
                }
            }
            dataList.add(item)
        }
        (adapter as OrderListAdapter).updateList(dataList)
        if (refresh) recyclerView?.scrollToPosition(0)
    }

    // 处理一些特殊的scheme跳转
    private fun dealSpecialScheme(orderBean: Card158Bean, scheme: String?, type: Int) {
        // Type values not listed here, such as 6, do nothing.
        when (type) {
            // 立即评价
            1 -> {
                showEvaluationDialog(orderBean)
            }
            // 提醒发货
            2 -> {
                // The ids are stored before the request so the remindConfirm observer can find the
                // card.
                dealOrderId = orderBean.orderId
                dealBusinessId = orderBean.businessId
                orderViewModel?.remindConfirm(
                    orderBean.orderId.toString(), orderBean.businessId.toString()
                )
            }
            // 删除订单
            3 -> {
                // Only the ids are stored here. The delete request is sent from the dialog's
                // confirm button, which reads them at click time.
                dealOrderId = orderBean.orderId
                dealBusinessId = orderBean.businessId
                showDeleteOrderDialog()
            }
            // 联系客服
            4 -> {
                showCallDialog()
            }
            // 确认收货
            5 -> {
                dealOrderId = orderBean.orderId
                dealBusinessId = orderBean.businessId
                orderViewModel?.confirmReceipt(dealOrderId)
            }
            // 申请退款
            7 -> {
                // No ids are stored. The outcome arrives through refundScheme.
                orderViewModel?.checkCanRefund(orderBean.orderId, orderBean.businessId)
            }
        }
    }

    private fun showEvaluationDialog(orderBean: Card158Bean) {
        // The dialog and its callback are built only once, so the callback reads evaluatingOrder
        // to submit for the latest order. It falls back to the order captured on first creation.
        evaluatingOrder = orderBean
        if (evaluateDialog == null) {
            evaluateDialog = DialogHelper.showEvaluateDialog(requireActivity(), { score, content ->
                val bean = evaluatingOrder ?: orderBean
                when {
                    // Empty content shows a toast and keeps the dialog open. Otherwise the request
                    // is sent, and the evaluationResult observer closes the dialog.
                    content.isEmpty() -> UIToast.show(AppHolder.getApplication()!!, "请输入评价内容")
                    else -> orderViewModel?.evaluationOrder(
                        bean.doctorId.toString(),
                        bean.orderId.toString(),
                        score,
                        content,
                        "60705",
                        bean.businessId.toString()
                    )
                }
            })
        } else {
            // A reused dialog is shown only when it is not already visible.
            if (!evaluateDialog?.isShowing!!) {
                evaluateDialog!!.showAgain()
            }
        }
    }

    private fun showCallDialog() {
        if (callDialog == null) {
            // Offers the single hot-line entry, and choosing it starts the permission check before
            // calling.
            callDialog = DialogFactory.showSelectDialog(
                requireActivity(), SimpleSelectBean(
                    0,
                    listOf(SimpleDeptItemBean(0, BaseGlobalConfig.LocalRemoteConfig.HOT_LINE, 0))
                )
            ) {
                // 拨打电话前检查是否已拒绝过权限
                if (SpUtils.get(AppHolder.getApplication(), "key_refuse_call_phone", false).toString().toBoolean() && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // The toast is shown only when the flag saved by callPhoneLauncher is set and
                    // the permission is still missing. Once the user grants it in settings, the
                    // launcher path runs again.
                    ToastUtils.show(AppHolder.getApplication(), "您已拒绝了拨打电话的权限，如需使用请前往设置授权", 1)
                } else {
                    callPhoneLauncher.launch(arrayOf(Manifest.permission.CALL_PHONE))
                }
            }
        } else {
            callDialog!!.show()
        }
    }

    private fun removeOrderFromAdapter(orderId: Long) {
        // An id of 0 means no order, so nothing is removed.
        if (orderId == 0L) return
        // 找到该订单对应的卡片
        adapter.getItems().forEachIndexed { index, item ->
            if (item is OrderCardItem) {
                val orderBean =
                    item.data?.let { GsonUtils.parseBean(it.singleItem, Card158Bean::class.java) }
                if (orderBean?.orderId == orderId) {
                    // 同时移除卡片上方的分隔线
                    if (index - 1 >= 0 && adapter.getItems()[index - 1] is LineItem) {
                        adapter.getItems()[index - 1].remove()
                    }
                    item.remove()
                    // 修改以后需要重新设置dataList
                    dataList.clear()
                    dataList.addAll(adapter.getItems())
                    return
                }
            }
        }
    }

    private fun initRecycleView() {
        contentFrame?.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.color_f5f5f5,
                null
            )
        )
        recyclerView?.apply {
            setHealthAdapter(OrderListAdapter(requireContext()))
            layoutManager = LinearLayoutManager(requireContext())

            // With no item animator, refresh() and remove() update rows without animation.
            itemAnimator = null

            // The getter now returns the OrderListAdapter installed two lines above.
            adapter = this@OrderListFragment.adapter

            // 刷新数据
            (this@OrderListFragment.adapter as OrderListAdapter).updateList(dataList)
        }
    }

    /**
     * 拨打电话
     */
    private fun callPhone(phoneNum: String) {
        // ACTION_CALL dials directly and needs CALL_PHONE, which is why this runs only from the
        // granted branch of callPhoneLauncher.
        val intent = Intent(Intent.ACTION_CALL)
        val data: Uri = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    override fun onDestroyView() {
        // The evaluation dialog is dropped with the view, so the next showEvaluationDialog builds
        // a new one for the current activity.
        evaluateDialog?.dismiss()
        evaluateDialog = null
        super.onDestroyView()
    }

    private fun setDealOrder(orderId: Long, businessId: Int) {
        // Stores the ids so the cardOrder observer can match the fetched card and then clear them.
        dealOrderId = orderId
        dealBusinessId = businessId
        orderViewModel?.getOrderCardByOrderId(orderId, businessId.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderEvent(event: OrderEvent) {
        // Type 0 means removal. Any other type fetches the card again through cardOrder.
        if (event.type != 0) {
            setDealOrder(event.orderId, event.businessId)
        } else {
            removeOrderFromAdapter(event.orderId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResultEvent(event: PayResultToOwner) {
        // Only successful payments with type 1 are handled.
        if (event.isSuccess) {
            if (event.type == 1) {
                val orderId = event.orderId
                // A null, empty or literal "null" id counts as missing. A present id must parse as
                // a Long or toLong throws.
                if (orderId != null && orderId.isNotEmpty() && orderId != "null") {
                    dealOrderId = orderId.toLong()
                    orderViewModel?.getOrderCardByOrderId(orderId.toLong(), event.businessId)
                }
                if (orderId == null || orderId.isEmpty() || orderId == "null") {
                    // With no usable id, removeDealOrder acts on whatever dealOrderId currently
                    // holds and then reloads.
                    removeDealOrder()
                }
            }
        }
    }

    private fun removeDealOrder() {
        // Invalidates at most the first matching card. The reload at the end runs whether or not a
        // match was found.
        for (item in adapter.getItems()) {
            if (item is OrderCardItem) {
                val orderBean =
                    item.data?.let { GsonUtils.parseBean(it.singleItem, Card158Bean::class.java) }
                if (orderBean?.orderId == dealOrderId) {
                    item.invalidate()
                    break
                }
            }
        }
        refreshData()
    }

    private fun showDeleteOrderDialog() {
        // The dialog is created once and reused. Its buttons read dealOrderId at click time, so a
        // reused dialog deletes the order chosen most recently.
        if (deleteOrderDialog == null) {
            deleteOrderDialog = DialogFactory.showConfirmDialog(requireActivity(),
                PatientDeleteDialog.Params("确认删除该笔订单记录吗？", "取消", "确定"),
                onLeftClick = {
                    deleteOrderDialog!!.dismiss()
                }, onRightClick = {
                    orderViewModel?.deleteOrder(dealOrderId, dealBusinessId.toString())
                    deleteOrderDialog!!.dismiss()
                })
        } else {
            if (!deleteOrderDialog!!.isShowing) {
                deleteOrderDialog!!.show()
            }
        }
    }

    /**
     * 获取拨打电话权限回调
     */
    private val callPhoneLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        var allGranted = true
        // Every requested permission must be granted, and an empty result map counts as granted.
        permissions.forEach { (_, isGranted) ->
            if (!isGranted) allGranted = false
        }
        if (allGranted) {
            callPhone(BaseGlobalConfig.LocalRemoteConfig.HOT_LINE)
        } else {
            SpUtils.put(AppHolder.getApplication(), "key_refuse_call_phone", true)
            ToastUtils.show(AppHolder.getApplication()!!, "没有拨打电话的权限")
        }
    }
}
