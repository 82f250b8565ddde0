/*
 * Shows a full-screen advertisement before the app's main screen. A caller packs picture URLs or a
 * video path, along with skip, link, duration and extra data, into an Intent through start.
 * initPresenter reads these back and hosts either a video fragment or a picture fragment in
 * fg_container. openMainPage then chooses the next screen from the stored role type and login
 * state, forwarding the extra info and an optional scheme.
 */
package com.zendemex.health.ui.adv

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.widget.RelativeLayout
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.log.Log
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.ui.MainActivity
import com.zendemex.ws.ui.DrMainActivity
import app.adv.AdvConfig

class AdvActivity : IActivity() {

    companion object Launcher{
        const val ADV_PICTURE_KEY = "adv_picture"
        const val ADV_VIDEO_KEY = "adv_video"
        const val ADV_TYPE_KEY = "adv_type"
        const val ADV_DURATION_KEY = "adv_duration"
        const val ADV_SKIP_KEY = "adv_skip"
        const val ADV_URL_KEY = "adv_url"

        const val EXTRA_INFO_KEY = "extra_info"

        /**
         * Empty picture lists and empty video strings are left out of the Intent. A null advSkip
         * or advDuration is stored as a null entry, so initPresenter falls back to its default of
         * 10 for that value.
         */
        fun start(act: Activity, advPictures: ArrayList<String>?, advVideo: String?, type: Int, advSkip: Int?,advUrl: String?,advDuration: Int?,extraInfo:String?){
            val intent = Intent(act,AdvActivity::class.java)
            if (!advPictures.isNullOrEmpty()){
                intent.putStringArrayListExtra(ADV_PICTURE_KEY,advPictures)
            }
            if (!advVideo.isNullOrEmpty()){
                intent.putExtra(ADV_VIDEO_KEY,advVideo)
            }
            intent.putExtra(ADV_TYPE_KEY,type)
            intent.putExtra(ADV_SKIP_KEY,advSkip)
            intent.putExtra(ADV_URL_KEY,advUrl)
            intent.putExtra(ADV_DURATION_KEY,advDuration)
            intent.putExtra(EXTRA_INFO_KEY,extraInfo)
            act.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_adv
    }

    override fun initPresenter() {
        window?.apply {
            // Transparent bars combined with these layout flags let the ad draw behind the status
            // and navigation bars instead of being inset.
            if (Build.VERSION.SDK_INT >= 21) {
                decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                navigationBarColor = Color.TRANSPARENT
                statusBarColor = Color.TRANSPARENT
            }
        }
        val intent = this.intent
        val type = intent.getIntExtra(ADV_TYPE_KEY,0)
        // Both duration and skip default to 10 when the extra is missing or was put as null.
        val duration = intent.getIntExtra(ADV_DURATION_KEY,10)
        val skip = intent.getIntExtra(ADV_SKIP_KEY,10)
        val url = intent.getStringExtra(ADV_URL_KEY)
        // Only type 1 selects the video. Any other value, including a missing type read as 0,
        // selects pictures. The !! throws if the matching media was not passed, for example type 1
        // with an empty video path, which start never stores.
        if (type == 1){
            val videoPath = intent.getStringExtra(ADV_VIDEO_KEY)
            // The replace runs synchronously and is still allowed after the activity's state has
            // been saved.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fg_container, AdvVideoFragment.newInstance(videoPath!!,skip,url,duration))
                .commitNowAllowingStateLoss()
        }else{
            val pictureList = intent.getStringArrayListExtra(ADV_PICTURE_KEY)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fg_container, AdvPictureFragment.newInstance(pictureList!!, skip, url, duration))
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * On Android R and later this only asks al_view to show the IME inset. Older versions instead
     * get sticky immersive flags that hide both the status and navigation bars.
     */
    private fun applyPlayerSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            findViewById<RelativeLayout>(R.id.al_view)?.windowInsetsController?.show(
                WindowInsets.Type.ime()
            )
        }else{
            @Suppress("DEPRECATION")
            findViewById<RelativeLayout>(R.id.al_view)?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    override fun onRequestData() {
    }

    fun openMainPage(scheme :String?){
        Log.d("mylog","跳转到下一页---scheme is $scheme")
        val userDefaults = UserDefaults.getInstance()
        val roleType = userDefaults.getValue("roletype", 0)
        var extra:String? = null
        if (this.intent != null){
            if (!this.intent.getStringExtra("extra_info").isNullOrEmpty()){
                extra = this.intent.getStringExtra("extra_info")
            }
        }
        // Role 1 or 2 leads to DrMainActivity only while logged in. For example, role 2 when
        // logged out goes to MainActivity.
        if ((roleType == 1 || roleType == 2) && CurrentData.getDataStore().isLoggedIn()){
            val intent = Intent(this,DrMainActivity::class.java)
            // The literal text "null" is treated like an absent value, so neither extra nor scheme
            // is forwarded in that case.
            if (!extra.isNullOrEmpty() && extra != "null"){
                intent.putExtra(EXTRA_INFO_KEY,extra)
            }
            if (!scheme.isNullOrEmpty() && scheme != "null"){
                intent.putExtra(AdvConfig.IntentKeys.schemeKey(),scheme)
            }
            this.startActivity(intent)
        }else{
            val intent = Intent(this,MainActivity::class.java)
            if (!extra.isNullOrEmpty() && extra != "null"){
                intent.putExtra(EXTRA_INFO_KEY,extra)
            }
            if (!scheme.isNullOrEmpty() && scheme != "null"){
                intent.putExtra(AdvConfig.IntentKeys.schemeKey(),scheme)
            }
            this.startActivity(intent)
        }
    }
}
