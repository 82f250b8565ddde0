/*
 * Runs a course list screen on top of ICommonCardActivity that, when opened in search mode, also
 * drives a search box with history, live suggestions and keyword searches. initLayoutConfig picks
 * up the hot keyword and initPresenter reads the from type; only in TYPE_SEARCH does it build the
 * suggestion adapter, play the entry animation and then call createTask, which needs listAdapter
 * to exist. Typing goes to requestAssociate for suggestions, while Enter, a history pick or a
 * suggestion tap goes to doSearch, which stores searchKeyWord and calls onRequestData. addParams
 * then sends that keyword with the list request, and isEmptyState shows an empty view naming it.
 */
package com.zendemex.health.ui.course

import android.animation.Animator
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.recyclerview.widget.RecyclerView

import com.ixrorel.basic.anim.AnimUtil
import com.ixrorel.basic.anim.AnimatorListener
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.recycler.PaddingDecoration
import com.ixrorel.basic.recycler.SpacesDecoration
import com.ixrorel.basic.utils.InputMethodUtil
import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.health.adapter.SearchAssociateAdapter
import com.zendemex.health.base.ICommonCardActivity
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import com.zendemex.health.widget.MusicEmptyView
import com.zendemex.health.widget.SearchHistoryWidget

import app.config.AppConstants
import com.zendemex.base.network.FormTask
import app.http.task.BaseTask
import app.health.util.AppDirectories
import app.request.SearchCourseTipsRequest
import app.util2.DisplayUtils
import app.util2.UrlTracker

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

import kotlinx.android.synthetic.main.activity_course_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.TimeUnit

class CourseListActivity : ICommonCardActivity<CommonCardBean<Any>>() {
    /**
     * Created only in search mode in initPresenter, so the !! uses in createTask and
     * requestAssociate hold only because those run in search mode.
     */
    private var listAdapter: SearchAssociateAdapter? = null
    /**
     * The pending suggestion request; it is disposed before each new one, so only results for the
     * latest text reach the list, and again in onDestroy.
     */
    private var associateDisposable: Disposable? = null
    private var isCancelClicked = false
    /**
     * Limits setBusinessType(3) in the touch listener to the first touch; playEnterAnimation
     * already sets it true.
     */
    private var isInputTouched = false
    /**
     * Set by doSearch and cleared by each new suggestion request; onResume reads it to keep the
     * suggestion list hidden after a search.
     */
    private var hasSearchResult = false
    /**
     * Parsed from the EXTRA_FROM_TYPE param with toInt, so a non-numeric value throws
     * NumberFormatException.
     */
    private var fromType = TYPE_COURSE
    /**
     * Seeded from EXTRA_HOT_KEY and replaced by each trimmed search; the prefill and addParams
     * skip it when it is empty or the literal "null".
     */
    private var searchKeyWord: String = ""

