/*
 * A consultant filter panel that builds one FilterFlowItemView section for each non-empty option
 * group in a ConsultantFilterBean: price range, bookable time, consultant gender, crowd and
 * consultation mode. Every section starts from the current entries in the shared mParameterMap,
 * and its callbacks write the user's choices back into that map. Pressing the filter button
 * validates the price entries, drops crowd and serviceType values that contain "-1", and fills in
 * a default freeType. It then passes the map to the caller's action and hides the panel. The reset
 * button and clearFilterParams empty the map and reset every tracked section, and the panel also
 * resets its sections when it becomes visible with an empty map.
 */
package com.zendemex.health.ui.home.consultation.widget

import com.zendemex.health.bean.FilterGoodAtItemBean
import com.zendemex.health.bean.FilterKeyTextItemBean
import com.zendemex.health.bean.FilterPriceItemBean
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseApplication
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultantFilterBean

/**
 * The layout is inflated in init, so child views such as btn_filter and v_line can be looked up as
 * soon as construction finishes, before setData or the add*Action methods run.
 */
class ConsultantFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : FrameLayout(context, attrs, defStyleAttr) {


    //过滤价格控件
    private var mPriceFilterFlowItemView: FilterFlowItemView<*>? = null

    //过滤条件控件
    private var mFilterViewList = arrayListOf<FilterFlowItemView<*>>()

    /**
     * Holds the selections keyed by parameter name: minPrice, maxPrice, dayTime, dateType,
     * freeType, gender, crowd and serviceType. Section callbacks write into it, setData reads it
     * to restore earlier choices, and getFilterParams and the filter action receive this same
     * instance.
     */
    private var mParameterMap:HashMap<String, String> = hashMapOf()

    /**
     * Inflation must come before setListener, because setListener looks up btn_reset among the
     * inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_consultant_filter, this)
        setListener()
    }

    //绑定重置按钮
    private fun setListener() {
        findViewById<AppCompatButton>(R.id.btn_reset).setOnClickListener {
            //重置条件
            mParameterMap.clear()
            mFilterViewList.forEach {
                it.reSet()
            }
        }
    }

    /**
     * Sections are reset only when the map is empty, so reopening the panel after a filter keeps
     * the chosen values visible. After a clear, reopening returns the sections to their reset
     * state.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        Log.d("mylog", "onVisibilityAggregated isVisible is $isVisible")
        if(isVisible && mParameterMap.isEmpty()){
            //重置条件
            mFilterViewList.forEach {
                it.reSet()
            }
        }
    }

    //提示价格不合理
    private fun checkPrice():Boolean{
        // Returning true means a toast was shown and the filter click must stop. Validation runs
        // only when at least one price key exists, so a map with neither key passes unchanged.
        if(mParameterMap.containsKey("minPrice") || mParameterMap.containsKey("maxPrice")){
            //判断价格是否为空、最低价是否大于最高价
            var minPrice = mParameterMap["minPrice"]
            if(minPrice.isNullOrBlank()) {
                UIToast.show(BaseApplication.mContext, "最低价格不能为空")
                return true
            }
            var maxPrice = mParameterMap["maxPrice"]
            if(maxPrice.isNullOrBlank()) {
                UIToast.show(BaseApplication.mContext, "最高价格不能为空")
                return true
            }
            // A stored "-2" is replaced by the text from the price section's getMinPrice(); the !!
            // relies on setData having built that section.
            if(minPrice == "-2"){
                minPrice = mPriceFilterFlowItemView!!.getMinPrice()
            }
            // This is checked again because the substituted text may be blank even though the
            // stored value was not.
            if(minPrice.isNullOrBlank()) {
                UIToast.show(BaseApplication.mContext, "最低价格不能为空")
                return true
            }
            if(maxPrice == "-2"){
                maxPrice = mPriceFilterFlowItemView!!.getMaxPrice()
            }
            if(maxPrice.isNullOrBlank()) {
                UIToast.show(BaseApplication.mContext, "最高价格不能为空")
                return true
            }
            // Prices are compared as numbers: "50" and "100" give 50.0 > 100.0, which is false, so
            // the check passes, whereas a string comparison would put "50" after "100". Equal
            // bounds also pass.
            if(minPrice.toDouble() > maxPrice.toDouble()){
                UIToast.show(BaseApplication.mContext, "最高价不能低于最低价")
                return true
            }
            // Writing the resolved values back means the action sees real numbers instead of "-2".
            mParameterMap["minPrice"] = minPrice
            mParameterMap["maxPrice"] = maxPrice
        }
        return false
    }

    /**
     * This returns the live map, so later resets, clears or filter clicks also change what the
     * caller holds.
     */
    fun getFilterParams():HashMap<String, String>{
        return mParameterMap
    }

