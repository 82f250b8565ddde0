/*
 * Hosts the inquiry-form submission screen, built from getUrl(), and titles it before the content
 * is placed. Images picked for InquirySubmitFragment.REQUEST_CODE have their paths resolved and
 * filtered, then are added to that fragment's picture list.
 */
package com.zendemex.health.ui.custom.inquiry

import android.content.Intent
import androidx.fragment.app.Fragment
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zhihu.matisse.Matisse
import com.zendemex.health.support.utils.UriUtils

/**
 * 提交问诊单
 */
class InquirySubmitActivity : IFragmentReplaceActivity() {
    override fun createFragment(): Fragment {
        return InquirySubmitFragment.newInstance(getUrl())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // InquirySubmitFragment.REQUEST_CODE：Matisse 选择图片的请求码
        if (resultCode == RESULT_OK && requestCode == InquirySubmitFragment.REQUEST_CODE) {
            val selected = Matisse.obtainResult(data)
            if (selected != null && selected.isNotEmpty()) {
                // Collected as CharSequence and converted to String when handed over, since
                // addPictureToList receives strings.
                val list: MutableList<CharSequence?> = ArrayList()
                for (uri in selected) {
                    val path = UriUtils.getRealPath(uri)
                    // Null, empty and literal "null" paths are skipped.
                    if (!path.isNullOrEmpty() && path != "null") {
                        list.add(path)
                    }
                }
                val fragment = mReplaceFragment
                // Skipped when no paths survive or the hosted fragment is of another type.
                if (list.isNotEmpty() && fragment is InquirySubmitFragment) {
                    fragment.addPictureToList(list.map { it.toString() })
                }
            }
        }
    }

    override fun initView() {
        setTitle2("问诊单提交")
        replaceContent()
    }
}
