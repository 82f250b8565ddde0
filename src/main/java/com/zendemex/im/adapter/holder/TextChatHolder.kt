/*
 * Binds one text chat message into its item view, optionally first playing a Lottie loading
 * animation in place of the text. When bindData takes the animation branch, the text view stays
 * hidden until the animation's end callback shows it and runs the caller's finishAnim; otherwise
 * the text shows at once. It sets the shared ChatActivity.isAnimPlaying flag to true before
 * playing, and long-clicks on the text are forwarded to the inherited listener. Any error thrown
 * while binding is caught and logged rather than propagated.
 */
package com.zendemex.im.adapter.holder

import android.animation.Animator
import android.view.View
import android.widget.TextView
import app.health.util.HealthLog
import app.push.config.PushConstants
import com.airbnb.lottie.LottieAnimationView
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.zendemex.base.R
import com.zendemex.im.ui.ChatActivity

class TextChatHolder(itemView: View) : BaseChatHolder(itemView) {

    private var tvContent: TextView = itemView.findViewById(R.id.tv_content)
    private val animView: LottieAnimationView = itemView.findViewById<LottieAnimationView>(R.id.lottie_anim)!!
    private var lastPos: Int = -1


    init {
        tvContent.setOnLongClickListener {
            listener.onItemLongClick(0, this, tvContent)
            true
        }
    }


    fun bindData(
        content: String?,
        playAnim: Int,
        needAnim: Boolean,
        pos: Int,
        finishAnim: () -> Unit
    ) {
        itemView.visibility = View.VISIBLE
        try {
            // All three conditions must hold for the animation: playAnim must be exactly 0, the
            // global PushConstants.flagE must be set, and needAnim must be true.
            if (playAnim == 0 && PushConstants.flagE && needAnim) {
                animView.visibility = View.VISIBLE
                tvContent.visibility = View.GONE
                //1.先清除缓存view
                animView.cancelAnimation()
                //2.清除动画
                animView.clearAnimation()
                //3.设置资源文件
                animView.setImageAssetsFolder("images")
                animView.setAnimation("anim/anim_chat_robot_loading.json")
                //4.循环次数
                animView.setRepeatCount(1)
                //5.监听动画结束回调

                animView.removeAllAnimatorListeners()
                // Listeners are cleared just above because the holder is reused across binds;
                // without that, an earlier bind's listener would also fire and invoke a stale
                // finishAnim.
                animView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        animView.visibility = View.GONE
                        tvContent.visibility = View.VISIBLE
                        finishAnim.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                //6.播放动画
                ChatActivity.isAnimPlaying = true
                Log.d("robotEvent", "mAnimPlaying is 58 ${ChatActivity.isAnimPlaying}")
                animView.playAnimation()
            } else {
                tvContent.visibility = View.VISIBLE
                animView.visibility = View.GONE
            }
            // Null, empty or the literal string "null" clears the text view's text and
            // returns early.
            if (content.isNullOrEmpty() || content == "null") {
                tvContent.text = ""
                return
            }
            // In the animation branch the text is set while the view is still GONE, so it is
            // already in place when onAnimationEnd reveals it.
            tvContent.text = content
        } catch (e: Throwable) {
            HealthLog.error("robotEvent", "TextChatHolder 解析失败--${Gson().toJson(e)}")
        }
    }
}
