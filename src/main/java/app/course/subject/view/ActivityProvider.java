package app.course.subject.view;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

/**
 * Members match the same-named Activity members, so an Activity can implement it by declaration
 * alone.
 */
public interface ActivityProvider {

    <T extends View> T findViewById(@IdRes int id);

    String getString(@StringRes int resId);

    Resources getResources();

    FragmentManager getSupportFragmentManager();
}
