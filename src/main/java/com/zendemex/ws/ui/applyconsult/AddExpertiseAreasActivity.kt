/*
 * Hosts a two-page navigation graph in the fragment2 container, going from
 * AddExpertiseAreasFragment to AddExpertiseAreasChildFragment, and handles back presses and
 * submission around it. A back press on the first page closes the activity, while on the child
 * page revertList runs before navigating up. The shared ApplyViewModel loads data through
 * onRequestData. Once submitSuccess emits true, an update_my_resume event is posted and the
 * activity closes. start is the entry point from another activity.
 */
package com.zendemex.ws.ui.applyconsult

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import app.health.util.HealthLog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.ui.applyconsult.ApplyViewModel
import com.zendemex.ws.ui.service.setTwoPageGraph
import org.greenrobot.eventbus.EventBus

class AddExpertiseAreasActivity :IActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_add_expertise_areas
    }

    /**
     * Set in initView, so onRequestData and initViewModelAction must run after it or the lateinit
     * access throws.
     */
    private lateinit var mViewModel: ApplyViewModel

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(ApplyViewModel::class.java)
        setTwoPageGraph(R.id.fragment2, AddExpertiseAreasFragment::class.java, AddExpertiseAreasChildFragment::class.java,
            R.id.action_addExpertiseAreasFragment_to_addExpertiseAreasChildFragment)

        findViewById<TopNavigationWidgets>(R.id.top).backButton.setOnClickListener { v ->
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    override fun onBackPressed() {
        // The nav host's primaryNavigationFragment is the destination on screen. It is null if
        // fragment2 is not found, which sends control to the else branch.
        val fragment =  supportFragmentManager.findFragmentById(R.id.fragment2)?.childFragmentManager?.primaryNavigationFragment

        HealthLog.error("dev--","fragment  $fragment")
        if (fragment is AddExpertiseAreasFragment){
            super.onBackPressed()
        }else {
            onSupportNavigateUp1(fragment)
        }

    }

    // Lets the child fragment save before navigating up
    private fun onSupportNavigateUp1(fragment: Fragment?) {
        if (fragment is AddExpertiseAreasChildFragment){
            fragment.revertList()
        }
        // Its Boolean result is ignored, so if there is nothing to pop the press has no further
        // effect.
        onSupportNavigateUp()
    }

    override fun onRequestData() {
        mViewModel.requestData()
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, R.id.fragment2)
        return navController.navigateUp()
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        mViewModel.submitSuccess().observe(this, Observer {
            if (it){
                EventBus.getDefault().post(EventBusBean(EventBusTypes.update_my_resume))
                // Only a true emission finishes the activity; false leaves the screen open.
                finish()
            }
        })
    }


    companion object{
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    AddExpertiseAreasActivity::class.java
                )
            )
        }
    }

}
