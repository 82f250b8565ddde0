/*
 * Shows a teacher's profile and a paged list of their albums, loaded by two independent requests
 * on every onRequestData. Pull-to-refresh resets to page 1 and replaces the list. Load-more
 * advances the page only while the server reports more, and otherwise shows the end-of-list
 * footer. The next page number comes from the server's response, and isFirst decides whether
 * results replace or append.
 */
package com.zendemex.health.ui.home.school

import android.content.Context
import android.content.Intent
import android.view.View
import app.http.task.ParsedTask
import app.util2.init
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.R
import com.zendemex.health.adapter.SchoolCourseAdapter2
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.CmsAlbumBean
import com.zendemex.health.bean.TeacherDetailBean
import kotlinx.android.synthetic.main.activity_teacher_home.*

class TeacherHomeActivity : IActivity() {

    companion object {
        /**
         * The teacher ID travels as the teacherId extra and is read back in initView.
         */
        fun start(context: Context, teacherId: String) {
            Intent(context, TeacherHomeActivity::class.java).apply {
                putExtra("teacherId", teacherId)
            }.also { context.startActivity(it) }
        }
    }

    private var mTeacherId: String? = null
    private var isFirst = true
    // Set from each album response's haveMore; load-more checks it before requesting.
    private var hasMore = false

    // Current page, overwritten by the page value in each album response.
    private var page: Long = 1L

    // Tracks which text view is visible, flipped by setShowText.
    private var showMore = false

    private val schoolAdapter by lazy {
        SchoolCourseAdapter2(this, 0, false)
    }

    // The list is set up with the adapter before any request runs.
    override fun initView() {
        mTeacherId = intent.getStringExtra("teacherId")
        recy_school.init(this, schoolAdapter, 10)

        ib_more.setOnClickListener {
            setShowText()
        }
        refresh_layout.setOnRefreshListener {
            isFirst = true
            page = 1L
            onRequestData()
        }
        refresh_layout.setOnLoadMoreListener {
            if (hasMore) {
                // A page is requested only while hasMore is true. Otherwise the loading indicator
                // stops and the footer shows.
                page++
                onRequestData()
            } else {
                refresh_layout.finishLoadMore()
                line.visibility = View.VISIBLE
                tv_footer_msg.visibility = View.VISIBLE
            }
        }
    }

    override fun onRequestData() {
        getTeacherDetail()
        getTeacherSubject()
    }

    private fun getTeacherDetail() {
        val task: InternalTask<TeacherDetailBean?> = ParsedTask("/cms/author/getByUserId", TeacherDetailType().type)
        task.addParams("userId", mTeacherId)
        // The placeholder animation is cleared on success and failure alike; a null bean leaves
        // the profile empty.
        disposables.add(HttpTool.start(task, object : Response<TeacherDetailBean?> {
            override fun onSuccess(bean: TeacherDetailBean?) {
                autoclearanimation.clearViews()
                if (bean != null) {
                    setView(bean)
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                autoclearanimation.clearViews()
            }
        }))
    }

    // The footer is hidden before every album request. isFirst forces page 1, and the response
    // decides between replacing and appending.
    private fun getTeacherSubject() {
        line.visibility = View.GONE
        tv_footer_msg.visibility = View.GONE
        if (isFirst) {
            page = 1L
        }
        val task: InternalTask<ResponseDataBeanInt<CmsAlbumBean?>?> =
            ParsedTask("/cms/album/getByAuthorId", AlbumListType().type)
        task.addParams("userId", mTeacherId)
        task.addParams("limit", "10")
        task.addParams("page", page.toString())
        disposables.add(HttpTool.start(
            task,
            object : Response<ResponseDataBeanInt<CmsAlbumBean?>?> {
                override fun onSuccess(albumPage: ResponseDataBeanInt<CmsAlbumBean?>?) {
                    if (albumPage != null) {
                        schoolAdapter.setOrAppendItems(
                            isFirst,
                            albumPage.list
                        )
                        page = albumPage.page
                        hasMore = albumPage.haveMore
                        isFirst = false
                    }
                }

                override fun onFailure(code: Int, msg: String?) {}

                // Stops both refresh and load-more indicators once the request completes, whatever
                // its outcome.
                override fun onWillComplete(code: Int) {
                    refresh_layout.finishLoadMore()
                    refresh_layout.finishRefresh()
                }
            }))
    }

    // Swaps which view shows the teacher text and flips the arrow 180 degrees.
    private fun setShowText() {
        if (!showMore) {
            tv_persona_content.visibility = View.GONE
            tv_person_introduction.visibility = View.VISIBLE
            ib_more.rotation = 180f
        } else {
            tv_persona_content.visibility = View.VISIBLE
            tv_person_introduction.visibility = View.GONE
            ib_more.rotation = 0f
        }
        showMore = !showMore
    }

    override fun initLayout(): Int {
        return R.layout.activity_teacher_home
    }

    class TeacherDetailType : TypeToken<ResponseBean<TeacherDetailBean?>?>()
    class AlbumListType : TypeToken<ResponseBean<ResponseDataBeanInt<CmsAlbumBean?>?>?>()

    // Both text views receive the same content; setShowText only chooses which one is visible.
    private fun setView(bean: TeacherDetailBean) {
        iv_avatar.setImageURI(bean.avatar.s)
        tv_name.text = bean.authorName
        tv_label.text = bean.label
        tv_persona_content.text = bean.content
        tv_person_introduction.text = bean.content
    }

}
