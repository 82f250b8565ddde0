/*
 * Renders one collapsible course row. Setters store the pay state, album type and content bean,
 * and each one refreshes the play/trial/lock icon. A click either plays the row's own content or
 * toggles a list of SubjectSecondView children built from a sublist; clicks on children go to the
 * callback from setChildAction. setData must run before lightTitle(contentId) or before a click on
 * a row without children, since both dereference cmsData. addChildView copies the current pay
 * state, album type and playing ID into each child, so those setters should be called first.
 */
package com.zendemex.health.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible

import app.health.util.StringUtils

import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R
import com.zendemex.health.bean.CmsContentVoBean

class SubjectFirstView constructor(context: Context) : AbsLinearLayout(context) {
    //是否高亮
    private var playing = false
    /**
     * Starts at -1, which is not 0, so the row is not treated as open to everyone until
     * setPayType(0) is called.
     */
    private var payType = -1
    private var isPay = false
    private var currentFree = false
    private var cmsData: CmsContentVoBean? = null
    /**
     * Each child's action lambda reads this at click time, so setChildAction may be called after
     * addChildView.
     */
    private var childAction: ((data: CmsContentVoBean) -> Unit)? = null
    /**
     * Rebuilt by addChildView; setIsPay and lightTitle(contentId) push updates to these rows.
     */
    private var childViews = ArrayList<SubjectSecondView>()
    /**
     * A value of 1 picks the school_test trial icon; any other value picks school_test_listen.
     */
    private var albumType = 1
    //当前的真正的播放ID
    private var currentContentId: String = ""

    override fun initView(view: View?) {
    }

