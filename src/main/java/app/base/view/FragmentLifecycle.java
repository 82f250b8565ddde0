/*
 * Contract for activity-hosted screen parts: a create step, binding to a host activity, access to
 * the root view and layout id, and teardown.
 */
package app.base.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public interface FragmentLifecycle {

    void onCreateView(LayoutInflater inflater, ViewGroup container);

    void attach(AppCompatActivity activity);

    View getView();

    int getLayoutId();

    void onDestroy();

}
