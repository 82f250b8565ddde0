/*
 * Entry screen with four radio options and a submit image that opens ApplyToConsultActivity. Each
 * option gets a BtnSelected listener holding a one-based position. Positions 1 and 2 clear rg_2,
 * and positions 3 and 4 clear rg_1.
 */
package com.zendemex.health.ui.newconsult

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import com.zendemex.base.BaseActivity
import com.zendemex.health.R

/**
 * 申请入驻
 */
class ConsultApplyActivity : BaseActivity() {

    // 选择项的集合
    val rbs: MutableList<RadioButton> = ArrayList()

    override fun initLayout() = R.layout.activity_consult_apply

    override fun initView() {
        rbs.add(findViewById(R.id.rb_1))
        rbs.add(findViewById(R.id.rb_2))
        rbs.add(findViewById(R.id.rb_3))
        rbs.add(findViewById(R.id.rb_4))
        // Positions start at 1 rather than the list index, so rb_3 at index 2 gets position 3 and
        // its click clears rg_1.
        rbs.forEachIndexed { index, radioButton ->
            radioButton.setOnClickListener(
                BtnSelected(
                    index + 1
                )
            )
        }
        findViewById<AppCompatImageView>(R.id.iv_submit).setOnClickListener {
            ApplyToConsultActivity.start(this@ConsultApplyActivity)
        }
    }

    override fun onRequestData() {
    }

    /**
     * 点击第一项或第二项时清空第二组，点击其他项时清空第一组
     */
    inner class BtnSelected(val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (position) {
                1, 2 -> {
                    findViewById<RadioGroup>(R.id.rg_2).clearCheck()
                }
                else -> {
                    findViewById<RadioGroup>(R.id.rg_1).clearCheck()
                }
            }
        }

    }
}
