/*
 * Shows a list of evaluation cards and lets the user create, edit and delete their own course
 * evaluation through dialogs and HTTP tasks. A floating evaluate button sits over the content
 * root: guests get it in initView, while logged-in users get it only when CheckCommentTask returns
 * "0" on refresh. Create and edit both start in showEvaluateDialog, which builds a parameter map
 * and passes it to updateCourseEvaluation or createCourseEvaluation. Delete starts from the holder
 * listener and goes through showDelDialog. After a change the list is either reloaded or the card
 * is removed in place, with a reload when the list becomes empty.
 */
package com.zendemex.health.ui.evaluation

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConstants
import app.consult.route.ConsultRouter
import com.zendemex.health.dialog.MusicDeleteDialog
import app.dialog.ScoreEditDialog as SchoolEvaluateDialog
import app.request.CreateCommentTask
import app.request.DeleteCommentScoreTask
import com.zendemex.health.request.CheckCommentTask
import app.request.UpdateCommentTask
import app.util2.ClickProxy
import app.util2.DisplayUtils
import app.util2.UrlTracker
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseApplication
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.base.ICommonCardActivity
import com.zendemex.health.bean.MineEvaluationBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import com.zendemex.health.ui.common.holder.EvaluationMineViewHolder
import dialog.helper.DialogHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EvaluationCommonListActivity : ICommonCardActivity<CommonCardBean<Any>>() {

    /**
     * The content FrameLayout is the parent for the button, so the button floats above the list
     * instead of scrolling with it.
     */
    private val mRootView by lazy {
        findViewById<FrameLayout>(android.R.id.content)
    }

    /**
     * Kept so onDestroy can dismiss a delete dialog that is still showing.
     */
    private var mMusicDeleteDialog: MusicDeleteDialog? = null
    /**
     * Kept so the create and edit success handlers can close the score dialog after the request
     * returns.
     */
    private var mEvaluateDialog: SchoolEvaluateDialog? = null

    private var mEvaluateButtonView: View? = null

    companion object {
        /**
         * The tag lets add and remove find the button in the view tree without relying on
         * mEvaluateButtonView.
         */
        const val EVALUATE_BUTTON_TAG = "tag_evaluate_button"
    }

    private fun addEvaluateButton() {
        // Continues when the business id is null, empty or exactly "60704"; any other id gets no
        // button.
        if (!mAppBusinessId.isNullOrEmpty() && mAppBusinessId != "60704") return
        // Both initView and the refresh check call this, so the tag lookup stops a second button
        // from being stacked.
        if (mRootView.findViewWithTag<View>(EVALUATE_BUTTON_TAG) != null) return

        mEvaluateButtonView = LayoutInflater.from(this).inflate(R.layout.layout_evaluate_button, null)
        mEvaluateButtonView?.tag = EVALUATE_BUTTON_TAG
        mEvaluateButtonView?.setOnClickListener(ClickProxy {
            // Logged-in users open the create dialog with type 0; everyone else goes to
            // ConsultRouter.openByType.
            if (CurrentData.getInstance().isLogin) showEvaluateDialog(0) else ConsultRouter.openByType(activity)
        })
        // The 110×36 dp size and the 20/12 dp margins are converted to pixels for the current
        // screen density.
        val lp = FrameLayout.LayoutParams(DisplayUtils.dpToPx(this, 110f), DisplayUtils.dpToPx(this, 36f))
        lp.gravity = Gravity.END or Gravity.BOTTOM
        lp.rightMargin = DisplayUtils.dpToPx(this, 20f)
        lp.bottomMargin = DisplayUtils.dpToPx(this, 12f)
        mRootView.addView(mEvaluateButtonView, lp)
    }

    private fun checkCanComment() {
        val contentId = getValueFromCacheMap("contentId")
        val task = CheckCommentTask()
        task.addParams("contentId", contentId)
        task.addParams("appBusinessId", mAppBusinessId)
        disposables.add(HttpTool.start(task, object : Response<String> {
            override fun onSuccess(entity: String?) {
                // Only the body "0" shows the button; any other non-empty body removes it.
                if (!entity.isNullOrEmpty() && entity != "null") {
                    if (entity == "0")
                        addEvaluateButton() else removeEvaluationButton()
                }
                // An empty body or the literal text "null" also removes it, so the button stays
                // only after an explicit "0".
                if (entity.isNullOrEmpty() || entity == "null") removeEvaluationButton()
            }

            // On a failed check the error is shown and the button is hidden rather than left in
            // its previous state.
            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(BaseApplication.mContext, msg)
                removeEvaluationButton()
            }
        }))
    }

    private fun removeEvaluationButton() {
        // The view is found by tag, so a button added earlier is removed even if
        // mEvaluateButtonView was replaced.
        if (mRootView.findViewWithTag<View>(EVALUATE_BUTTON_TAG) != null) {
            mRootView.removeView(mRootView.findViewWithTag(EVALUATE_BUTTON_TAG))
            mEvaluateButtonView = null
        }
    }

    override fun doSelfTaskOnRefresh() {
        // Guests skip the check and keep the button that initView added.
        if (CurrentData.getInstance().isLogin)
            checkCanComment()
    }

    override fun initConfig() {
        mJsonTypeToken = EvaluationPageTypeToken().type
        mAdapter = ICommonAdapter(this)
    }

    override fun initView() {
        super.initView()
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycle_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycle_list).adapter = mAdapter
        (mAdapter as ICommonAdapter).setOnSelfEvaluationOperateListener(object :
            EvaluationMineViewHolder.OnSelfEvaluationOperateListener {
            override fun onDelete(data: MineEvaluationBean, pos: Int) {
                showDelDialog(data, pos)
            }

            override fun onModify(data: MineEvaluationBean) {
                showEvaluateDialog(1, data)
            }
        })
        // Logged-in users get the button later, only after checkCanComment on refresh.
        if (!CurrentData.getInstance().isLogin) addEvaluateButton()
    }

    override fun onDestroy() {
        // A delete dialog that is still showing is closed before teardown, so it is not left on
        // the finishing activity.
        mMusicDeleteDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        mMusicDeleteDialog = null
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // A success state from isLoginSuccess, or a raw state of 1, reloads the list for the new
        // login.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) requestData(true)
        if (1 == loginStateEvent.state) requestData(true)
    }

    private fun updateCourseEvaluation(map: Map<String, String?>) {
        val task = CreateCommentTask()
        // Every map entry is forwarded unchanged as a request parameter.
        for ((k, v) in map) {
            task.addParams(k, v)
        }
        showLoadingDialog()
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onSuccessMsg(entity: Any?, msg: String?) {
                dismissDialog()
                mEvaluateDialog?.dismiss()
                // The list is reloaded so the new evaluation card appears.
                requestData(true)
                // The server message is shown only when it is non-empty and not the literal
                // "null".
                if (!msg.isNullOrEmpty() && msg != "null")
                    UIToast.show(BaseApplication.mContext, msg)
            }

            override fun onFailure(code: Int, msg: String) {
                dismissDialog()
                UIToast.show(BaseApplication.mContext, msg)
            }
        }))
    }

    /**
     * Sends UpdateCommentTask with a commentId for type 1; on success it drops the CODE_117 card (the caller's own)
     * locally instead of reloading.
     */
    private fun createCourseEvaluation(map: Map<String, String?>) {
        val task = UpdateCommentTask()
        for ((k, v) in map) {
            task.addParams(k, v)
        }
        showLoadingDialog()
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onSuccessMsg(entity: Any?, msg: String?) {
                dismissDialog()
                mEvaluateDialog?.dismiss()
                // The list is cast, and later cast to ArrayList, so the edited card can be removed
                // from the list the adapter returns.
                val items = mAdapter?.items as List<CommonCardBean<Any>>
                if (!items.isNullOrEmpty()) {
                    var existSelf = -1
                    // If several cards have CODE_117, the index of the last one is kept.
                    items.forEachIndexed { index, item ->
                        if (item.cardType == AppConstants.EventCodes.CODE_117) existSelf = index
                    }
                    (items as ArrayList<CommonCardBean<Any>>).removeAt(existSelf)
                    mAdapter?.notifyItemRemoved(existSelf)
                    // The positions after the removed card shift up and must rebind; for example,
                    // removing index 2 from 5 items leaves 4, so the range is (2, 2).
                    mAdapter?.notifyItemRangeChanged(existSelf, items.size - existSelf)
                    // If that was the last card, a reload fetches the page again instead of
                    // leaving an empty list.
                    if (mAdapter?.hasItems() != true) requestData(true)
                }
                if (!msg.isNullOrEmpty() && msg != "null")
                    UIToast.show(BaseApplication.mContext, msg)
            }

            override fun onFailure(code: Int, msg: String) {
                dismissDialog()
                UIToast.show(BaseApplication.mContext, msg)
            }
        }))
    }

    override fun onLoadDataSuccess(
        data: List<CommonCardBean<Any>>,
        headInfo: CommonHeadInfo?
    ) {
        for (item in data) {
            // Each CODE_106 card also gets an expand widget before the page goes to the adapter.
            if (item.cardType == AppConstants.EventCodes.CODE_106) {
                addExpandWidget(item)
            }
        }
        // isFirstPage() chooses between replacing and appending; the cards go through filterList
        // first.
        mAdapter?.setOrAppendItems(isFirstPage(), filterList(data))
    }

    private fun showDelDialog(bean: MineEvaluationBean, pos: Int) {
        // The confirm action is bound to this item, so the dialog is built for each request
        mMusicDeleteDialog = DialogHelper.showTitleDialog(
            this,
            1,
            "点评删除后将不可恢复，是否删除？",
            "删除",
            "再想想",
            { deleteEvaluation(bean, pos) }
        )
    }

    private fun deleteEvaluation(bean: MineEvaluationBean, pos: Int) {
        val businessId = mAppBusinessId
        // Deletion runs only for business id "60704"; for any other id, confirming the dialog does
        // nothing.
        if (!businessId.isNullOrEmpty() && businessId != "null" && businessId == "60704") {
            val contentId = getValueFromCacheMap("contentId")
            showLoadingDialog()
            val task = DeleteCommentScoreTask()
            task.addParams("contentId", contentId)
            task.addParams("commentId", bean.id.toString())
            task.addParams("businessId", businessId)
            disposables.add(HttpTool.start(task, object : Response<Any> {
                override fun onSuccess(entity: Any?) {
                    dismissDialog()
                    val items = mAdapter?.items as List<CommonCardBean<Any>>
                    // pos comes from the holder and is checked against the current size; for
                    // example, pos 3 in a 4-item list removes the last card and rebinds a range of
                    // 0.
                    if (!items.isNullOrEmpty() && pos < items.size) {
                        (items as ArrayList<CommonCardBean<Any>>).removeAt(pos)
                        mAdapter?.notifyItemRemoved(pos)
                        mAdapter?.notifyItemRangeChanged(pos, items.size - pos)
                        // Emptying the list triggers a reload, the same as after an edit.
                        if (mAdapter?.hasItems() != true) requestData(true)
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    dismissDialog()
                    UIToast.show(BaseApplication.mContext, msg)
                }
            }))
        }
    }

    /**
     * Type 0 creates a new evaluation; type 1 edits bean, which must then be non-null because its
     * id is read with !!.
     */
    private fun showEvaluateDialog(type: Int, bean: MineEvaluationBean? = null) {
        // When a bean is given, the dialog opens with its content and its score; a score that
        // cannot be parsed as a float gives null.
        mEvaluateDialog = DialogHelper.showScoreEditDialog(this, { score, content ->
            val businessId = mAppBusinessId
            if (!businessId.isNullOrEmpty() && businessId != "null" && businessId == "60704") {
                val contentId = getValueFromCacheMap("contentId")
                val courseName = getValueFromCacheMap("courseName")
                val parentId = getValueFromCacheMap("parentId")
                // The tracking event is sent before the request, so it is recorded whether or not
                // the save succeeds.
                UrlTracker.trackEvent(
                    "CourseEvaluate", hashMapOf(
                        "course_id" to contentId,
                        "course_name" to courseName,
                        "evaluate_content" to content,
                        "evaluate_star" to score.toFloat()
                    )
                )
                val map: MutableMap<String, String?> = HashMap()
                // A missing or literal "null" parentId falls to the next branch and is sent as
                // "0".
                if (!parentId.isNullOrEmpty() /** 父级id **/ && parentId != "null") {
                    map["parentId"] = parentId
                }
                if (parentId.isNullOrEmpty() /** 父级id **/ || parentId == "null") {
                    map["parentId"] = "0"
                }
                map["contentId"] = contentId
                map["score"] = score
                map["msg"] = content
                map["businessId"] = businessId
                // Type 0 goes to updateCourseEvaluation, which sends CreateCommentTask; other
                // types add commentId and go to createCourseEvaluation, which sends
                // UpdateCommentTask.
                if (type == 0)
                    updateCourseEvaluation(map)
                else {
                    map["commentId"] = bean!!.id.toString()
                    createCourseEvaluation(map)
                }
            }
        }, {}, bean?.content, bean?.score?.toFloatOrNull())
    }

}
