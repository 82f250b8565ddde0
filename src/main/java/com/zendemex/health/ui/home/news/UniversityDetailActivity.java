package com.zendemex.health.ui.home.news;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zendemex.health.bean.UniversityFeedBean;

/**
 * The page of one news item (extra contentId, or the content_bean of a feed row): startType 0 shows it as a video, any other type as an
 * article with pictures.
 */
public class UniversityDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState != null) {
            return;
        }
        String contentId = String.valueOf(getIntent().getSerializableExtra("contentId"));
        // The article list hands on the tapped row's content instead (UniversityFragment).
        UniversityFeedBean.ListBean.ContentBean content = getIntent().getParcelableExtra("content_bean");
        if (content != null) {
            contentId = content.getContentId();
        }
        int startType = getIntent().getIntExtra("startType", 2);
        Fragment fragment = startType == 0
                ? UniversityDetailVideoFragment.loadTestStatus(contentId)
                : UniversityDetailNormalFragment.loadTestStatus(contentId);
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }
}
