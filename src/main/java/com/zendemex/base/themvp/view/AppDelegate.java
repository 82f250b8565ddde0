/*
 * Base view delegate that subclasses give a layout id. Once an activity is attached, it finds
 * views in that activity and caches them by id. initActivity must run before any lookup, click
 * wiring, toast or alpha change, since all of them go through the stored activity.
 */
package com.zendemex.base.themvp.view;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zendemex.base.R;

public abstract class AppDelegate implements IDelegate {

    private int rootLayoutId;
    private View rootView;
    protected final SparseArray<View> mViews = new SparseArray<>();
    public AppCompatActivity activity;

    @Override
    public void create(LayoutInflater inflater, ViewGroup parent) {
        // Only records the subclass layout id; the inflater and parent are not used, and the root
        // view is set later in initActivity.
        rootLayoutId = getRootLayoutId();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public abstract int getRootLayoutId();

    @Override
    public int getLayoutId() {
        return rootLayoutId;
    }

    @Override
    public void initActivity(AppCompatActivity activity) {
        this.activity = activity;
        View decorView = activity.getWindow().getDecorView();

        // The root view is whatever view has the content id under the window's decor view.
        rootView = decorView.findViewById(R.id.content);
    }

    @Override
    public void initWidget() {
    }

    // Views looked up by id are cached in mViews
    private <T extends View> T bindView(int id) {
        // A cache hit skips the activity search; a miss searches the activity and stores the
        // result under that id.
        View view = mViews.get(id);
        if (view == null) {
            view = activity.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T get(int id) {
        return bindView(id);
    }

    /**
     * A null varargs array does nothing; each id is resolved through the cache, so ids must exist
     * in the activity.
     */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            get(id).setOnClickListener(listener);
        }
    }

    public void toast(CharSequence content) {
        Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 网络问题等重试时候的点击事件
     */
    public void onRetryBtnClick() {

    }

    public void setAlpha(int alpha) {
        // Maps a 0–255 alpha onto the 0–1 view range, so 255 gives 1.0 and 128 gives about 0.50.
        bindView(R.id.view_line).setAlpha(alpha / 255f);
    }
}
