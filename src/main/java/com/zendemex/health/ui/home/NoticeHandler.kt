/*
 * Serves as the callback for a home appointment notice. When PushConstants.PushFlags.enabled is
 * set, it checks runtime permissions and then either requests them or opens the waiting room. When
 * it is not set, it shows loading and schedules a delayed ConsultWaitRunnable. invoke only
 * forwards to handleNotice, and all UI work goes through the observer's fragment.
 */
package com.zendemex.health.ui.home

import android.os.Build
import app.health.util.PermissionUtils
import app.push.config.PushConstants
import com.zendemex.health.bean.HomeOrderNotice

/**
 * 预约提醒联系
 * @param observer OrderNoticeObserver
 */
class NoticeHandler(val observer:OrderNoticeObserver): (HomeOrderNotice) -> Unit{
    /**
     * 预约提醒联系
     * @param data HomeOrderNotice
     */
    private fun handleNotice(data: HomeOrderNotice){
        if (PushConstants.PushFlags.enabled){
            val privateChat = (data.serviceType == 1)
            // Service type 1 leaves CAMERA out of the request, while any other value includes it
            // alongside RECORD_AUDIO and WRITE_EXTERNAL_STORAGE.
            val requestPermission = if (privateChat) {
                arrayOf(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                arrayOf(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // REQUEST_CODE_PERMISSIONS is the request code that reaches the fragment's permission result.
                if (PermissionUtils.needsRequest(observer.fragment.requireActivity(), requestPermission)) {
                    // 有权限需要处理
                    observer.fragment.requestPermissions(requestPermission, HomeFrontFragment.REQUEST_CODE_PERMISSIONS)
                }else{
                    // 没有权限需要处理
                    HomeFrontFragment.toWaitRoomFrom(observer.fragment)
                }
            }else{
                // Before API 23 there are no runtime permission prompts, so the waiting room opens
                // directly.
                HomeFrontFragment.toWaitRoomFrom(observer.fragment)
            }
        }else{
            observer.fragment.loadingLayout?.showLoading()
            //后延进入咨询等待
            observer.fragment.handler.postDelayed(ConsultWaitRunnable(this, data),5 * 1000)
        }
    }

    override fun invoke(data: HomeOrderNotice) {
        handleNotice(data)
    }

}
