package com.zendemex.health.ui.home.school

import android.view.View
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.bean.SubjectDetailBean

class SubjectDetailType : TypeToken<ResponseBean<SubjectDetailBean?>?>()

class DefaultResponse : Response<String>

class BooleanResultType : TypeToken<ResponseBean<Boolean>>()

/**
 * 课程播放点击事件
 */
class SubjectClickListener(
    private val detail: SubjectDetailBean,
    private val activity: NewSchoolSubjectActivity,
    private val info: SubjectDetailBean
) : View.OnClickListener {


    override fun onClick(v: View?) {
        // Playback starts only when free play is allowed; otherwise a purchase prompt is shown.
        if (callCanPlayFree(activity)) {
            // The clicked control is hidden once playback begins.
            v?.visibility = View.GONE
            // Album type 1 plays video. Any other value plays audio, passing the stored position
            // as an Int, or null when it is empty.
            if (getAlbumType(activity) == 1) {
                //视频
                callSetUpVideo(
                    activity, detail, false, info.title
                )
            } else {
                //音频
                callGetAudioPlayUrl(
                    activity, false,
                    if (info.position.isNullOrEmpty()) null else Integer.parseInt(info.position)
                )
            }
        } else {
            UIToast.show(activity, "需购买后，才可以播放该课程")
        }

    }


}

class CardPageType : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any?>?>?>?>()
