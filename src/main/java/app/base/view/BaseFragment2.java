/*
 * Base implementation of FragmentLifecycle that works directly on a host activity. onCreateView
 * records the subclass's layout id. attach stores the activity and its content view. View lookups
 * then go through the activity with a per-id cache. attach must run before any lookup, toast or
 * setLineAlpha call, since they all use the stored activity.
 */
package app.base.view;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zendemex.base.R;

public abstract class BaseFragment2 implements FragmentLifecycle {

    public int layoutId;
    public AppCompatActivity activity;
    public View contentView;
    /**
     * Keyed by view id and filled on the first lookup of each id; a null result is stored but
     * looked up again, since get still returns null.
     */
    public final SparseArray<View> viewCache = new SparseArray<>();

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container) {
        layoutId = provideLayoutId();
    }

    public void setLineAlpha(int alpha) {
        // Maps the 0-255 range to the view's 0-1 alpha, so 128 gives about 0.5.
        findCachedView(R.id.view_line).setAlpha(alpha / 255f);
    }

    @Override
    public View getView() {
        return contentView;
    }

    // 获取layoutId
    @Override
    public int getLayoutId() {
        return layoutId;
    }

    public abstract int provideLayoutId();

    public void onResume() {}

    @Override
    public void onDestroy() {}

    //对当前容器进行处理
    @Override
    public void attach(AppCompatActivity activity) {
        this.activity = activity;
        this.contentView = this.activity.getWindow().getDecorView().findViewById(R.id.content);
    }

    private <T extends View> T findCachedView(int viewId) {
        View cachedView = viewCache.get(viewId);
        if (cachedView == null) {
            cachedView = activity.findViewById(viewId);
            viewCache.put(viewId, cachedView);
        }
        return (T) cachedView;
    }

    public <T extends View> T findView(int viewId) {
        return findCachedView(viewId);
    }

    public void setClickListeners(View.OnClickListener listener, int... ints) {
        // A null varargs array is ignored rather than iterated.
        if (ints == null) {
            return;
        }
        for (int i: ints) {
            findView(i).setOnClickListener(listener);
        }
    }

    public void showToast(CharSequence text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

}
