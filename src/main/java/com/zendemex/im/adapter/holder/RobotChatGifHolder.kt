/*
 * Shows a robot chat image taken from the first RobotChatBean of the first card, optionally after
 * a Lottie loading animation. When playAnim is 0 and PushConstants.flagF is true, the image is
 * hidden, the asset animation plays, and ChatActivity.isAnimPlaying is set to true. When the
 * animation ends, the image is revealed and finishAnim runs. Otherwise the image shows at once.
 * The image is loaded on both paths, so it is already set when it is revealed after the animation.
 * Errors are caught and logged.
 */
package com.zendemex.im.adapter.holder

import android.animation.Animator
import android.content.Context
import android.view.View
import app.health.util.HealthLog
import app.push.config.PushConstants
import app.listener2.ImageLoadLogger
import app.util3.ScreenUtils2
import com.airbnb.lottie.LottieAnimationView
import com.ixrorel.basic.log.Log
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.R
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.RobotChatBean
import com.zendemex.im.ui.ChatActivity

class RobotChatGifHolder(private val context: Context, itemView: View) : BaseChatHolder(itemView) {

    /**
     * The gif view's id comes from the health module's R, while the Lottie view uses the imported
     * base R.
     */
    private val gifView = itemView.findViewById<SimpleDraweeView>(com.zendemex.health.R.id.sdv_gif)!!
    private val animView = itemView.findViewById<LottieAnimationView>(R.id.lottie_anim)!!

    fun getContext(): Context = context

    /**
     * A playAnim of 0 requests the animation, and any other value skips it.
     */
    fun bindData(cardList: List<CommonCardBean<List<RobotChatBean>>>?, playAnim: Int, finishAnim: () -> Unit) {
        if (cardList.isNullOrEmpty()) {
            Log.d("robotEvent", "cardType 132 集合为空")
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        kotlin.runCatching {

            if (playAnim == 0 && PushConstants.flagF) {
                gifView.visibility = View.GONE
                animView.visibility = View.VISIBLE
                // Cancelling, clearing and removing old listeners before setup keeps a recycled
                // holder from carrying an earlier run. It also ensures only this bind's listener
                // calls finishAnim.
                animView.cancelAnimation()
                animView.clearAnimation()
                animView.setImageAssetsFolder("images")
                animView.setAnimation("anim/anim_chat_robot_loading.json")
                // In Lottie a repeat count of 1 means one extra run, so the animation plays twice
                // before it ends.
                animView.setRepeatCount(1)
                animView.removeAllAnimatorListeners()
                animView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(p0: Animator?) {}
                    override fun onAnimationEnd(p0: Animator?) {
                        gifView.visibility = View.VISIBLE
                        animView.visibility = View.GONE

                        finishAnim()
                    }

                    override fun onAnimationRepeat(p0: Animator?) {}
                    override fun onAnimationStart(p0: Animator?) {}

                })
                // This holder sets the flag but never clears it.
                ChatActivity.isAnimPlaying = true
                animView.playAnimation()
            } else {
                gifView.visibility = View.VISIBLE
                animView.visibility = View.GONE
            }

            val item = cardList[0].item
            if (!item.isNullOrEmpty()) {
                if (!item[0].imgUrl.isNullOrEmpty() && item[0].imgUrl != "null") {
                    // The size is applied only when both sides are positive. For example, w=120
                    // and h=80 become dp2px(120) by dp2px(80); otherwise the layout's own size is
                    // kept.
                    if (item[0].w > 0 && item[0].h > 0) {
                        val lp = gifView.layoutParams
                        lp.width = ScreenUtils2.dp2px(item[0].w)
                        lp.height = ScreenUtils2.dp2px(item[0].h)
                    }
                    // Auto-play starts animated images once they load, and ImageLoadLogger(true)
                    // is attached as the controller listener.
                    val controller =
                        Fresco.newDraweeControllerBuilder().setUri(item[0].imgUrl).setControllerListener(ImageLoadLogger(true)).setAutoPlayAnimations(true)
                            .build()

                    gifView.setController(controller)
                }
            }
        }.onFailure {
            HealthLog.error("robotEvent", "card132 解析失败")
        }
    }
}
