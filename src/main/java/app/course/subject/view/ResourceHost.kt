package app.course.subject.view

import android.content.res.Resources
import androidx.annotation.StringRes

/**
 * The resource-only members of ActivityProvider, with no view or fragment access.
 */
interface ResourceHost {

    val resources: Resources

    fun getString(@StringRes resId: Int): String
}
