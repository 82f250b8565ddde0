package com.zendemex.health.ui.course

import android.os.Bundle
import app.login.LoginGuard
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.base.ITabCardFragment

/**
 * The course list as a card page: the container, business id and scheme it was opened with come in its arguments.
 */
class CourseFragment : ITabCardFragment() {

    override fun isLogin(openLogin: Boolean): Boolean =
        if (openLogin) LoginGuard.isLoggedIn(requireActivity(), 0) else CurrentData.getInstance().isLogin

    companion object {
        fun newInstance(containerId: String?, appBusinessId: String?, originScheme: String?): CourseFragment {
            return CourseFragment().apply {
                arguments = Bundle().apply {
                    putString("containerId", containerId)
                    putString(KEY_APP_BUSINESS_ID, appBusinessId)
                    putString(KEY_ORIGIN_URL, originScheme)
                }
            }
        }
    }
}
