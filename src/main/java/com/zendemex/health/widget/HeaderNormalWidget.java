/*
 * Builds a vertical header in code, with a bold 18sp title above a 56dp-high author row, each
 * inset 16dp on both sides with a 16dp gap above it. setContent fills both rows from one
 * UniversityFeedNormalBean. The CompositeDisposable and LoadingListener are kept in public fields
 * through their setters for callers to share.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.health.bean.UniversityFeedNormalBean;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class HeaderNormalWidget extends LinearLayout {

    public NormalAuthorWidget authorWidget;

    public TextView titleView;

    /**
     * All constructors chain into the three-argument one, so each builds the same child views.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public HeaderNormalWidget(Context context) {
        this(context, null);
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    public CompositeDisposable disposables;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public HeaderNormalWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public HeaderNormalWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        // The 16dp side inset is converted to pixels for the device density once and reused as the
        // left and right margin of both rows.
        int pad = UIUtils.dp2px(context, 16);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(18);
        // Fake bold thickens the strokes through the paint instead of switching to a bold
        // typeface.
        titleView.getPaint().setFakeBoldText(true);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.leftMargin = pad;
        titleLayoutParams.rightMargin = pad;
        titleLayoutParams.topMargin = UIUtils.dp2px(context, 16);
        addView(titleView, titleLayoutParams);

        authorWidget = new NormalAuthorWidget(context);
        // The author row has a fixed height instead of wrapping its content, so the header is the
        // title's height plus 16 + 16 + 56 = 88dp.
        LayoutParams authorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dp2px(context, 56));
        authorLayoutParams.leftMargin = pad;
        authorLayoutParams.rightMargin = pad;
        authorLayoutParams.topMargin = UIUtils.dp2px(context, 16);
        addView(authorWidget, authorLayoutParams);
    }

    /**
     * Expects a non-null bean. The title goes straight to the TextView, and the author and time
     * are passed together to the author row.
     */
    public void setContent(UniversityFeedNormalBean template){
        titleView.setText(template.getTitle());
        authorWidget.setInfo(template.getAuthor(),template.getTime());
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public LoadingListener loadingListener;

    private void releaseResources(){
    }

    public void onLoadingEnd(){
    }

    /**
     * Replaces the stored reference only; the previous CompositeDisposable is neither disposed nor
     * cleared here.
     */
    public void setDisposables(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    public interface LoadingListener{
        void onLoad();
    }
}