    /**
     * Wires every search-mode listener; it must run after listAdapter is assigned.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createTask() {
        bt_back.setOnClickListener {
            finish()
        }
        btn_cancel.setOnClickListener {
            finish()
        }
        edit_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // In search mode, empty text always shows the history and hides the delete icon;
                // otherwise a set isCancelClicked absorbs one clear and resets itself.
                if (s == null || s.isEmpty()) {
                    if (fromType == TYPE_SEARCH) {
                        widget_search_history.visibility = View.VISIBLE
                        iv_delete.visibility = View.GONE
                    } else {
                        if (isCancelClicked) {
                            isCancelClicked = false
                        } else {
                            widget_search_history.visibility = View.VISIBLE
                            iv_delete.visibility = View.GONE
                        }
                    }
                } else {
                    // INVISIBLE keeps the history's space while suggestions are fetched; each
                    // non-empty edit starts a new request.
                    widget_search_history.visibility = View.INVISIBLE
                    requestAssociate(s.toString())
                    iv_delete.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Returning false lets the EditText still handle the touch itself, so focus and cursor
        // behave normally.
        edit_input.setOnTouchListener { _, _ ->
            if (btn_cancel.visibility != View.VISIBLE) {
                btn_cancel.visibility = View.VISIBLE
            }
            widget_search_history.visibility = View.VISIBLE
            if (!isInputTouched) {
                widget_search_history.setBusinessType(3)
            }
            isInputTouched = true
            return@setOnTouchListener false
        }
        // Only ACTION_UP acts, so one Enter press searches once; an empty box reaches doSearch but
        // is ignored there.
        edit_input.setOnKeyListener { v, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_UP == event.action) {
                if (edit_input.length() == 0) {
                    edit_input.setSelection(0)
                }
                InputMethodUtil().hideSoftInput(v)
                doSearch(edit_input.text.toString())
            }
            return@setOnKeyListener false
        }
        // The cleared text fires the watcher, which shows the history; resetSearch then refocuses
        // the box.
        iv_delete.setOnClickListener {
            edit_input.setText("")
            resetSearch()
        }

        widget_search_history.setOnQuicklySearchListener(object : SearchHistoryWidget.OnQuicklySearchListener {
            override fun onKeywordSelected(s: String) {
                // setText fires the watcher first, which shows the suggestion list and clears
                // hasSearchResult; doSearch then hides the list and sets the flag back.
                edit_input.setText(s)
                edit_input.setSelection(edit_input.text!!.length)
                doSearch(edit_input.text!!.toString())
            }
        })
        // Same order as a history pick: the watcher requests suggestions for the chosen text, then
        // doSearch hides the list.
        listAdapter!!.setOnItemClickListener(list_tags, object : OnItemClickListener {
            override fun onItemClick(group: Int, view: View?, position: Int) {
                edit_input.setText(listAdapter!!.getItem(position) as CharSequence)
                edit_input.setSelection(edit_input.text!!.length)
                doSearch(edit_input.text.toString())
            }
        })
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus.
        val manager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    private fun resetSearch() {
        edit_input.isFocusable = true
        edit_input.isFocusableInTouchMode = true
        edit_input.requestFocus()
        edit_input.setText("")
        edit_input.setSelection(0)
    }

    private fun playEnterAnimation() {
        // Any mapped elements are dropped and edit_input is the only one, under "shareElement", so
        // the transition always lands on the input.
        ActivityCompat.setEnterSharedElementCallback(this, object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                sharedElements.clear()
                sharedElements["shareElement"] = edit_input
            }
        })
        // The history fades from 0 to 1 and slides from 200 to 0 over 1000 ms after a 250 ms
        // delay, turning visible when the animation starts.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                AnimUtil.alpha(widget_search_history, 0, 1f),
                AnimUtil.translationY(widget_search_history, 200, 0f)
        )
        animatorSet.addListener(object : AnimatorListener() {
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
            }

            override fun onAnimationStart(animation: Animator) {
                widget_search_history.visibility = View.VISIBLE
            }
        })
        animatorSet.duration = 1000
        animatorSet.startDelay = 250
        animatorSet.start()

        // Opens the keyboard 500 ms later on the main thread; the subscription is kept in
        // disposables.
        disposables.add(
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            InputMethodUtil().showSoftInput(edit_input)
                        }, { t: Throwable ->
                            t.printStackTrace()
                        })
        )
        widget_search_history.setBusinessType(3)
        isInputTouched = true
        // This runs before createTask registers the text watcher, so the prefill requests no
        // suggestions.
        if (searchKeyWord.isNotEmpty() && searchKeyWord != "null") {
            edit_input.setText(searchKeyWord)
            edit_input.setSelection(searchKeyWord.length)
        }
    }

    /**
     * Sends one "SearchResult" event carrying the keyword as search_word.
     */
    private fun trackSearchEvent(keyword: String) {
        UrlTracker.trackEvent(
                "SearchResult",
                HashMap<String, Any>().apply {
                    put("search_word", keyword)
                }
        )
    }

