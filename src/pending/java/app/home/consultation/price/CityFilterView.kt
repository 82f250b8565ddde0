/*
 * Shows a two-level popup, a province list and the city list of the chosen province, and on
 * confirm sends the selected province and city codes to each fragment as a filter map. initView
 * must run before showTopDialog because the activity, anchor and popup are lateinit. Selection
 * lives in hadSelect flags on the beans themselves. Picking a province clears its cities' flags
 * and swaps the city list, and confirm reads the flags back from both adapters.
 */
package app.home.consultation.price

import com.zendemex.health.ui.home.consultation.ConsultationFragment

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

class CityFilterView {

    private lateinit var mActivity: Activity
    private lateinit var popWindow: CustomPopWindow

    /**
     * Both adapters are lazy so they are created with mActivity only after initView has set it.
     */
    private val hotCityAdapter: HotCityAdapter by lazy { HotCityAdapter(mActivity) }
    private val locationAdapter: LocationCityAdapter by lazy { LocationCityAdapter(mActivity) }
    private lateinit var line: View
    private var fragments: MutableList<ConsultationFragment> = ArrayList()

    fun initView(mActivity: Activity,line: View, fragments: MutableList<ConsultationFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_consultation_detail_city)
            .create()
    }

    fun showTopDialog(cityList: List<CityArrayBean>) {
        val recyclerHot = popWindow.contentView.findViewById<RecyclerView>(R.id.recycler_hot_city)
        val recycler2 = popWindow.contentView.findViewById<RecyclerView>(R.id.recycler_city2)

        recyclerHot.layoutManager = LinearLayoutManager(mActivity)
        recyclerHot.adapter = hotCityAdapter

        recycler2.layoutManager = LinearLayoutManager(mActivity)
        recycler2.adapter = locationAdapter
        hotCityAdapter.setItems(cityList)
        hotCityAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(unusedInt: Int, itemView: View?, position: Int) {
                for (city in cityList) {
                    city.hadSelect = false
                }
                cityList[position].hadSelect = true

                // A province switch therefore always starts with no city selected, which confirm
                // rejects until a city is tapped.
                for (cityBean in cityList[position].cities) {
                    cityBean.hadSelect = false
                }
                hotCityAdapter.notifyDataSetChanged()
                // The city adapter now shows this province's own cities list, so flags set through
                // locationAdapter.items land on these beans.
                locationAdapter.setItems(cityList[position].cities)
            }
        })

        // Initially lists the first province's cities even though no province is flagged; cityList
        // must be non-empty.
        locationAdapter.setItems(cityList.get(0).cities)
        locationAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(unusedInt: Int, itemView: View?, position: Int) {
                // Reads the adapter's current items rather than a captured list, so it follows
                // whichever province's cities are showing.
                for (location in locationAdapter.items) {
                    location.hadSelect = false
                }
                locationAdapter.items[position].hadSelect = true
                locationAdapter.notifyDataSetChanged()
            }
        })

        popWindow.contentView.findViewById<Button>(R.id.button_reset).setOnClickListener {

            // Reset sets no default, so confirming right after sends empty province and city
            // codes.
            for (city in hotCityAdapter.items) {
                city.hadSelect = false
            }

            for (location in locationAdapter.items) {
                location.hadSelect = false
            }

            hotCityAdapter.notifyDataSetChanged()
            locationAdapter.notifyDataSetChanged()
        }

        popWindow.contentView.findViewById<Button>(R.id.button_sure).setOnClickListener {

            var provinceCode = ""
            var cityCode = ""
            for (city in hotCityAdapter.items) {
                if (city.hadSelect==true) {
                    provinceCode = city.code
                }
            }
            // If several entries are flagged, the last one wins for both codes.
            for (location in locationAdapter.items) {
                if (location.hadSelect==true) {
                    cityCode = location.code.toString()
                }
            }

            // A province without a city is rejected
            if (StringUtils.isNotEmpty(provinceCode)) {
                // With no province selected the check is skipped, so both empty codes go through;
                // with a province but no city, the toast shows and the popup stays open.
                if (StringUtils.isEmpty(cityCode)) {
                    UIToast.show(mActivity, "没有选择城市")
                    return@setOnClickListener
                }
            }

            // Keys are "province" and "cityCode"; unselected values are empty strings.
            val map = HashMap<String,String>()
            map["province"] = provinceCode
            map["cityCode"] = cityCode

            for (fragment in fragments) {
                fragment.setFilter(map)
            }

            // Dismissed only after every fragment has received the map.
            popWindow.dismiss()
        }

        popWindow.showAsDropDown(line, 0, 0)

    }

}
