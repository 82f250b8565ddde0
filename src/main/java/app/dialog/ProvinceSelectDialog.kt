/*
 * Shows a bottom-anchored dialog for picking a province, then a city, then optionally a district,
 * one level at a time. The lower list (provinceListAdapter) offers the children of the last
 * choice. The upper row (selectProvinceAdapter) holds the chosen path, ending in a "请选择..."
 * placeholder for the next level. positionLevel1 to positionLevel3 are indices into provinces, its
 * cityList and that city's districtList, and populateLevel rebuilds both lists from them, so they
 * must be set before it runs. On dismiss the placeholder is dropped and the rest of the path goes
 * to the callback given to setSelectCallback.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.base.BaseDialog
import app.util2.init
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.DeviceUtil
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.ws.adapter.ProvinceListAdapter
import com.zendemex.ws.adapter.SelectProvinceAdapter
import com.zendemex.ws.bean.ProvinceCityDistrictParse
import com.zendemex.ws.bean.ProvinceParser

/**
 * 用途：选择 省、市、县(区)，逐级依次选择
 */
class ProvinceSelectDialog(mContext: Context, private val provinces: List<ProvinceParser>, private val selectedItems: List<ProvinceCityDistrictParse>, private var showDistrict: Boolean = true
) :
    BaseDialog(mContext, R.style.BaseDialog) {

    /**
     * Feeds recycler_select with the chosen path, one entry per level, whose last entry may be a
     * placeholder for the level still to pick.
     */
    private val selectProvinceAdapter: SelectProvinceAdapter by lazy { SelectProvinceAdapter(mContext) }
    /**
     * Feeds recycler_list with the candidates of one level. They are added in source-list order,
     * so a clicked position is also the index into provinces, cityList or districtList.
     */
    private val provinceListAdapter: ProvinceListAdapter by lazy { ProvinceListAdapter(mContext) }

    /**
     * Receives the path from dismiss. A finished pick gives [province, city, district] with
     * showDistrict true, or [province, city] with it false. An early close gives whatever levels
     * were picked so far, possibly none.
     */
    private var selectCallback: ((MutableList<ProvinceCityDistrictParse>) -> Unit)? = null

    fun setSelectCallback(callback: ((MutableList<ProvinceCityDistrictParse>) -> Unit)?) {
        selectCallback = callback
    }

    /**
     * Runs for the close button and after the last level is picked; the callback fires before
     * super.dismiss.
     */
    override fun dismiss() {
        // 去掉 "请选择..." 占位项后回传已选结果
        // From the end, so a removal doesn't shift the entries still to be checked.
        selectProvinceAdapter.data.indices.reversed().forEach { index ->
            if (selectProvinceAdapter.data[index].name?.contains("请") == true) {
                selectProvinceAdapter.removeItem(index)
            }
        }
        // toMutableList passes a new list, so later changes to the adapter data do not reach the
        // caller's list.
        selectCallback?.invoke(selectProvinceAdapter.data.toMutableList())
        super.dismiss()
    }

    override fun onClick(v: View?) {}

    override fun onShow() {}
    override fun onHide() {}
    override fun onRelease() {}

    /**
     * -1 means nothing is chosen at that level; populateLevel reads these as indices for every
     * level up to the one it is given.
     */
    private var positionLevel1 = -1
    private var positionLevel2 = -1
    private var positionLevel3 = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_province)
        // Stretches the dialog to the full screen width and pins it to the bottom edge.
        window?.let {
            val attr = it.attributes
            attr.y = 0  // 距离显示在底部
            attr.width = DeviceUtil.getScreenSize(context).widthPixels
            it.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM) //显示在底部
            it.attributes = attr
        }
        // Both casts need the dialog to be built with an Activity context; any other Context
        // throws ClassCastException here.
        findViewById<RecyclerView>(R.id.recycler_select).init(mContext as Activity, selectProvinceAdapter)
        findViewById<RecyclerView>(R.id.recycler_list).init(mContext as Activity, provinceListAdapter, 1)
        // 关闭按钮
        findViewById<ImageButton>(R.id.btn_delete).setOnClickListener {
            dismiss()
        }

        // Restores an earlier pick: entry 0 gives the province, entry 1 the city and entry 2 the
        // district, each matched by id inside the level above it.
        if (selectedItems.isNotEmpty()) {
            val proId = selectedItems[0].provinceId
            // 初始化一级显示哪个值
            for (i in 0 until provinces.size) {
                val provinceId = provinces[i].provinceId
                if (proId != null && provinceId == proId) {
                    positionLevel1 = i
                    break
                }
            }
            // Loads the cities of the matched province and a path of [province, placeholder]; the
            // branches below build on this.
            populateLevel(1)
            // 初始化二级显示哪个值
            if (selectedItems.size == 2) {
                val cityId = selectedItems[1].cityId
                for (i in 0 until provinces[positionLevel1].cityList.size) {
                    val city = provinces[positionLevel1].cityList[i].cityId
                    if (cityId != null && city == cityId) {
                        positionLevel2 = i
                        break
                    }
                }
                populateLevel(2)
            } else if (selectedItems.size == 3 && showDistrict) {
                // 初始化二级显示哪个值
                val cityId = selectedItems[1].cityId
                for (i in 0 until provinces[positionLevel1].cityList.size) {
                    val city = provinces[positionLevel1].cityList[i].cityId
                    if (cityId != null && city == cityId) {
                        positionLevel2 = i
                        break
                    }
                }
                // 初始化三级显示哪个值
                val districtId = selectedItems[2].districtId
                for (i in 0 until provinces[positionLevel1].cityList[positionLevel2].districtList.size) {
                    val district = provinces[positionLevel1].cityList[positionLevel2].districtList[i].districtId
                    if (districtId != null && district == districtId) {
                        positionLevel3 = i
                        break
                    }
                }
                // Level 3 only rebuilds the path row, so the lower list keeps the cities loaded by
                // populateLevel(1). With showDistrict false, a three-entry selection skips this
                // branch and stays at the city list.
                populateLevel(3)
            }
        } else {
            // 第一级显示
            val items = mutableListOf<ProvinceCityDistrictParse>()
            // With nothing preselected the lower list starts with the provinces as level-1 items.
            provinces.forEach {
                items.add(ProvinceCityDistrictParse(it.name, it.provinceId, null, null, 1))
            }
            provinceListAdapter.setOrAppendItems(true, items)
        }
        // recycler_list 点击事件
        provinceListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewType: Int, itemView: View?, position: Int) {
                val item = provinceListAdapter.getItem(position)
                // The item's level tells which source list the position indexes, since
                // recycler_list holds one level at a time.
                when (item.level) {
                    1 -> {
                        positionLevel1 = position
                        populateLevel(item.level)
                    }
                    2 -> {
                        positionLevel2 = position
                        populateLevel(item.level)
                        // Without districts the city is the last level. dismiss strips the
                        // "请选择县(区)" placeholder that populateLevel(2) just added, so the callback
                        // gets [province, city].
                        if (!showDistrict) {
                            dismiss()
                        }
                    }
                    // District clicks do nothing when showDistrict is false.
                    3 -> if (showDistrict) {
                        positionLevel3 = position
                        populateLevel(item.level)
                        dismiss()
                    }
                }
            }
        })
        // recycler_select 点击事件
        selectProvinceAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewType: Int, itemView: View?, position: Int) {
                val item = selectProvinceAdapter.getItem(position)
                when (item.level) {
                    // Clicking the province in the path row starts over: provinces are listed
                    // again, the path row is hidden and emptied, and all three positions go back
                    // to -1.
                    1 -> {
                        // 显示第一级菜单
                        val items = mutableListOf<ProvinceCityDistrictParse>()
                        provinces.forEach {
                            items.add(ProvinceCityDistrictParse(it.name, it.provinceId, null, null, 1))
                        }
                        provinceListAdapter.setOrAppendItems(true, items)
                        setSelectViewVisible(false)

                        positionLevel1 = -1
                        positionLevel2 = -1
                        positionLevel3 = -1
                        selectProvinceAdapter.clear()
                    }
                    2 -> {
                        // Clicking the real city reopens its district list and drops any picked
                        // district; clicking the city placeholder does nothing. Level-3 path
                        // entries have no click action.
                        if (item.name?.contains("请") != true) {
                            positionLevel3 = -1
                            populateLevel(2)
                        }
                    }
                }
            }
        })
    }

    // 按级别刷新候选列表和已选项
    private fun populateLevel(level: Int) {
        // Each branch replaces the whole path row rather than editing it, so the row always ends
        // at the given level. Levels 1 and 2 also load the next level's candidates and set a
        // placeholder with a matching title; level 3 changes only the path row.
        setSelectViewVisible(true)
        when (level) {
            1 -> {
                val province = provinces[positionLevel1]
                // 显示二级菜单
                val items = mutableListOf<ProvinceCityDistrictParse>()
                province.cityList.forEach {
                    items.add(ProvinceCityDistrictParse(it.name, it.provinceId, it.cityId, null, 2))
                }
                provinceListAdapter.setOrAppendItems(true, items)
                // 显示已选的二级菜单
                val selectItem = mutableListOf<ProvinceCityDistrictParse>()
                selectItem.add(ProvinceCityDistrictParse(province.name, province.provinceId, null, null, 1))
                // This placeholder, like the one at level 3, holds no ids, and dismiss finds it
                // only by the "请" in its name.
                selectItem.add(ProvinceCityDistrictParse("请选择城市", null, null, null, 2))
                selectProvinceAdapter.setOrAppendItems(true, selectItem)
                findViewById<AppCompatTextView>(R.id.tv_city_title).text = "请选择城市"
            }
            2 -> {
                val province = provinces[positionLevel1]
                // city
                val city = provinces[positionLevel1].cityList[positionLevel2]
                // 显示三级菜单
                val items = mutableListOf<ProvinceCityDistrictParse>()
                city.districtList.forEach {
                    // District candidates carry no provinceId; the path entries built below take
                    // it from the province instead.
                    items.add(ProvinceCityDistrictParse(it.name, null, it.cityId, it.districtId, 3))
                }
                // Without districts the lower list is left as it was, still showing the cities.
                if (showDistrict) {
                    provinceListAdapter.setOrAppendItems(true, items)
                }
                // 显示已选的三级菜单
                val selectItem = mutableListOf<ProvinceCityDistrictParse>()
                selectItem.add(ProvinceCityDistrictParse(province.name, province.provinceId, null, null, 1))
                selectItem.add(ProvinceCityDistrictParse(city.name, province.provinceId, city.cityId, null, 2))
                selectItem.add(ProvinceCityDistrictParse("请选择县(区)", null, null, null, 3))
                selectProvinceAdapter.setOrAppendItems(true, selectItem)

                findViewById<AppCompatTextView>(R.id.tv_city_title).text = "请选择县(区)"
            }
            3 -> {
                val province = provinces[positionLevel1]
                // city
                val city = provinces[positionLevel1].cityList[positionLevel2]
                // district
                val district = provinces[positionLevel1].cityList[positionLevel2].districtList[positionLevel3]
                // 显示已选的三级菜单
                val selectItem = mutableListOf<ProvinceCityDistrictParse>()
                selectItem.add(ProvinceCityDistrictParse(province.name, province.provinceId, null, null, 1))
                selectItem.add(ProvinceCityDistrictParse(city.name, province.provinceId, city.cityId, null, 2))
                selectItem.add(ProvinceCityDistrictParse(district.name, province.provinceId, city.cityId, district.districtId, 3))
                selectProvinceAdapter.setOrAppendItems(true, selectItem)
            }
        }
    }

    /**
     * Shows or hides the path row together with its divider and title.
     */
    private fun setSelectViewVisible(visible: Boolean) {
        if (visible) {
            findViewById<RecyclerView>(R.id.recycler_select).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_city_title).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recycler_select).visibility = View.GONE
            findViewById<View>(R.id.view_line).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_city_title).visibility = View.GONE

        }
    }
}
