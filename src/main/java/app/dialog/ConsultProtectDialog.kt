package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultProtectBean

/**
 * 咨询保障说明: the notice behind the banner of a consultant's page (DialogHelper.showConsultTellDialog).
 */
class ConsultProtectDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_f_choice)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = getScreenWidth(mContext) - dp2px(mContext, 60f)
            it.attributes = layoutParams
        }
        findViewById<View>(R.id.tv_cancel).visibility = View.GONE
        findViewById<TextView>(R.id.tv_sure).text = "我知道了"
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        dismiss()
    }

    fun setData(bean: ConsultProtectBean?) {
        findViewById<TextView>(R.id.tv_title).text = bean?.title
        findViewById<TextView>(R.id.tv_content).text = bean?.content
    }
}
