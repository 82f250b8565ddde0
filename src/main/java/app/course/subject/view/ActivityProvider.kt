package app.course.subject.view

import android.content.res.Resources
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager

/**
 * Members match the same-named Activity members, so an Activity can implement it by declaration
 * alone.
 */
interface ActivityProvider {

    fun <T : View> findViewById(@IdRes id: Int): T

    fun getString(@StringRes resId: Int): String

    fun getResources(): Resources

    fun getSupportFragmentManager(): FragmentManager
}
