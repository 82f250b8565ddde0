/*
 * Loads a paged list of an album's courses and connects each row to the video player of the
 * hosting SchoolDetailActivity. onCreateOnce reads albumId, payType and isPay from the arguments,
 * and every page request sends albumId. When a page loads, requestOK gives the pay status to the
 * adapter, fills the list and posts that page on the bus key named after SchoolDetailActivity.
 * Tapping a row passes its first video to the activity, which plays it or stops it. Bus messages
 * under this class's own name mark a row as playing.
 */
package com.zendemex.health.ui.home.school

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.recycler.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseRefreshFragment
import com.zendemex.base.comm.LiveDataBus
import com.zendemex.base.comm.LiveDataHelper
import com.zendemex.base.comm.entity.LiveDataEntity
import com.zendemex.base.network.FormTask
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.adapter.SchoolSubjectAdapter
import com.zendemex.health.bean.CmsContentVoBean
import com.zendemex.health.bean.VideoBean
import app.util2.init

/**
 * 专题
 */
class SchoolSubjectFragment : BaseRefreshFragment<CmsContentVoBean>(), Observer<LiveDataEntity> {
    private var mIsPay: Boolean = false
    private var mAlbumId: String? = ""
    /**
     * It stays -1 when the argument is missing. A value of 0 lets every row play in onItemClick.
     */
    private var mPayType: Int = -1
    override fun initConfig() {
        this.path = "/cms/album/getAlbumCourse";
        mAdapter = SchoolSubjectAdapter(mActivity);
        this.pageSize = 10;
        this.pagedMode = true;
        this.responseType =
            object : TypeToken<ResponseBean<ResponseDataBean<CmsContentVoBean>>>() {}.type

    }

    override fun onCreateOnce() {
        super.onCreateOnce()
        arguments?.let {
            mAlbumId = it.getString("albumId")
            mPayType = it.getInt("payType", -1)
            mIsPay = it.getBoolean("isPay", false)
        }
    }

    override fun initView(v: View) {
        super.initView(v)
        // Messages on the bus keyed by this class name arrive in onChanged, which marks
        // entity.postion as the playing row.
        LiveDataBus.get().with(SchoolSubjectFragment::class.java.name, LiveDataEntity::class.java)
            .observe(this, this);
        // The loading animation stays until requestOK or netWorkError clears it.
        view!!.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .showLoadingAnim()
        view!!.findViewById<RecyclerView>(R.id.recy_list).init(mActivity, mAdapter);
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(index: Int, view: View?, position: Int) {
                // The player gets its URL, cover and duration only from the first entry of the
                // row's videos list.
                val cmsContentVoBean = mAdapter.getPostionData(position) as CmsContentVoBean
                (activity as SchoolDetailActivity).setPlayerUI(
                    (cmsContentVoBean.videos.get(0) as VideoBean).video,
                    cmsContentVoBean.isFree,
                    (cmsContentVoBean.videos.get(0) as VideoBean).cover,
                    (cmsContentVoBean.videos.get(0) as VideoBean).duration,
                    cmsContentVoBean.freeDuration
                )
                (activity as SchoolDetailActivity).playIndex = position;
                // The video plays if the row is free, the pay type is 0 or the album is paid. For
                // example, isFree 0, payType 2 and isPay false call stopVideo, but the player UI
                // and playIndex are already set and the row is still marked as playing.
                if (cmsContentVoBean.isFree == 1 || mPayType == 0 || mIsPay) {
                    (activity as SchoolDetailActivity).playVideo();
                } else {
                    (activity as SchoolDetailActivity).stopVideo();
                }
                (mAdapter as SchoolSubjectAdapter).setIsPlay(true, position);
            }

        });

    }

    override fun addParamsByPage(formTask: FormTask<*>) {
        super.addParamsByPage(formTask)
        // albumId is added after the base class has added its paging parameters, on every page
        // request.
        formTask.addParams("albumId", mAlbumId);
    }

    override fun netWorkError() {
        view!!.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .clearLoadingAnim()
        view!!.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .showError {
                // The retry handler empties the adapter and redraws it before calling
                // onRequestData(true).
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                onRequestData(true);
            }
    }

    override fun requestOK(list: MutableList<CmsContentVoBean>?) {
        (mAdapter as SchoolSubjectAdapter).setPayStatus(mPayType, mIsPay)
        mAdapter.setList(isFirstPage, list);
        view!!.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
            .clearLoadingAnim()
        // The shared entity carries only the page that just loaded, not the whole list built up so
        // far.
        val liveDataEntity = LiveDataHelper.get().entity;
        liveDataEntity.obj = list;
        LiveDataBus.get().with(SchoolDetailActivity::class.java.name)
            .setValue(liveDataEntity);
    }

    override fun requestError(msg: String?) {
        // The empty placeholder appears only when no rows are loaded. If rows are already shown,
        // an error leaves them as they are.
        if (!mAdapter.isHaveData) {
            view!!.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                .showEmptyContent("暂时没有数据～", R.drawable.list_not);
        }
    }

    /**
     * The position from the message is passed to the adapter without any range check.
     */
    override fun onChanged(entity: LiveDataEntity) {
        (mAdapter as SchoolSubjectAdapter).setIsPlay(true, entity.postion);
    }

    override fun initLayout(): Int {
        return R.layout.fragment_base_list
    }
}
