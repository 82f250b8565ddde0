/*
 * Renders one row of a subject list: a title, an optional duration, and an icon that shows whether
 * the item can be played, can be tried, or is locked. Callers configure it through chained setters
 * that each return the view. setPayType, setIsPay, setCurrentFree and setData each recompute the
 * icon through setLock, so the icon follows the latest state whatever the call order. setData must
 * run before lightTitle(String) and before any click reaches the listener from setAction, because
 * both dereference the stored CmsContentVoBean with !!.
 */
package com.zendemex.health.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.health.util.StringUtils
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R
import com.zendemex.health.bean.CmsContentVoBean

class SubjectSecondView : AbsLinearLayout {
    /**
     * Both lightTitle overloads set this to record whether the row is highlighted as playing.
     */
    private var mPlaying = false
    private var mCurrentFree = false
    private var mIsPay = false
    private var mCmsData:CmsContentVoBean? = null
    /**
     * Starts at -1, so the pay-type-0 branch of setLock and of the click check stays off until
     * setPayType is called with 0.
     */
    private var mPayType = -1
    /**
     * Holds the last id passed to lightTitle(String).
     */
    private var mCurrentContentId = ""
    /**
     * A value of 1 selects the school_test trial icon, and any other value selects
     * school_test_listen.
     */
    private var mAlbumType = 1

    fun setCurrentFree(currentFree: Boolean): SubjectSecondView {
        mCurrentFree = currentFree
        setLock()
        return this
    }

    constructor(context: Context) : super(context) {}

    /**
     * Passing true hides the view with id line, and passing false shows it.
     */
    fun setLastLineGone(hasVisibility:Boolean):SubjectSecondView{
        if (hasVisibility){
            findViewById<View>(R.id.line).visibility = View.GONE
        } else {
            findViewById<View>(R.id.line).visibility = View.VISIBLE
        }
        return this
    }

