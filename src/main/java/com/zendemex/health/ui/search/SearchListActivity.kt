/*
 * Shows one category of search results inside a single activity. The caller's title, search text
 * and result type travel as intent extras set by start. onInitData copies them into the three
 * fields. initView reads those fields, so it needs onInitData to have run first. initView then
 * sets the toolbar title and puts the matching result fragment into formBody.
 */
package com.zendemex.health.ui.search

import android.content.Context
import android.content.Intent
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.search.HomeSearchResp

class SearchListActivity : IActivity() {

    private var mTitle = ""
    private var search = ""  //搜索内容
    private var mStart = -1  //上个页面传过来的类型

    companion object {
        /**
         * The extra keys "title", "start" and "search" must match those read in onInitData.
         * startType should be one of the HomeSearchResp constants used in initView.
         */
        fun start(context: Context, title: String, startType: Int, search: String) {
            val intent = Intent(context, SearchListActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("start", startType)
            intent.putExtra("search", search)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(mTitle)
        // Each branch builds its fragment with the same search text and replaces whatever is in
        // formBody. A start value that matches none of the five constants adds no fragment, so the
        // container stays empty under the titled toolbar.
        when (mStart) {
            HomeSearchResp.CMS_CONTENT -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.formBody,
                    ArticleSearchFragment(search)
                ).commit()
            }
            HomeSearchResp.CONSULT -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.formBody,
                    ConsultSearchFragment(search)
                ).commit()
            }
            HomeSearchResp.SCALE -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.formBody,
                    PsychologicalSearchFragment(search)
                ).commit()
            }
            HomeSearchResp.LISTENER -> {
                supportFragmentManager.beginTransaction().replace(R.id.formBody, ChatSearchFragment(search)).commit()
            }
            HomeSearchResp.ALBUM -> {
                supportFragmentManager.beginTransaction().replace(R.id.formBody, SchoolSearchFragment(search)).commit()
            }
        }
    }

    override fun onRequestData() {

    }

    /**
     * A missing title or search extra leaves the "" default. A missing start extra gives -1, so an
     * intent built without a type makes this return false.
     */
    override fun onInitData(): Boolean {
        intent?.let {
            if (it.getStringExtra("title") != null) {
                mTitle = it.getStringExtra("title")!!
            }
            if (it.getStringExtra("search") != null) {
                search = it.getStringExtra("search")!!
            }
            mStart = it.getIntExtra("start", -1)
        }
        return mStart != -1
    }

    override fun initLayout(): Int {
        return R.layout.activity_searchlist_layout
    }

}
