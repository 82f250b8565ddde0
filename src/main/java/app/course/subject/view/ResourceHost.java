package app.course.subject.view;

import android.content.res.Resources;

import androidx.annotation.StringRes;

/**
 * The resource-only members of ActivityProvider, with no view or fragment access.
 */
public interface ResourceHost {

    Resources getResources();

    String getString(@StringRes int resId);
}