    /**
     * Icon precedence: pay type 0 shows play, then paid or current-free shows play, then isFree ==
     * 1 or a positive freeDuration shows the trial icon for the album type, and otherwise the
     * lock. Until setData has run, the freeDuration check treats the duration as zero.
     */
    private fun setLock() {
        if (mPayType==0){
            findViewById<AppCompatImageView>(R.id.iv_child_test_lock).setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.school_ic_play,
                    null
                )
            )
        }else{
            if (mIsPay || mCurrentFree) {
                findViewById<AppCompatImageView>(R.id.iv_child_test_lock).setImageDrawable(
                    ResourcesCompat.getDrawable(resources, R.drawable.school_ic_play, null)
                )
            } else {
                // With no data set, l is null, so neither isFree branch matches and the row falls
                // through to the freeDuration check.
                val l = mCmsData?.isFree
                if(l==1&&mAlbumType==1){
                    findViewById<AppCompatImageView>(R.id.iv_child_test_lock).setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.school_test,
                            null
                        )
                    )
                }
                else if(l==1&&mAlbumType!=1){
                    findViewById<AppCompatImageView>(R.id.iv_child_test_lock).setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.school_test_listen,
                            null
                        )
                    )
                }
               else {
                    if((mCmsData?.freeDuration ?: 0L) > 0L) {
                        if(mAlbumType==1) {
                            findViewById<AppCompatImageView>(R.id.iv_child_test_lock).setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    resources,
                                    R.drawable.school_test,
                                    null
                                )
                            )
                        } else{
                            findViewById<AppCompatImageView>(R.id.iv_child_test_lock).setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    resources,
                                    R.drawable.school_test_listen,
                                    null
                                )
                            )
                        }
                    }else{
                        findViewById<AppCompatImageView>(R.id.iv_child_test_lock).setImageDrawable(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.lock,
                                null
                            )
                        )
                    }
                }
            }

        }
    }

    fun setPayType(payType:Int):SubjectSecondView{
        mPayType = payType
        setLock()
        return this
    }

    /**
     * Null, empty or the literal "null" leaves the text the row already shows.
     */
    fun setTitle(title:String?):SubjectSecondView{
        if (title?.isEmpty()==false&&title!="null") {
            findViewById<TextView>(R.id.tv_child_desc).text = title
        }
        return this
    }

    /**
     * The layout is inflated with attachToRoot false, so the row view is returned rather than
     * added to this layout here.
     */
    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_child_subject, this, false)!!
    }
    fun setData(data:CmsContentVoBean,albumType:Int):SubjectSecondView{
        mCmsData = data
        mAlbumType = albumType
        setLock()
        return this
    }
    fun lightTitle(light:Boolean):SubjectSecondView{
        if (light) {
            mPlaying = true
            findViewById<AppCompatTextView>(R.id.tv_child_desc).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_b582ff,
                    null
                )
            )
        } else {
            mPlaying = false
            findViewById<AppCompatTextView>(R.id.tv_child_desc).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_303030_70,
                    null
                )
            )
        }
        return this
    }
    fun lightTitle(contentId:String):SubjectSecondView{
        mCurrentContentId = contentId
        // Compares the id with the stored item's contentId: a match gets the highlight colour and
        // any other id gets the dimmed colour. Calling this on every row with the playing id
        // therefore marks only that row.
        if (contentId == mCmsData!!.contentId) {
            mPlaying = true
            findViewById<AppCompatTextView>(R.id.tv_child_desc).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_b582ff,
                    null
                )
            )
        } else {
            mPlaying = false
            findViewById<AppCompatTextView>(R.id.tv_child_desc).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.color_303030_70,
                    null
                )
            )
        }
        return this
    }

    fun setIsPay(pay:Boolean):SubjectSecondView{
        mIsPay = pay
        setLock()
        return this
    }

    /**
     * Any time other than null, empty or "null" is formatted and shown, while those three values
     * hide the duration view.
     */
    fun setTime(time:String?):SubjectSecondView{
        if (time?.isEmpty()==false&&time!="null") {
            findViewById<TextView>(R.id.tv_child_author_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_child_author_time).text = setDuration(time)
        }
        if (time.isNullOrEmpty()||time=="null"){
            findViewById<TextView>(R.id.tv_child_author_time).visibility = View.GONE
        }
        return this
    }

    override fun initView(view: View?) {

    }

    fun setAction(action: (data: CmsContentVoBean) -> Unit):SubjectSecondView{
        findViewById<LinearLayout>(R.id.root_child_layout).setOnClickListener {
            // Any one of pay type 0, paid, current-free or isFree == 1 invokes the action. A
            // positive freeDuration alone does not pass these checks, so such a row reaches the
            // toast even though setLock gives it a trial icon.
            if (mPayType==0||mIsPay){
                action(mCmsData!!)
                updateEvent()
            } else if(mCurrentFree){
                action(mCmsData!!)
                updateEvent()
            }else if(mCmsData!!.isFree==1){
                action(mCmsData!!)
                updateEvent()
            } else{
                // Shown when no check passes, and the action is not invoked.
                UIToast.show(context,"需购买后，才可以播放该课程")
            }
        }
        return this
    }

    private fun updateEvent() {
    }
    /**
     * Formats seconds as minutes'seconds with two-digit padding. For example, "125.7" becomes 125
     * seconds, which is 2 minutes and 5 seconds, giving "02'05". "45" gives "00'45", and 6000
     * gives "100'00" because minutes are not capped.
     */
    private fun setDuration(duration: String?):String{
        val seconds = parseFloat2Long(duration)
        if (seconds != null) {
            val minuteStr = if (seconds / 60L < 10L) {
                "0${(seconds / 60L).toString()}"
            } else {
                (seconds / 60L).toString()
            }
            val secondStr = if (seconds % 60L < 10L) {
                "0${(seconds % 60L).toString()}"
            } else {
                (seconds % 60L).toString()
            }
            return if (seconds / 60L > 0L) {
                "$minuteStr'$secondStr"
            } else {
                "00'$secondStr"
            }
        }
        return "00'00"
    }
    private fun parseFloat2Long(fl: String?): Long? {
        // Empty or "null" input yields 0L. Any other string is parsed as a Float and truncated
        // toward zero, and a non-numeric string makes toFloat throw NumberFormatException.
        return if (StringUtils.isEmpty(fl) || StringUtils.isEqual("null", fl)) 0L else fl?.toFloat()?.toLong()
    }
}
