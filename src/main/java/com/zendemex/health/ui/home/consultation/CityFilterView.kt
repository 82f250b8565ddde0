/*
 * Shows a drop-down popup under an anchor view where the user picks a province and then one of its
 * cities, and sends the chosen codes to a list of fragments. initView stores the activity, anchor
 * and fragments and builds the popup. showTopDialog binds both lists, wires the reset and ensure
 * buttons, then shows the popup. Selection is kept in each bean's hadSelect flag, and every change
 * is followed by notifyDataSetChanged.
 */
package com.zendemex.health.ui.home.consultation

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.view.UIToast
import app.health.util.StringUtils
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.health.R
import com.zendemex.health.adapter.HotCityAdapter
import com.zendemex.health.adapter.LocationCityAdapter
import com.zendemex.health.bean.CityArrayBean
import com.zendemex.health.bean.CityBean

/**
 * Two-level province/city popup. initView must run before showTopDialog, because the lazy
 * adapters read mActivity.
 */
class CityFilterView {

    private val hotCityAdapter by lazy {
        HotCityAdapter(mActivity)
    }
    private val locationAdapter by lazy {
        LocationCityAdapter(mActivity)
    }
    private lateinit var line: View
    private lateinit var popWindow: CustomPopWindow
    /**
     * Replaced by initView. Every fragment in it gets the same filter map when ensure is pressed.
     */
    private var fragments: MutableList<ConsultationFragment> = mutableListOf()
    private lateinit var mActivity: Activity

    fun initView(mActivity: Activity, line: View, fragments: MutableList<ConsultationFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_consultation_detail_city)
            .create()
    }

    /**
     * Binds the adapters and sets all listeners again on each call, so the listeners use this
     * call's cityList. cityList must hold at least one entry, because the city list starts from
     * cityList[0].
     */
    fun showTopDialog(cityList: MutableList<CityArrayBean>) {
        popWindow.view.findViewById<RecyclerView>(R.id.recycler_hot_city).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = hotCityAdapter
        }
        popWindow.view.findViewById<RecyclerView>(R.id.recycler_city2).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = locationAdapter
        }
        hotCityAdapter.setItems(cityList)

        hotCityAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(itemType: Int, itemView: View?, position: Int) {
                // Single selection: clears every province, marks the tapped one, and clears that
                // province's cities so an earlier city pick does not carry over when switching
                // back.
                for (bean in cityList) {
                    bean.hadSelect = false
                }
                cityList[position].hadSelect = true
                for (bean in cityList[position].cities) {
                    bean.hadSelect = false
                }
                hotCityAdapter.notifyDataSetChanged()
                // For example, tapping position 2 shows cityList[2].cities with none of them
                // selected.
                locationAdapter.setItems(cityList[position].cities)
            }
        })
        // Before any tap, the first province's cities are shown even though no province is marked
        // selected.
        locationAdapter.setItems(cityList[0].cities)

        locationAdapter.setOnItemClickListener(object: OnItemClickListener {
            override fun onItemClick(itemType: Int, itemView: View?, position: Int) {
                // Selection is single within the city list currently shown, not across all
                // provinces.
                for (bean in locationAdapter.items) {
                    bean.hadSelect = false
                }
                locationAdapter.items[position].hadSelect = true
                locationAdapter.notifyDataSetChanged()
            }

        })

        popWindow.view.findViewById<Button>(R.id.reset).apply {
            setOnClickListener {
                //重置
                for (bean in hotCityAdapter.items) {
                    bean.hadSelect = false
                }
                for (bean in locationAdapter.items) {
                    bean.hadSelect = false
                }
                // Reset clears the flags in both lists but keeps the currently shown city list.
                hotCityAdapter.notifyDataSetChanged()
                locationAdapter.notifyDataSetChanged()
            }
        }

        popWindow.view.findViewById<Button>(R.id.ensure).apply {
            setOnClickListener {
                var province = ""
                var cityCode = ""
                // If more than one bean is flagged, the last one in list order wins. With none
                // flagged, the value stays an empty string.
                for (bean in hotCityAdapter.items) {
                    if (bean.hadSelect) {
                        province = bean.code
                    }
                }

                for (bean in locationAdapter.items) {
                    if (bean.hadSelect) {
                        cityCode = bean.code.toString()
                    }
                }
                // A province without a city is rejected and the popup stays open. With no province
                // chosen the check passes, so both empty strings are sent.
                if (StringUtils.isNotEmpty(province) && StringUtils.isEmpty(cityCode)) {
                    UIToast.show(mActivity, "没有选择城市")
                    return@setOnClickListener
                }
                val map: HashMap<String, String> = HashMap()
                map.put("province", province)
                map.put("cityCode", cityCode)
                for (fragment in fragments) {
                    fragment.setFilter(map)
                }
                // Dismissed only after every fragment has received the map.
                popWindow.dissmiss()
            }
        }
        popWindow.showAsDropDown(line, 0, 0)
    }
}
