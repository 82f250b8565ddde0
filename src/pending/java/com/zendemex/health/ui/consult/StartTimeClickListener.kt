package com.zendemex.health.ui.consult

import android.view.View

import com.zendemex.health.bean.MyConsultDetailBean

class StartTimeClickListener(private val bean: MyConsultDetailBean,
    private val fragment: MyConsultDetailFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.showDialogByStartTime()
    }
}
