/*
 * Counts down the seconds on the advert's skip label, then ends the advert with an empty link once
 * the time runs out.
 */
package com.zendemex.health.ui.adv

import android.annotation.SuppressLint
import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.health.R

class SkipCountDownTimer(
    private val duration: Int, millisInFuture: Long,
    countDownInterval: Long, private val fragment: AdvPictureFragment
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        AdvPictureFragment.notifyPictureFinish(fragment,"")
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // Whole seconds left are shown, followed by the skip text.
        fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_next)?.text =
            (millisUntilFinished/ 1000).toString() + " 跳过"
    }
}