    /**
     * This clears both the state and the sections but neither hides the panel nor calls the filter
     * action.
     */
    fun clearFilterParams(){
        mParameterMap.clear()
        mFilterViewList.forEach {
            it.reSet()
        }
    }

    /**
     * Removes all existing children and tracked sections first, so repeated calls rebuild the
     * panel instead of stacking duplicates. Sections are added in a fixed order (price, time,
     * gender, crowd, consultation mode), and a group is skipped when its list is null or empty.
     * Returns this for chaining.
     */
    fun setData(data: ConsultantFilterBean): ConsultantFilterView {
        findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
        mFilterViewList.clear()
        //构建价格选择控件
        var priceType = FilterFlowItemView.InputType.TYPE_PRICE
        val minPrice = data.priceArray

        // The saved min and max are passed in so a rebuilt panel shows the last chosen range.
        if (!minPrice.isNullOrEmpty()){
            //最大价格
            var maxPriceStr:String? = null
            if(mParameterMap.containsKey("maxPrice")){
                maxPriceStr = mParameterMap["maxPrice"]
            }
            //最小价格
            var minPriceStr:String? = null
            if(mParameterMap.containsKey("minPrice")){
                minPriceStr = mParameterMap["minPrice"]
            }
            // The callback gives max before min. An empty value, a null or the literal text "null"
            // removes that key instead of storing it.
            mPriceFilterFlowItemView =FilterFlowItemView<FilterPriceItemBean>(context).setTitle("价格区间")
                    .setPriceContent(data.priceArray,minPriceStr,maxPriceStr,priceType) { maxPrice, minPrice ->
                        //监听价格最大值和最小值变化
                        if(!maxPrice.isNullOrEmpty() && maxPrice != "null"){
                            mParameterMap["maxPrice"] = maxPrice
                        }
                        if(maxPrice.isNullOrEmpty() || maxPrice == "null"){
                            mParameterMap.remove("maxPrice")
                        }

                        if(!minPrice.isNullOrEmpty() && minPrice != "null"){
                            mParameterMap["minPrice"] = minPrice
                        }
                        if(minPrice.isNullOrEmpty() || minPrice == "null"){
                            mParameterMap.remove("minPrice")
                        }
                    }
            findViewById<LinearLayout>(R.id.ll_container).addView(mPriceFilterFlowItemView)
            // Tracking the section in mFilterViewList lets reset, clear and onVisibilityAggregated
            // reach it.
            mFilterViewList.add(mPriceFilterFlowItemView!!)
        }
        //构建可约时段选择控件
        var dateType = FilterFlowItemView.InputType.TYPE_DATE
        val freeType = data.freeType
        val datesList = data.dates
        // The time section is built when either dates or freeType options exist, not only when
        // both do.
        if (!freeType.isNullOrEmpty() || !datesList.isNullOrEmpty()){
            var dayTime:String? = null
            if (mParameterMap.containsKey("dayTime")){
                dayTime = mParameterMap["dayTime"]
            }
            var selectedFreeType:String? = null
            if (mParameterMap.containsKey("freeType")){
                selectedFreeType = mParameterMap["freeType"]
            }
            // The first callback keeps dayTime and dateType together: "9" is stored alongside any
            // chosen day, and both keys are removed together. The second callback handles freeType
            // on its own. Here only null or empty clears a key, so the text "null" would be
            // stored.
            val section = FilterFlowItemView<FilterKeyTextItemBean>(context).setTitle("可约时间")
                    .setDateContent(data.dates,data.freeType,dayTime,selectedFreeType,dateType,{selectedDayTime ->
                        if(selectedDayTime.isNullOrEmpty()) {
                            mParameterMap.remove("dayTime")
                            mParameterMap.remove("dateType")
                        }else {
                            mParameterMap["dayTime"] = selectedDayTime
                            mParameterMap["dateType"] = "9"
                        }
                    },{selectedFreeType ->
                        if(selectedFreeType.isNullOrEmpty()) mParameterMap.remove("freeType")
                        else mParameterMap["freeType"] = selectedFreeType
                    })
            findViewById<LinearLayout>(R.id.ll_container).addView(section)
            mFilterViewList.add(section)
        }

        //构建咨询师性别选择控件
        var selectedGender:String? = null
        var sexType = FilterFlowItemView.InputType.TYPE_KEY_TEXT
        val sexList = data.sexArray
        if(!sexList.isNullOrEmpty()){
            if(mParameterMap.containsKey("gender")){
                // Thanks to the containsKey guard, selectedGender stays null when nothing was
                // chosen, because calling toString on a missing entry would produce the text
                // "null".
                selectedGender = mParameterMap["gender"].toString()
            }
            val section = FilterFlowItemView<FilterKeyTextItemBean>(context).setTitle("咨询师性别")
                    .setContent(data.sexArray,selectedGender,sexType) { changeStr ->
                        if(!changeStr.isNullOrEmpty() && changeStr != "null"){
                            mParameterMap["gender"] = changeStr
                        }
                        if(changeStr.isNullOrEmpty() || changeStr == "null"){
                            mParameterMap.remove("gender")
                        }
                    }
            findViewById<LinearLayout>(R.id.ll_container).addView(section)
            mFilterViewList.add(section)
        }

        //构建擅长领域选择
        val crowdList = data.targetingCrowdArray
        var selectedCrowd:String? = null
        // The raw 3 is passed where the price, date and gender sections use
        // FilterFlowItemView.InputType constants.
        var crowdType = 3
        if(!crowdList.isNullOrEmpty()){
            if(mParameterMap.containsKey("crowd")){
                selectedCrowd = mParameterMap["crowd"].toString()
            }
            val section = FilterFlowItemView<FilterGoodAtItemBean>(context).setTitle("擅长群体")
                    .setContent(data.targetingCrowdArray,selectedCrowd,crowdType) { changeStr ->
                        if(!changeStr.isNullOrEmpty() && changeStr != "null"){
                            mParameterMap["crowd"] = changeStr
                        }
                        if(changeStr.isNullOrEmpty() || changeStr == "null"){
                            mParameterMap.remove("crowd")
                        }
                    }
            findViewById<LinearLayout>(R.id.ll_container).addView(section)
            mFilterViewList.add(section)
        }

        //构建咨询方式选择
        var selectedConsultType:String? = null
        // The raw 4 is passed in the input-type position, as crowdType is above.
        var consultType = 4
        val consultList = data.consultationModeArray
        if(!consultList.isNullOrEmpty()){
            if(mParameterMap.containsKey("serviceType")){
                selectedConsultType = mParameterMap["serviceType"].toString()
            }
            val section = FilterFlowItemView<FilterGoodAtItemBean>(context).setTitle("咨询方式")
                    .setContent(data.consultationModeArray,selectedConsultType,consultType) { changeStr ->
                        if(!changeStr.isNullOrEmpty() && changeStr != "null"){
                            mParameterMap["serviceType"] = changeStr
                        }
                        if(changeStr.isNullOrEmpty() || changeStr == "null"){
                            mParameterMap.remove("serviceType")
                        }
                    }
            findViewById<LinearLayout>(R.id.ll_container).addView(section)
            mFilterViewList.add(section)
        }

        return this
    }