    /**
     * Shows the play icon when payType is 0, the row is paid or currentFree is set. Otherwise it
     * shows the trial icon when the bean is marked free (isFree() == 1) or has a positive
     * freeDuration, and the lock in every other case. While cmsData is still null, both trial
     * checks fail and an unpaid row shows the lock.
     */
    private fun updateLockIcon() {
        if (payType == 0 || isPay || currentFree) {
            v<AppCompatImageView>(R.id.iv_test_lock).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.school_ic_play, null))
        } else {
            if (cmsData?.isFree() == 1) {
                v<AppCompatImageView>(R.id.iv_test_lock).setImageDrawable(ResourcesCompat.getDrawable(resources, if (albumType == 1) R.drawable.school_test else R.drawable.school_test_listen, null))
            } else if ((cmsData?.freeDuration ?: 0L) > 0) {
                v<AppCompatImageView>(R.id.iv_test_lock).setImageDrawable(ResourcesCompat.getDrawable(resources, if (albumType == 1) R.drawable.school_test else R.drawable.school_test_listen, null))
            } else {
                v<AppCompatImageView>(R.id.iv_test_lock).setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.lock, null))
            }
        }
    }

    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_vertical_subject2, this, false)
    }

    /**
     * Empty input or the literal text "null" yields 0. Other text is parsed as a float and
     * truncated, so "125.7" gives 125, and non-numeric text throws NumberFormatException.
     */
    private fun parseFloatToLong(floatS: String?): Long? {
        if (StringUtils.isEmpty(floatS)
                || StringUtils.isEqual("null", floatS)) {
            return 0
        }
        return floatS?.toFloat()?.toLong()
    }

    /**
     * Produces minutes'seconds with each part padded to two digits: 125 gives 02'05. Minutes are
     * not capped at an hour, so 3725 gives 62'05.
     */
    private fun formatDuration(duration: String?): String {
        val totalSeconds = parseFloatToLong(duration)
        if (totalSeconds != null) {
            val minutesText = if (totalSeconds / 60 < 10) {
                "0" + totalSeconds / 60
            } else {
                "" + totalSeconds / 60
            }
            val secondsText = if (totalSeconds % 60 < 10) {
                "0" + totalSeconds % 60
            } else {
                "" + totalSeconds % 60
            }
            // Under one minute the minutes part is written as 00, so 45 gives 00'45.
            return if (totalSeconds / 60 > 0) {
                "$minutesText'$secondsText"
            } else {
                "00'$secondsText"
            }
        }
        return "00'00"
    }

    fun hideArrow(): SubjectFirstView {
        v<AppCompatImageView>(R.id.iv_arr).gone()
        return this
    }

    fun setCurrentFree(currentFree: Boolean): SubjectFirstView {
        this.currentFree = currentFree
        updateLockIcon()
        return this
    }

    fun setPayType(payType: Int): SubjectFirstView {
        this.payType = payType
        updateLockIcon()
        return this
    }


    /**
     * The duration label is shown with formatted text only for a real value; null, empty or "null"
     * hides it.
     */
    fun setTime(time: String?): SubjectFirstView {
        if (time.isNullOrEmpty() || time == "null") {
        } else {
            v<AppCompatTextView>(R.id.tv_author_time).visible()
            v<AppCompatTextView>(R.id.tv_author_time).text = formatDuration(time)
        }
        if (time.isNullOrEmpty() || time == "null") {
            v<AppCompatTextView>(R.id.tv_author_time).gone()
        }
        return this
    }

    /**
     * A blank or "null" title leaves whatever text the view already had.
     */
    fun setTitle(title: String?): SubjectFirstView {
        if (title.isNullOrEmpty() || title == "null") {
        } else {
            v<AppCompatTextView>(R.id.tv_desc).text = title
        }
        return this
    }

    fun lightTitle(light: Boolean): SubjectFirstView {
        if (light) {
            playing = true
            v<AppCompatTextView>(R.id.tv_desc).setTextColor(ResourcesCompat.getColor(resources, R.color.color_b582ff, null))
        } else {
            playing = false
            v<AppCompatTextView>(R.id.tv_desc).setTextColor(ResourcesCompat.getColor(resources, R.color.color_303030_70, null))
        }
        return this
    }

    /**
     * Highlights this row when its own contentId matches; otherwise it dims itself and lets each
     * child compare the ID. The ID is stored so that rows added later by addChildView get the same
     * highlight.
     */
    fun lightTitle(contentId: String): SubjectFirstView {
        this.currentContentId = contentId
        if (contentId == cmsData!!.contentId) {
            playing = true
            v<AppCompatTextView>(R.id.tv_desc).setTextColor(ResourcesCompat.getColor(resources, R.color.color_b582ff, null))
        } else {
            playing = false
            v<AppCompatTextView>(R.id.tv_desc).setTextColor(ResourcesCompat.getColor(resources, R.color.color_303030_70, null))
            childViews.forEach {
                it.lightTitle(currentContentId)
            }
        }
        return this
    }

    fun setData(data: CmsContentVoBean, albumType: Int): SubjectFirstView {
        this.cmsData = data
        this.albumType = albumType
        updateLockIcon()
        return this
    }

    fun setAction(action: (data: CmsContentVoBean) -> Unit): SubjectFirstView {
        // When child rows exist, a click only toggles the list, with the arrow at 180 degrees when
        // open and 0 when closed. Without children, the row plays only if it is open to all, paid,
        // currentFree or marked free, and shows a toast otherwise.
        v<LinearLayout>(R.id.ll_root).setOnClickListener {
            if (v<LinearLayout>(R.id.ll_child_view).childCount > 0) {
                if (v<LinearLayout>(R.id.ll_child_view).isVisible) {
                    v<LinearLayout>(R.id.ll_child_view).gone()
                    v<AppCompatImageView>(R.id.iv_arr).rotation = 0f
                } else {
                    v<LinearLayout>(R.id.ll_child_view).visible()
                    v<AppCompatImageView>(R.id.iv_arr).rotation = 180f
                }
            } else {
                if (payType == 0 || isPay) {
                    action.invoke(cmsData!!)
                } else {
                    if (currentFree) {
                        action.invoke(cmsData!!)
                    } else {
                        //试听
                        if (cmsData!!.isFree() == 1) {
                            action.invoke(cmsData!!)
                        } else {
                            UIToast.show(context, "需购买后，才可以播放该课程")
                        }
                    }
                }
            }
        }
        return this
    }

    /**
     * Also passes the paid flag to each existing child's setCurrentFree.
     */
    fun setIsPay(pay: Boolean): SubjectFirstView {
        this.isPay = pay
        updateLockIcon()
        childViews.forEach {
            it.setCurrentFree(pay)
        }
        return this
    }

    /**
     * An empty or null list only hides the child container. Otherwise the row's own duration and
     * lock icon are hidden and all child rows are rebuilt from scratch, so a second call does not
     * duplicate them.
     */
    fun addChildView(list: List<CmsContentVoBean>?): SubjectFirstView {
        if (list.isNullOrEmpty()) {
            v<LinearLayout>(R.id.ll_child_view).gone()
        } else {
            v<AppCompatTextView>(R.id.tv_author_time).gone()
            v<ImageView>(R.id.iv_test_lock).gone()
            v<LinearLayout>(R.id.ll_child_view).visible()
            childViews.clear()
            v<LinearLayout>(R.id.ll_child_view).removeAllViews()
            // Children are numbered from 01, and only the last one gets setLastLineGone(true).
            list?.forEachIndexed { index, subject ->
                val itemView: SubjectSecondView = SubjectSecondView(context)
                        .setData(subject, albumType)
                        .setIsPay(currentFree)
                        .setCurrentFree(isPay)
                        .setPayType(payType)
                        .setTime(subject.videos?.get(0)?.info?.get(0)?.duration?.toString())
                        .setTitle(formatIndex(index + 1) + " " + subject.title)
                        .setLastLineGone(list.lastIndex == index)
                        .lightTitle(currentContentId)
                        .setAction { childAction?.invoke(it) }
                childViews.add(itemView)
                v<LinearLayout>(R.id.ll_child_view).addView(itemView)
            }
            // A freshly built list starts expanded, so the arrow is shown already turned to 180
            // degrees.
            if (v<LinearLayout>(R.id.ll_child_view).childCount > 0) {
                v<AppCompatImageView>(R.id.iv_arr).visible()
                v<AppCompatImageView>(R.id.iv_arr).rotation = 180f
            } else {
                v<AppCompatImageView>(R.id.iv_arr).gone()
            }
        }
        return this
    }

    /**
     * Pads to two digits: 7 gives 07, while 12 stays 12.
     */
    private fun formatIndex(index: Int): String {
        return if (index < 10) {
            "0$index"
        } else {
            "" + index
        }
    }

    fun setChildAction(action: (data: CmsContentVoBean) -> Unit): SubjectFirstView {
        childAction = action
        return this
    }
}
