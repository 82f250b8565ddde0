/*
 * Shows a full-screen advert made of local picture files in a swipeable pager, with a countdown
 * label that ends the advert when it runs out. newInstance packs the pictures, skip flag, target
 * link and duration into arguments, and initUi reads them back to pick a timer and wire the label
 * and pager. Both timers, the skip label and a tap on the last picture all go through
 * notifyPictureFinish into onMessage. onMessage cancels the running timer and asks the hosting
 * AdvActivity to open the main page. countDownTimer is shared state, so it is cancelled on both
 * exit paths.
 */
package com.zendemex.health.ui.adv

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.framework.vm.IViewModel
import com.zendemex.health.framework.ui.IFragment
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder

class AdvPictureFragment : IFragment<IViewModel>() {
    private var advBannerAdapter: ImageCycleAdapter? = null
    /**
     * Set only in initUi when duration is above zero; cancelled by onMessage and onDestroyView.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        fun newInstance(
            pictures: ArrayList<String>,
            skip: Int,
            toUrl: String?,
            duration: Int?
        ): AdvPictureFragment {
            return AdvPictureFragment().also {
                it.arguments = Bundle().also { b ->
                    b.putStringArrayList("adv_picture", pictures)
                    b.putInt("adv_skip", skip)
                    b.putString("adv_url", toUrl)
                    // A null duration becomes 10 seconds, matching the default used when reading
                    // the argument back.
                    b.putInt("adv_duration", duration ?: 10)
                }
            }
        }

        /**
         * Single entry point used by the timers, the skip label and PictureClickHandler to end the
         * advert.
         */
        fun notifyPictureFinish(fragment: AdvPictureFragment, url: String?) {
            fragment.onMessage(url)
        }
    }

    override fun onDestroyView() {
        // Cancelled before the view goes away, because the timers' onTick calls requireView, which
        // would throw afterwards.
        countDownTimer?.cancel()
        Log.d("mylog","广告cancel了")
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_adv_picture
    }

    @SuppressLint("SetTextI18n")
    override fun initUi() {
        super.initUi()
        arguments?.let {
            // A missing skip flag counts as 1, so the skippable branch is the default.
            val skip = it.getInt("adv_skip", 1)
            val toUrl = it.getString("adv_url")
            val duration = it.getInt("adv_duration", 10)
            val pictures = it.getStringArrayList("adv_picture")
            Log.d("mylog", "AdvPictureFragment pictures is $pictures -- duration is $duration  --- skip is $skip  --toUrl is $toUrl")

            // With skip 0 the label only counts down and a tap is just tracked; if duration is 0
            // or less the label stays hidden and no timer runs, so only a tap on the last picture
            // ends the advert.
            if (skip == 0) {
                requireView().findViewById<TextView>(R.id.tv_next).visibility = View.GONE
                if (duration > 0) {
                    requireView().findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_next).setOnClickListener(TrackingClickListener)
                    // The timer runs one extra second past duration and ticks every second; for
                    // duration 5 it runs 6000 ms, and a tick at 5400 ms shows 5400/1000 = 5.
                    countDownTimer = NumberCountDownTimer(
                        duration,
                        (duration + 1) * 1000L,
                        1000,
                        this
                    )
                    countDownTimer?.start()
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE
                if (duration > 0) {
                    countDownTimer = SkipCountDownTimer(
                        duration,
                        (duration + 1) * 1000L,
                        1000,
                        this
                    )
                    countDownTimer?.start()
                } else {
                    // Without a countdown the label shows a fixed skip text and only a tap ends
                    // the advert.
                    requireView().findViewById<TextView>(R.id.tv_next).text = "跳过"
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_next).setOnClickListener { v ->
                    notifyPictureFinish(this, "")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
            val pager = requireView().findViewById<ViewPager>(R.id.vp_banner)
            // Throws if the pictures argument is missing, so newInstance must always be used.
            advBannerAdapter = ImageCycleAdapter(requireContext(), pictures!!)
            advBannerAdapter?.setOnAdvItemClickListener(
                PictureClickHandler(pictures, toUrl, this)
            )
            pager.adapter = advBannerAdapter
        }
    }

    private fun onMessage(url: String?) {
        countDownTimer?.cancel()
        val activity = activity
        // Outside AdvActivity this only stops the timer and does not navigate.
        if (activity is AdvActivity) {
            activity.openMainPage(url)
        }
    }

    override fun loadData() {

    }

    override fun isLogin(required: Boolean): Boolean {
        // The required flag is ignored; the answer comes from the stored login state only.
        return CurrentData.getDataStore().isLogin()
    }

    class ImageCycleAdapter(val context: Context, val images: List<String>) :
        PagerAdapter() {

        private var itemClickListener: OnAdvItemClickListener? = null

        override fun getCount(): Int {
            return images.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so identity with the view
            // is enough.
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            //设置图片的点击事件
            val view = createImageView(images[position], position)
            //添加到View容器
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        fun setOnAdvItemClickListener(listener: OnAdvItemClickListener) {
            itemClickListener = listener
        }

        private fun createImageView(url: String, position: Int): SimpleDraweeView {
            val imageView = SimpleDraweeView(context)
            // Both -1 values are MATCH_PARENT, so each picture fills its page.
            imageView.layoutParams = ViewGroup.LayoutParams(-1, -1)
            imageView.hierarchy = GenericDraweeHierarchyBuilder(context.resources)
                .setPlaceholderImage(R.drawable.iv_default_big)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build()
            imageView.setImageURI("file://$url")
            imageView.setOnClickListener(View.OnClickListener { v ->
                // only the last picture opens the target
                if (position == images.size - 1) {
                    itemClickListener?.onItemClick()
                }
                // Every tap is reported to analytics, including taps on pictures other than the
                // last.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            })
            return imageView
        }

        interface OnAdvItemClickListener {
            fun onItemClick()
        }

    }
}
