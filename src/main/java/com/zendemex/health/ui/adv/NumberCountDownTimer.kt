/*
 * Counts down the seconds on the advert label when it can't be skipped, then ends the advert with
 * an empty target link.
 */
package com.zendemex.health.ui.adv

import android.annotation.SuppressLint
import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.health.R

class NumberCountDownTimer(
    private val duration: Int, millisInFuture: Long,
    countDownInterval: Long, private val fragment: AdvPictureFragment
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        AdvPictureFragment.notifyPictureFinish(fragment,"")
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // Shows whole seconds left, truncated by integer division.
        fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_next)?.text =
            (millisUntilFinished/ 1000).toString()
    }
}