    /**
     * Binds the filter button. Each click first runs checkPrice, then adjusts the map, calls
     * action with it and hides the panel. Returns this for chaining.
     */
    fun addFilterAction(action:(Map<String, String>) -> Unit):ConsultantFilterView{
        // 绑定筛选按钮事件
        findViewById<AppCompatButton>(R.id.btn_filter).setOnClickListener {
            //判断是否有自定义价格
            if(checkPrice()) return@setOnClickListener
            //判断是否有不限条件 不限--1
            var hasConsultTypeLimit = false//是否有不限选择
            // Removals are only flagged inside the loop and applied after it, because removing
            // keys while iterating the HashMap with forEach would throw
            // ConcurrentModificationException. For example, crowd "2,-1" sets the flag and the
            // whole crowd key is dropped.
            var hasCrowdLimit = false//是否有不限选择
            mParameterMap.forEach {
                // crowd is matched with contains, so any value holding "-1" drops the whole key;
                // serviceType needs an exact "-1".
                if(it.key == "crowd" && it.value.contains("-1")){
                    hasCrowdLimit = true
                }
                if(it.key == "serviceType" && it.value == "-1"){
                    hasConsultTypeLimit = true
                }
            }
            if(hasConsultTypeLimit){
                mParameterMap.remove("serviceType")
            }
            if(hasCrowdLimit){
                mParameterMap.remove("crowd")
            }
            // When a day is chosen without a free type, freeType defaults to "4", so dayTime is
            // never sent without freeType.
            if(mParameterMap.containsKey("dayTime") && !mParameterMap.containsKey("freeType")){
                mParameterMap["freeType"] = "4"
            }
            action(mParameterMap)
            // The panel hides only after action returns, and only when checkPrice has passed. A
            // failed price check leaves it open with its toast.
            visibility = View.GONE
        }
        return this
    }

    private fun rebuildListToString(list:List<String>):String{
        val stringBuilder = StringBuilder()
        list.forEachIndexed { index, s ->
            stringBuilder.append(s)
            if(index != list.size - 1){
                stringBuilder.append(",")
            }
        }
        return stringBuilder.toString()
    }

    /**
     * This only registers block for clicks on v_line; it does not change the panel's visibility
     * itself.
     */
    fun addOutClickAction(block:() -> Unit):ConsultantFilterView{
        findViewById<View>(R.id.v_line).setOnClickListener(BlockClickListener(block))
        return this
    }
}
