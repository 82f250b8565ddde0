/*
 * Hosts a single fragment chosen by a type string passed in the intent extra "commonfrg_type".
 * start() launches the activity with that type, onInitData reads it with "informlist" as the
 * default, and onInitView maps it to a fragment and swaps that fragment into R.id.container. The
 * chosen fragment is kept in currentFragment so onActivityResult can tell the psychological test
 * home fragment to refresh after a result comes back OK.
 */
package com.zendemex.health.ui.more;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.ui.circle.CircleFragment;
import com.zendemex.health.ui.home.consultation.ConsultationChatTalkFragment;
import com.zendemex.health.ui.home.news.UniversitySortFragment;
import com.zendemex.health.ui.home.psychological.PsychologicalTestHomeFragment;
import com.zendemex.health.ui.mooddiary.MoodDiaryRecordFatherFragment;

public class CommonFragmentActivity extends IActivity {
    public String fragmentType = "";
    public Fragment currentFragment = null;
    /**
     * The hosted fragment is told to refresh only for results that carry this request code
     * together with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1013;

    /**
     * The type must match a case in onInitView, otherwise the activity opens with no fragment.
     */
    public static void start(Context mContext, String type) {
        Intent intent = new Intent(mContext, CommonFragmentActivity.class);
        intent.putExtra("commonfrg_type", type);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onFindView() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onRequestData() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks are only reported to the analytics helper, and no view handles them here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // instanceof is false for null, so a missing fragment or any other fragment type
            // ignores the result.
            if (currentFragment != null && currentFragment instanceof PsychologicalTestHomeFragment) {
                ((PsychologicalTestHomeFragment) currentFragment).refreshFromDetail();
            }
        }
    }

    @Override
    public boolean onInitData() {
        // A missing extra falls back to "informlist", which opens UniversitySortFragment.
        fragmentType = getIntentExtra("commonfrg_type", "informlist");
        return super.onInitData();
    }

    @Override
    public void onInitView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        // An empty type returns before any fragment is added, and the transaction begun above is
        // never committed.
        if (TextUtils.isEmpty(fragmentType)) {
            return;
        }
        switch (fragmentType) {
            case "moodfrg":
                currentFragment = MoodDiaryRecordFatherFragment.Companion.create();
                break;
            case "consultfg":
                // The consult and listener types share one fragment class, passing 0 or 1 to
                // choose the variant.
                currentFragment = ConsultationChatTalkFragment.Companion.newInstance(0);
                break;
            case "listenerfg":
                currentFragment = ConsultationChatTalkFragment.Companion.newInstance(1);
                break;
            case "psychologicalfg":
                currentFragment = PsychologicalTestHomeFragment.Companion.newInstance(0);
                break;
            case "circlefrg":
                currentFragment = new CircleFragment();
                break;
            case "informlist":
                currentFragment = UniversitySortFragment.newInstance();
                break;
            default:
                // An unknown type leaves currentFragment null, so the check below skips the commit
                // and the container stays empty.
                break;
        }

        if (currentFragment != null) {
            beginTransaction.replace(R.id.container, currentFragment);
            // commitAllowingStateLoss commits even after the activity state has been saved, at the
            // cost of the change being lost if that saved state is later restored.
            beginTransaction.commitAllowingStateLoss();
        }
    }


    @Override
    public int getContentView() {
        return R.layout.activity_add_fragment;
    }

}
