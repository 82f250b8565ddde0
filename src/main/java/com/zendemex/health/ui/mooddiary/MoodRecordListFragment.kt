/*
 * Shows a refreshable list of mood records grouped into beans that each hold a moodResponseList,
 * with loading and empty states drawn in an AutoClearAnimationFrameLayout. The base class loads
 * pages from the path and responseType set in initConfig, then calls requestOK or requestError. An
 * EventBus subscription, registered in initView and unregistered in onDestroyView, reloads the
 * list on event type 10009. delThisMood deletes one mood on the server, removes it from its group
 * locally, drops any group left empty and posts event type 10013.
 */
package com.zendemex.health.ui.mooddiary

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.http.task.ParsedTask
import app.health.util.DeviceUtils
import app.health.util.StringUtils
import app.util2.init
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseRefreshFragment
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.adapter.MoodRecorListAdapter
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MoodRecordListBean
import com.zendemex.health.dialog.MoodDiaryHomeDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoodRecordListFragment : BaseRefreshFragment<MoodRecordListBean>() {
    private var dialog: MoodDiaryHomeDialog? = null

    companion object {
        fun newInstance(): MoodRecordListFragment {
            return MoodRecordListFragment()
        }
    }

    /**
     * Handled on the main thread because a reload touches views; only type 10009 triggers a
     * refresh, and every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            10009 -> onRequestData(true)
            else-> {}
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_mood_list
    }

    /**
     * The base class reads these three fields when it requests data, so they must be set before
     * the first request; responseType must match the server's envelope for the list to parse into
     * MoodRecordListBean entries.
     */
    override fun initConfig() {
        path = "/zendemex/mood/getMoodList"
        mAdapter = MoodRecorListAdapter(requireActivity(), this)
        responseType = object : TypeToken<ResponseBean<ResponseDataBeanInt<MoodRecordListBean?>?>?>() {}.type
    }

    override fun netWorkError() {
        // The empty-state message appears only when nothing is loaded, so a failed refresh keeps
        // records that are already shown.
        if (!mAdapter.hasItems())
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showEmptyWithIcon("还没有记录哦\n点击右下角“+”按钮，开始~",R.drawable.iv_no_moodlist)
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showLoading()
        // This must stay paired with the unregister in onDestroyView, because EventBus throws if
        // the same subscriber is registered twice.
        EventBus.getDefault().register(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_parent).setBackgroundColor(resources.getColor(R.color.color_f5f5f5))
        requireView().findViewById<RecyclerView>(R.id.recy_list).init(mActivity, mAdapter)

        val btnAdd = requireView().findViewById<ImageView>(R.id.btn_add)
        btnAdd.visibility = View.VISIBLE
        btnAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The double-click guard keeps rapid taps from opening several dialogs; the dialog
                // field holds only the latest one.
                if (DeviceUtils.isNotDoubleClick()) {
                    dialog = MoodDiaryHomeDialog(requireActivity())
                    dialog!!.show()
                    //绑定生命周期
                    requireActivity().lifecycle.addObserver(dialog!!)
                }
            }
        })
    }

    override fun requestOK(list: MutableList<MoodRecordListBean>?) {
        // clearViews removes the loading indicator; refreshing decides whether the list is
        // replaced or appended to.
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clearViews()
        mAdapter.setOrAppendItems(refreshing, list)
    }

    override fun requestError(msg: String?) {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clearViews()
        if (mAdapter.getItemCount() == 0) {
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showEmptyWithIcon(
                "还没有记录哦\n点击右下角“+”按钮，开始~",
                R.drawable.iv_no_moodlist)
        }
    }

    fun delThisMood(moodId:String,block:()->Unit){
        showLoading()
        // The task is added to disposables so the base class can manage the request's lifetime;
        // loading stays visible until either callback runs.
        val task = ParsedTask<Any>( "/zendemex/mood/deleteMood",object :
            TypeToken<ResponseBean<Any?>?>(){}.type)
        task.addParams("moodId",moodId)
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onFailure(code: Int, msg: String?) {
                dismissLoading()
                UIToast.show(mActivity,msg)
            }

            override fun onSuccess(data: Any) {
                dismissLoading()
                // Both loops stop right after the first removal, because continuing a for-each
                // over a list just changed would throw ConcurrentModificationException. For
                // example, a group [a, b] with a deleted keeps [b], while a group holding only [a]
                // is removed from items.
                for (bean in mAdapter.items) {
                    if (StringUtils.isNotEmpty(bean.moodResponseList)) {
                        var isFinish = false
                        for (moodBean in bean.moodResponseList) {
                            if (StringUtils.isEqual(moodBean.moodId, moodId)) {
                                bean.moodResponseList.remove(moodBean)
                                if(StringUtils.isEmpty(bean.moodResponseList)){
                                    mAdapter.items.remove(bean)
                                }
                                isFinish = true
                                break
                            }
                        }
                        if (isFinish) {
                            break
                        }
                    }
                }
                // A full refresh is used because a group may have shrunk or vanished, which shifts
                // the positions of later groups.
                mAdapter.notifyDataSetChanged()
                if(!mAdapter.hasItems()){
                    requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showEmptyWithIcon("还没有记录哦\n点击右下角“+”按钮，开始~",R.drawable.iv_no_moodlist)
                }
                // Tells other subscribers that a mood was deleted.
                EventBus.getDefault().post(EventBusBean(10013))
            }
        }))
    }

    override fun onDestroyView() {
        // Unregistered before super so no event can reach this fragment once its view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()

    }
}
