/*
 * Builds a filter panel dialog whose selections collect into a string map and are handed to a
 * caller-supplied action when the filter button is pressed. setData fills the container with one
 * FilterFlowItemView per available option group, currently only gender, and each view's selection
 * callback writes into mParameterMap. The reset button clears that map and calls reSet on every
 * view kept in mFilterViewList. setData and addFilterAction touch views bound in onCreate, so both
 * must run after the dialog has been created.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultantFilterBean
import com.zendemex.health.bean.FilterKeyTextItemBean
import com.zendemex.health.ui.home.consultation.widget.FilterFlowItemView

class ConsultantFilterDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private lateinit var mRootView: LinearLayout
    private lateinit var mContainerView: LinearLayout
    private lateinit var mResetView: AppCompatButton
    private lateinit var mFilterView: AppCompatButton

    /**
     * Holds each filter view created by setData so the reset button can reach all of them.
     */
    private var mFilterViewList: ArrayList<FilterFlowItemView<*>> = arrayListOf()
    /**
     * Selected values keyed by request parameter name; setData only ever writes the "gender" key.
     */
    private var mParameterMap = hashMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_consultant_filter)

        mContainerView = findViewById(R.id.ll_container)
        mRootView = findViewById(R.id.rootView)
        mContainerView = findViewById(R.id.ll_container)
        mResetView = findViewById(R.id.btn_reset)
        mFilterView = findViewById(R.id.btn_filter)

        // The minimum height comes from getWindowHeight, which is defined outside this class.
        mRootView.minimumHeight = getWindowHeight()
        mRootView.setPadding(0, 0, 0, 0)

        bindResetListener()
    }

    private fun bindResetListener() {
        mResetView.setOnClickListener {
            // The map is cleared before the views are reset, so pressing filter right after reset
            // passes an empty map.
            mParameterMap.clear()
            mFilterViewList.forEach { item ->
                item.reSet()
            }
        }
    }

    override fun initData() {
    }

    override fun initView() {
        val window: Window? = window
        if (window != null) {
            val lp: WindowManager.LayoutParams = window.attributes
            // Gravity END together with full height places the dialog along the right edge of the
            // window.
            val offset = getWindowOffset(context, 0f)
            lp.y = offset //新位置Y坐标
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT //新高度
            window.setGravity(Gravity.END)
            window.attributes = lp
            window.decorView.setPadding(0, 0, 0, 0)
            window.decorView.minimumHeight = getWindowHeight()
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    fun setData(data: ConsultantFilterBean) {
        mContainerView.removeAllViews()
        if (!data.sexArray.isNullOrEmpty()) {
            // A gender chosen earlier is passed back as the preset selection, so rebuilding the
            // panel keeps it; otherwise null preselects nothing.
            val check = if (mParameterMap.containsKey("gender")) mParameterMap["gender"].toString() else null
            val sexView = FilterFlowItemView<FilterKeyTextItemBean>(context)
                .setTitle("咨询师性别")
                .setContent(data.sexArray, check, 2) { tagView: String? ->
                    if (!tagView.isNullOrEmpty() && tagView != "null")
                        mParameterMap["gender"] = tagView
                }
            mContainerView.addView(sexView)
            mFilterViewList.add(sexView)
        }


    }

    fun addFilterAction(action: (parameters: Map<String, String>) -> Unit) {
        mFilterView.setOnClickListener {
            // The action receives mParameterMap itself rather than a copy, so a later reset also
            // empties a map the caller has kept.
            action.invoke(mParameterMap)
        }

    }
}