    /**
     * Clears the old suggestions at once and shows the list even before the reply arrives; a null
     * reply leaves the list empty.
     */
    private fun requestAssociate(key: String) {
        associateDisposable?.dispose()
        listAdapter!!.clear()
        listAdapter!!.notifyDataSetChanged()
        if (list_tags.visibility != View.VISIBLE) {
            list_tags.visibility = View.VISIBLE
        }
        listAdapter!!.setKeyword(key)
        hasSearchResult = false
        val task = SearchCourseTipsRequest().apply {
            addParams("keyword", key)
        }
        associateDisposable = HttpTool.start(task, object : Response<List<String>> {
            override fun onSuccess(data: List<String>?) {
                if (data == null) return
                listAdapter!!.addAll(data)
                listAdapter!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * Blank or whitespace-only input does nothing; for example, "  yoga " is saved to history and
     * searchKeyWord as "yoga" before onRequestData loads results.
     */
    private fun doSearch(keyword: String) {
        if (keyword.trim().isNotEmpty()) {
            fl_container.visibility = View.VISIBLE
            widget_search_history.addHistory(keyword.trim())
            hasSearchResult = true
            if (list_tags.visibility == View.VISIBLE) {
                list_tags.visibility = View.INVISIBLE
            }
            if (widget_search_history.visibility == View.VISIBLE) {
                widget_search_history.visibility = View.GONE
            }
            hideKeyboard()
            searchKeyWord = keyword.trim()
            trackSearchEvent(searchKeyWord)
            onRequestData()
        }
    }

    /**
     * With a keyword set, an empty result shows a message naming it, with a retry that calls
     * requestData(true); otherwise the default empty state applies.
     */
    override fun isEmptyState(): Boolean {
        // Any non-empty keyword, the literal "null" included, takes this path.
        if (searchKeyWord.isNotEmpty()) {
            val emptyView = MusicEmptyView(this)
                    .setContent("暂无" + searchKeyWord + "相关课程") {
                        requestData(true)
                    }
            anim_view?.showContent(emptyView)
            return true
        }
        return super.isEmptyState()
    }

    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.activity_course_list
    }

    override fun initLayoutConfig() {
        // Tells the base class how to parse the list response; see CourseListTypeToken.
        mJsonTypeToken = CourseListTypeToken().type
        mAdapter = ICommonAdapter(this)
        mCommonParams?.forEach {
            if (it.key == EXTRA_HOT_KEY) {
                searchKeyWord = it.value
            }
        }
    }

    override fun initPresenter() {
        super.initPresenter()
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycle_list.layoutManager = layoutManager
        recycle_list.adapter = mAdapter
        mCommonParams?.forEach {
            if (it.key == EXTRA_FROM_TYPE) {
                fromType = it.value.toInt()
            }
        }
        // Search mode shows the search header; otherwise the search views stay unwired.
        if (fromType == TYPE_SEARCH) {
            btn_followed?.visibility = View.GONE
            layout_head.visibility = View.VISIBLE
            // Top padding is the status bar height plus 7 dp.
            layout_head.setPadding(0,
                    AppDirectories.getInstance().statusBarHeight + DisplayUtils.dpToPx(this, 7f),
                    DisplayUtils.dpToPx(this, 18f),
                    DisplayUtils.dpToPx(this, 7f))
            playEnterAnimation()
            listAdapter = SearchAssociateAdapter()
            list_tags.layoutManager = LinearLayoutManager(this)
            list_tags.addItemDecoration(SpacesDecoration(1, UIUtils.dp2px(this, 14)))
            list_tags.addItemDecoration(PaddingDecoration(RecyclerView.VERTICAL, UIUtils.dp2px(this, 14), 0))
            list_tags.adapter = listAdapter
            //搜索
            createTask()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // A login success and state 1 each reload via requestData(true); a state matching both
        // calls it twice.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            requestData(true)
        }
        if (1 == loginStateEvent.state) {
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back with text in the box keeps the history hidden, and after a search the
        // suggestion list also stays hidden.
        if (edit_input.length() > 0) {
            widget_search_history.visibility = View.INVISIBLE
        }
        if (hasSearchResult) {
            list_tags.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        // Cancels any suggestion request still in flight before the base teardown.
        associateDisposable?.dispose()
        super.onDestroy()
    }

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        // Each card of type CODE_106 goes to addExpandWidget before the list is filtered;
        // isFirstPage() then decides whether items are set or appended.
        data.forEach {
            if (it.cardType == AppConstants.EventCodes.CODE_106)
            {
                addExpandWidget(it)
            }
        }
        mAdapter?.setOrAppendItems(isFirstPage(), filterList(data))
    }

    override fun addParams(formTask: BaseTask<*>) {
        super.addParams(formTask)
        // Sent as "keyWord", while the suggestion request uses "keyword".
        if (searchKeyWord.isNotEmpty() && searchKeyWord != "null") {
            formTask.addParams("keyWord", searchKeyWord)
        }
    }

    companion object {
        //课程
        const val TYPE_COURSE = 0
        //搜索
        const val TYPE_SEARCH = 1
        const val EXTRA_FROM_TYPE = "fromType"
        const val EXTRA_HOT_KEY = "hotKey"
    }
}
