package com.zendemex.health.ui.home.news;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The page of one news item (extra contentId): startType 0 shows it as a video, any other type as an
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
        int startType = getIntent().getIntExtra("startType", 2);
        Fragment fragment = startType == 0
                ? UniversityDetailVideoFragment.loadTestStatus(contentId)
                : UniversityDetailNormalFragment.loadTestStatus(contentId);
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }
}
