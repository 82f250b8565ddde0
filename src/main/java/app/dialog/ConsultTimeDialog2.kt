/*
 * Builds a centered dialog as wide as the screen, picks its title and body text in onCreate from
 * type, and its button only dismisses it.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ixrorel.basic.utils.DeviceUtil
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.base.BaseDialog

/**
 * The five-minute warning of a voice or video session (type 0 listening, 1 consultation); its only button closes it.
 */
class ConsultTimeDialog2(mContext: Context, var type: Int) : BaseDialog(mContext, R.style.BaseDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consult_time)
        // The width is set to the screen width in pixels and y is set to 0. The attributes are
        // assigned back so the window uses the edited values.
        window?.let {
            val layoutParams = it.attributes
            layoutParams.y = 0
            layoutParams.width = DeviceUtil.getScreenSize(context).widthPixels
            it.setGravity(Gravity.CENTER)
            it.attributes = layoutParams
        }
        findViewById<Button>(R.id.btn_now).setOnClickListener {
            dismiss()
        }
        // A type other than 0 or 1 matches no branch, so the texts from the layout stay unchanged.
        when(type) {
            0 -> {
                findViewById<TextView>(R.id.tv_title).text = "倾听时间只剩5分钟了"
                findViewById<TextView>(R.id.tv_content).text = "可以在通话结束后再次下单，与倾听者继续沟通哦"
            }
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "咨询时间只剩5分钟了"
                findViewById<TextView>(R.id.tv_content).text = "可以在通话结束后再次预约，与咨询师继续沟通哦"
            }
        }
    }

    /**
     * The BaseDialog hooks are left empty because all setup happens in onCreate.
     */
    override fun onClick(v: View?) {

    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {

    }
}
