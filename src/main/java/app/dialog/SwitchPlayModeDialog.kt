/*
 * Shows a bottom sheet for picking one of three audio quality modes and saves the choice under the
 * "Music_Mode" key in UserDefaults. onCreate sizes the window to the full screen width, binds the
 * lazily created adapter to the recycler list, adds the three options, and marks the saved one as
 * selected. A tap saves the tapped option's name and dismisses the dialog.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.init
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.DeviceUtil
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.adapter.PlayTimeAdapter
import com.zendemex.health.bean.PlayTimeBean

class SwitchPlayModeDialog(mContext: Context) : BaseDialog(mContext, R.style.BaseDialog) {

    private val timeListAdapter by lazy {
        PlayTimeAdapter(mContext)
    }

    val timeList = java.util.ArrayList<PlayTimeBean>()

    override fun initView() {

    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_switch_play_mode)

        val window: Window? = window

        if (window != null) {
            val lp: WindowManager.LayoutParams = window.attributes

            lp.y = 0 //新位置Y坐标
            // Width is the full screen width in pixels, and gravity BOTTOM with CENTER_HORIZONTAL
            // pins the sheet to the bottom edge.
            lp.width = DeviceUtil.getScreenSize(context).widthPixels // 宽度
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) // 根据x，y坐标设置窗口需要显示的位置
            window.attributes = lp // 将属性设置给窗口
        }

        val timeRecyclerView = findViewById<RecyclerView>(R.id.recycler_list)

        // the dialog's own context field, not getContext(), holds the hosting activity
        timeRecyclerView.init(mContext as Activity, timeListAdapter, 0)

        timeListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(id: Int, itemView: View?, position: Int) {
                // The position indexes timeList directly, which works only because timeList is the
                // same list in the same order that is given to the adapter below.
                UserDefaults.getInstance().setValue("Music_Mode",timeList[position].name)
                dismiss()
            }
        })

        timeList.add(PlayTimeBean("普通音质",false))
        timeList.add(PlayTimeBean("高品质音质",false))
        timeList.add(PlayTimeBean("无损音质",false))

        // When nothing is saved, the default "高品质音质" selects index 1; a stored value other than
        // the three names leaves every option unselected.
        when(UserDefaults.getInstance().getValue("Music_Mode","高品质音质")){
            "普通音质"->{
                timeList[0].setHadSelect(true)
            }
            "无损音质"->{
                timeList[2].setHadSelect(true)
            }
            "高品质音质"->{
                timeList[1].setHadSelect(true)
            }
        }

        timeListAdapter.setItems(timeList)

    }

    override fun initListener() {

    }
}
