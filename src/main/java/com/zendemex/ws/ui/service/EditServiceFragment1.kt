/*
 * Lets the user fill in the first page of a service form: the consult type, tag chips, title,
 * introduction, session length, and which of the video, voice and face-to-face modes are on, with
 * their prices and a face-to-face address. State that must outlive the view sits in an
 * activity-scoped EditServiceViewModel. The fragment reads tag trees, provinces and any saved
 * service from it, and writes the chosen tags, the extra-options list and the finished
 * SaveServiceBean back to it. When a saved service arrives, its observer fills the controls,
 * rebuilds the chips and the province-city-district chain, and remembers the object so a recreated
 * view is not refilled. The next button checks the inputs in a fixed order, stops at the first gap
 * with a toast, then posts the bean and navigates to the second page.
 */
package com.zendemex.ws.ui.service

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.util.HealthLog
import app.util2.checkBlank
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.widget.HorizontalDecoration
import com.zendemex.ws.adapter.ServiceSortAdapter
import com.zendemex.ws.bean.ProvinceCityDistrictParse
import com.zendemex.ws.bean.SaveServiceBean
import com.zendemex.ws.bean.ServiceType1
import com.zendemex.ws.bean.TagSortBean
import dialog.helper.DialogHelper

class EditServiceFragment1 : BaseFragment() {

    /**
     * Index into viewModel.tagParserList of the parent tag whose children are chosen. The tag
     * dialog and the saved-data observer set it, and chip deletion reads it. It starts at 0, so if
     * nothing ever sets it, deletion works on the first parent.
     */
    private var mParentPosition: Int = 0
    /**
     * Current address chain, one entry per level: province, then city, then district. It is handed
     * to the province dialog as the current choice and replaced by setProvinceView, which first
     * clears the list held here.
     */
    private var mSelectList: MutableList<ProvinceCityDistrictParse> = mutableListOf()
    /**
     * Address ids written into the bean. A null id means the level is not chosen and is sent as 0.
     * setProvinceView resets them from the chain whenever the chain is not empty.
     */
    private var mProvinceId: Int? = null
    private var mCityId: Int? = null
    private var mDistrictId: Int? = null
    /**
     * Session length in milliseconds; 1500000 is 25 × 60 × 1000, the 25-minute slot. The
     * saved-data observer and the next button overwrite it.
     */
    private var mDuration: Long = 1500000

    /** The saved service already filled in; a view made again on the way back keeps the user's edits. */
    private var mShownServiceData: SaveServiceBean? = null

    /**
     * Scoped to the activity rather than this fragment, so the second page and a recreated view of
     * this page share the same LiveData values.
     */
    private val viewModel: EditServiceViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(EditServiceViewModel::class.java)
    }

    /**
     * Created on first use, once the fragment has its activity. Its add and delete callbacks are
     * wired in initView.
     */
    private val serviceSortAdapter: ServiceSortAdapter by lazy {
        ServiceSortAdapter(mActivity)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_edit_service1
    }

    /**
     * Wires every listener and observer. The observers are bound to viewLifecycleOwner, so each
     * new view registers them again and LiveData replays the latest values into it.
     */
    override fun initView(v: View) {

        // Checking either type, by hand or from the saved-data observer, sets the activity's isPro
        // flag, which the next button reads throughout. It also swaps the visible controls:
        // pre-consult offers only the 25-minute slot and hides the face-to-face block, title input
        // and introduction; the normal type shows the 50, 75 and 100-minute slots and those
        // fields.
        requireView().findViewById<RadioGroup>(R.id.rg_service_type).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_pre_consult) {
                (requireActivity() as EditServiceActivity).isPro = true
                requireView().findViewById<View>(R.id.include_face).visibility = View.GONE
                requireView().findViewById<RadioButton>(R.id.rb_time_25).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rb_time_50).visibility = View.GONE
                requireView().findViewById<RadioButton>(R.id.rb_time_75).visibility = View.GONE
                requireView().findViewById<RadioButton>(R.id.rb_time_100).visibility = View.GONE
                // For pre-consult a fixed label and divider take the place of the title input; the
                // next button then supplies a fixed title instead of reading the input.
                requireView().findViewById<AppCompatTextView>(R.id.tv_title_pro_name).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.line_pro).visibility = View.VISIBLE
                requireView().findViewById<AppCompatEditText>(R.id.et_title).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_title_num).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_service_introduction).visibility =
                    View.GONE
                requireView().findViewById<AppCompatEditText>(R.id.ed_service_introduction).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_service_introduction_num).visibility =
                    View.GONE
            } else {
                (requireActivity() as EditServiceActivity).isPro = false
                requireView().findViewById<View>(R.id.include_face).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rb_time_25).visibility = View.GONE
                requireView().findViewById<RadioButton>(R.id.rb_time_50).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rb_time_75).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rb_time_100).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_title_pro_name).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.line_pro).visibility = View.GONE
                requireView().findViewById<AppCompatEditText>(R.id.et_title).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_title_num).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_service_introduction).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatEditText>(R.id.ed_service_introduction).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_service_introduction_num).visibility =
                    View.VISIBLE
            }
            // Reports the change to the analytics SDK after the views are updated.
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        }

        // Tag chips scroll in one horizontal row with 8 dp spacing between items.
        val recyclerSort = requireView().findViewById<RecyclerView>(R.id.recycler_sort)
        recyclerSort.layoutManager = LinearLayoutManager(
            mActivity,
            RecyclerView.HORIZONTAL,
            false
        )
        recyclerSort.addItemDecoration(
            HorizontalDecoration(
                UIUtils.dp2px(mActivity, 8),
                true
            )
        )
        recyclerSort.adapter = serviceSortAdapter

        // Seeds the chips with a single placeholder that has an empty name and tag id 0. Every
        // later post of this list appends the same placeholder at the end, and the next button
        // skips id 0 when it builds the tag string. A list already held by the activity-scoped
        // model is kept as it is.
        if (viewModel.tagSortList.value.isNullOrEmpty()) {
            viewModel.tagSortList.postValue(listOf(TagSortBean("", 0)) as MutableList<TagSortBean>)
        }

        // Each of the three watchers only shows a live count against its limit (22, 1000 and 100).
        // None of them cuts the text.
        requireView().findViewById<AppCompatEditText>(R.id.et_title)
            .addTextChangedListener(
                MyTextWatcher(
                    requireView().findViewById<AppCompatTextView>(R.id.tv_title_num),
                    22
                )
            )

        requireView().findViewById<AppCompatEditText>(R.id.ed_service_introduction)
            .addTextChangedListener(
                MyTextWatcher(
                    requireView().findViewById<AppCompatTextView>(R.id.tv_service_introduction_num),
                    1000
                )
            )

        requireView().findViewById<AppCompatEditText>(R.id.et_face_adress)
            .addTextChangedListener(
                MyTextWatcher(
                    requireView().findViewById<AppCompatTextView>(R.id.tv_adress_num),
                    100
                )
            )

        // Each mode switch shows or hides its own price input and currency label. Hidden inputs
        // keep their text, but the next button ignores the price of any switch that is off.
        requireView().findViewById<Switch>(R.id.switch_video)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    requireView().findViewById<AppCompatEditText>(R.id.edit_input_video).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_yuan2).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<AppCompatEditText>(R.id.edit_input_video).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_yuan2).visibility =
                        View.GONE
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }

        requireView().findViewById<Switch>(R.id.switch_voice)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    requireView().findViewById<AppCompatEditText>(R.id.edit_input_voice).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_yuan3).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<AppCompatEditText>(R.id.edit_input_voice).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_yuan3).visibility =
                        View.GONE
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }

        // The face switch also shows or hides the address button, the address input and its
        // counter.
        requireView().findViewById<Switch>(R.id.switch_face)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    requireView().findViewById<AppCompatEditText>(R.id.edit_input_face).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_yuan1).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_face_adress).visibility =
                        View.VISIBLE
                    requireView().findViewById<Button>(R.id.btn_select_adress).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatEditText>(R.id.et_face_adress).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_adress_num).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<AppCompatEditText>(R.id.edit_input_face).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_yuan1).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_face_adress).visibility =
                        View.GONE
                    requireView().findViewById<Button>(R.id.btn_select_adress).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatEditText>(R.id.et_face_adress).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_adress_num).visibility =
                        View.GONE
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }

        // Opens the tag dialog over the parser tree. Nothing happens until viewModel.tagParserList
        // holds a value.
        serviceSortAdapter.setOnAddSortListener {
            viewModel.tagParserList.value?.let { list ->
                DialogHelper.showTagSortDialog(mActivity, list, { position, sortList ->
                    mParentPosition = position
                    // Chips are the picks plus the trailing placeholder, so two picks give three
                    // items.
                    viewModel.tagSortList.postValue(
                        sortList.toMutableList().plus(TagSortBean("", 0)).toMutableList()
                    )
                    // Marks the parent, and each child whose tagId matches a pick, as selected. It
                    // then reposts the same list so observers see the marks. Marks from earlier
                    // dialogs are not cleared here.
                    list[position].isSelect = true
                    list[position].doctorTagTreeList?.forEach { item ->
                        sortList.forEach { tag ->
                            if (item.tagId == tag.tagId) {
                                item.isSelect = true
                            }
                        }
                    }
                    viewModel.tagParserList.postValue(list)
                }, {
                    // Dismissing the dialog only writes a log line.
                    HealthLog.error("dismiss--", "dismiss  ")
                })
            }
        }

        // Receives the position of the chip to delete.
        serviceSortAdapter.setOnDeleteListener {
            // The adapter is not notified here. The post on tagSortList below makes the observer
            // replace the adapter's items.
            serviceSortAdapter.removeItemWithoutNotify(it)
            var list = viewModel.tagSortList.value
            // The tag id must be read before removeAt, or it would belong to the chip that slides
            // into this position.
            val tagId = list?.get(it)?.tagId
            list?.removeAt(it)
            HealthLog.error("somao--", "remove  $list")
            viewModel.tagSortList.postValue(list)

            // After a delete the list holds the remaining picks plus the placeholder. Size 2 or
            // more means a pick is left, so the parent stays selected and only the removed child
            // is cleared. Size 1 means only the placeholder is left, so the parent and all its
            // children are cleared. For example, [A, B, +] minus A leaves 2 items and clears A;
            // removing B next leaves 1 item and clears everything.
            viewModel.tagParserList.value?.let { parser ->
                if (list.isNullOrEmpty() || list.size >= 2) {
                    parser[mParentPosition].isSelect = true
                    parser[mParentPosition].doctorTagTreeList?.forEach { item ->
                        if (item.tagId == tagId) {
                            item.isSelect = false
                        }
                    }
                } else {
                    parser[mParentPosition].isSelect = false
                    parser[mParentPosition].doctorTagTreeList?.forEach { item ->
                        item.isSelect = false
                    }
                }
            }
            // Reposts the mutated tree so observers on the shared model see the new selection
            // flags.
            viewModel.tagParserList.postValue(viewModel.tagParserList.value)
        }

        // The province dialog starts from mSelectList and hands its result to setProvinceView. It
        // opens only once viewModel.provinceList is loaded.
        requireView().findViewById<Button>(R.id.btn_select_adress).setOnClickListener {
            viewModel.provinceList.value?.let { data ->
                DialogHelper.showProvinceDialog(mActivity, data, mSelectList) {
                    setProvinceView(it)
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        // At most three chips are shown. With three picks plus the placeholder, take(3) leaves the
        // placeholder out; with fewer picks it stays last.
        viewModel.tagSortList.observe(viewLifecycleOwner) {
            if (it.size > 3) {
                serviceSortAdapter.setOrAppendItems(true, it.take(3))
            } else {
                serviceSortAdapter.setOrAppendItems(true, it)
            }
        }

        // Fills every control from a saved service and rebuilds the chips and the address chain to
        // match.
        viewModel.saveServiceData.observe(viewLifecycleOwner) {
            // Identity, not equality, is compared, so only the very object already shown is
            // skipped and any new bean is applied. A copy of mSelectList is passed because
            // setProvinceView clears mSelectList before taking the new list, which would empty its
            // own argument.
            if (it === mShownServiceData) {
                // Only the address button's text is not kept with the view's state.
                setProvinceView(mSelectList.toMutableList())
                return@observe
            }
            mShownServiceData = it
            // Type 0 is pre-consult, the same code the next button writes. Checking the radio also
            // runs the group listener, which sets isPro and the visible fields before the rest of
            // this fill.
            if (it.type == 0) {
                requireView().findViewById<RadioButton>(R.id.rb_pre_consult).isChecked = true
            } else {
                requireView().findViewById<RadioButton>(R.id.rb_normal_consult).isChecked = true
            }

            // The tag tree must be loaded before a saved service arrives: the !! below throws on
            // null, and tagList!![0] needs at least one saved tag.
            val originSortList = viewModel.tagParserList.value

            HealthLog.error("somao--", "originSortList  $originSortList")
            HealthLog.error("somao--", "tagList  ${it.tagList}")

            var item: String? = null
            item = it.tagList!![0]

            // the first parent tag that contains the first saved tag name
            var isContinue = true
            // Finds the first parent that has a child named like the first saved tag.
            // return@forEach only skips to the next child, so isContinue is what stops the search
            // at later parents. If no parent matches, mParentPosition keeps its earlier value.
            originSortList!!.forEachIndexed { index, tagParser ->
                if (isContinue) {
                    tagParser.doctorTagTreeList!!.forEach { doc ->
                        if (item == doc.name) {
                            mParentPosition = index
                            isContinue = false
                            return@forEach
                        }
                    }

                } else {
                    return@forEachIndexed
                }

            }

            // Saved tags are matched by name only against the children of that one parent. Names
            // found under other parents are dropped, and each match is marked selected and becomes
            // a chip with its tagId.
            val list = mutableListOf<TagSortBean>()
            it.tagList!!.forEach { tag ->
                originSortList?.let { data ->
                    data[mParentPosition].doctorTagTreeList!!.forEach { bean ->
                        if (tag == bean.name) {
                            bean.isSelect = true
                            list.add(TagSortBean(tag, bean.tagId))
                        }
                    }
                }
            }
            HealthLog.error("somao--", "list  ${list.toString()}")
            // Same layout as the dialog result: the matched chips, then the trailing placeholder.
            viewModel.tagSortList.postValue(list.toMutableList().plus(TagSortBean("", 0)).toMutableList())
            viewModel.tagParserList.postValue(originSortList)

            // Text is restored even for fields hidden in pre-consult; the next button does not
            // read those fields for that type.
            requireView().findViewById<AppCompatEditText>(R.id.et_title).setText(it.title)
            requireView().findViewById<AppCompatEditText>(R.id.ed_service_introduction)
                .setText(it.description)
            requireView().findViewById<AppCompatEditText>(R.id.et_face_adress).setText(it.address)

            // Durations are in milliseconds: 1500000 is 25 minutes, 3000000 is 50, 4500000 is 75
            // and 6000000 is 100. Any other value checks no slot, though mDuration still holds it.
            mDuration = it.duration
            if (it.duration == 1500000L) {
                requireView().findViewById<RadioButton>(R.id.rb_time_25).isChecked = true
            } else if (it.duration == 3000000L) {
                requireView().findViewById<RadioButton>(R.id.rb_time_50).isChecked = true
            } else if (it.duration == 4500000L) {
                requireView().findViewById<RadioButton>(R.id.rb_time_75).isChecked = true
            } else if (it.duration == 6000000L) {
                requireView().findViewById<RadioButton>(R.id.rb_time_100).isChecked = true
            }

            // Entries are matched on the type strings video, audio and offline. Only status 1
            // turns a switch on and fills its price, so an entry with another status leaves its
            // switch as it was.
            it.serviceInfo?.forEach { serviceType ->
                if (serviceType.type == "video") {
                    if (serviceType.status == 1) {
                        requireView().findViewById<Switch>(R.id.switch_video).isChecked = true
                        requireView().findViewById<AppCompatEditText>(R.id.edit_input_video)
                            .setText(serviceType.price.toString())
                    }
                }
                if (serviceType.type == "audio") {
                    if (serviceType.status == 1) {
                        requireView().findViewById<Switch>(R.id.switch_voice).isChecked = true
                        requireView().findViewById<AppCompatEditText>(R.id.edit_input_voice)
                            .setText(serviceType.price.toString())
                    }
                }
                if (serviceType.type == "offline") {
                    if (serviceType.status == 1) {
                        requireView().findViewById<Switch>(R.id.switch_face).isChecked = true
                        requireView().findViewById<AppCompatEditText>(R.id.edit_input_face)
                            .setText(serviceType.price.toString())
                        // Address ids are restored only when the face-to-face entry is on.
                        mProvinceId = it.province
                        mCityId = it.city
                        mDistrictId = it.district

                        // Rebuilds the chain the province dialog uses. Level 1 is the province, 2
                        // the city and 3 the district, and each entry carries the ids of the
                        // levels above it. A province id of 0 or null gives an empty chain, which
                        // setProvinceView shows as the default prompt.
                        val newData = mutableListOf<ProvinceCityDistrictParse>()
                        if (mProvinceId != null && mProvinceId != 0) {
                            // The province list must be loaded whenever a province id is saved; !!
                            // throws otherwise.
                            viewModel.provinceList.value!!.let { provinceList ->
                                var hasProvince = true
                                var hasCity = true
                                var hasDistrict = true
                                provinceList.forEach { parse ->
                                    if (mProvinceId == parse.provinceId && hasProvince) {
                                        hasProvince = false
                                        newData.add(
                                            ProvinceCityDistrictParse(
                                                parse.name,
                                                mProvinceId,
                                                null,
                                                null,
                                                1
                                            )
                                        )
                                        // Cities are searched only inside the matched province,
                                        // and districts only inside the matched city. A saved id
                                        // that is not found ends the chain at the level above.
                                        parse.cityList.forEach { cityList ->
                                            if (mCityId == null || mCityId == 0) {
                                                return@forEach
                                            }
                                            if (mCityId != cityList.cityId || !hasCity) {
                                                return@forEach
                                            }
                                            hasCity = false
                                            newData.add(
                                                ProvinceCityDistrictParse(
                                                    cityList.name,
                                                    mProvinceId,
                                                    mCityId,
                                                    null,
                                                    2
                                                )
                                            )
                                            cityList.districtList.forEach { districtData ->
                                                if (mCityId == null || mDistrictId == 0) {
                                                    return@forEach
                                                }
                                                if (mDistrictId != districtData.districtId || !hasDistrict) {
                                                    return@forEach
                                                }
                                                hasDistrict = false
                                                newData.add(
                                                    ProvinceCityDistrictParse(
                                                        districtData.name,
                                                        mProvinceId,
                                                        mCityId,
                                                        mDistrictId,
                                                        3
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                // setProvinceView then resets the ids from the chain, so an
                                // unmatched level becomes null. For example, if the province is
                                // found but the city id is not in its list, the chain has one
                                // entry and the city and district ids become null.
                                setProvinceView(newData)
                            }
                        } else {
                            setProvinceView(newData)
                        }
                    }
                }
            }
        }

        // Builds this page's result and moves on. It picks the extra-options list first, then the
        // duration, then checks each input.
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            // serviceTypes index 0 feeds the pre-consult kind and index 1 the normal kind. Both
            // lookups give null while serviceInfo is unset, and the list needs at least two
            // entries once it is set.
            val faceServiceSort = viewModel.serviceInfo.value?.serviceTypes?.get(0)?.serviceOthers
            val videoAndVoiceServiceSort = viewModel.serviceInfo.value?.serviceTypes?.get(1)?.serviceOthers
            // The saved service's own extras, reused only when the chosen kind matches the saved
            // kind.
            val backServiceSort = viewModel.saveServiceData.value?.properties

            // An id of 0 means a new service; a null id is not equal to 0L, so it takes the
            // editing branch. When editing, the saved extras are posted only if isPro agrees with
            // the saved type (type 0 with pre-consult, any other type with normal). Otherwise the
            // default list for the chosen kind is posted.
            if (viewModel.serviceIdData.value == 0L) {
                if ((requireActivity() as EditServiceActivity).isPro) {
                    viewModel.serviceOthersData.postValue(faceServiceSort)
                } else {
                    viewModel.serviceOthersData.postValue(videoAndVoiceServiceSort)
                }
            } else {
                if (viewModel.saveServiceData.value != null && viewModel.saveServiceData.value?.type == 0) {
                    if ((requireActivity() as EditServiceActivity).isPro) {
                        viewModel.serviceOthersData.postValue(backServiceSort)
                    } else {
                        viewModel.serviceOthersData.postValue(videoAndVoiceServiceSort)
                    }
                } else {
                    if ((requireActivity() as EditServiceActivity).isPro) {
                        viewModel.serviceOthersData.postValue(faceServiceSort)
                    } else {
                        viewModel.serviceOthersData.postValue(backServiceSort)

                        // For a normal service being edited, clears every long-service flag, marks
                        // only the first entry whose longServiceId equals the saved one, and
                        // reposts. longServiceList must be non-null here because of the !!.
                        viewModel.longServiceList.value?.forEach { long ->
                            long.isSelect = false
                        }

                        for (long in viewModel.longServiceList.value!!) {
                            if (viewModel.saveServiceData.value?.longServiceId == long.longServiceId) {
                                long.isSelect = true
                                break
                            }
                        }
                        viewModel.longServiceList.postValue(viewModel.longServiceList.value)
                    }
                }
            }

            // Pre-consult is fixed at 25 × 60 × 1000 = 1500000 ms. For the normal kind with no
            // slot checked, mDuration keeps its earlier value, but the slot check below stops the
            // save.
            if ((requireActivity() as EditServiceActivity).isPro) {
                mDuration = 25 * 60 * 1000L
            } else {
                if (requireView().findViewById<RadioButton>(R.id.rb_time_50).isChecked) {
                    mDuration = 50 * 60 * 1000L
                } else if (requireView().findViewById<RadioButton>(R.id.rb_time_75).isChecked) {
                    mDuration = 75 * 60 * 1000L
                } else if (requireView().findViewById<RadioButton>(R.id.rb_time_100).isChecked) {
                    mDuration = 100 * 60 * 1000L
                }
            }

            // Chip tag ids are joined with commas, skipping the placeholder's id 0; for example,
            // chips 12 and 7 plus the placeholder give "12,7". The adapter's own items are read,
            // so only chips currently shown count.
            val user = CurrentData.user().memberBean
            val doctorId = user.doctorId
            val tagList = mutableListOf<Int>()
            serviceSortAdapter.data.forEach {

                if (it.tagId != 0) {
                    tagList.add(it.tagId)
                }
            }
            val tagIds = tagList.joinToString(",")
            // 0 for pre-consult and 1 for normal, the same codes the saved-data observer reads.
            val serviceType =
                if ((requireActivity() as EditServiceActivity).isPro) 0 else 1

            // The address and prices are trimmed, so input made only of spaces counts as empty in
            // the checks below.
            val address =
                requireView().findViewById<AppCompatEditText>(R.id.et_face_adress).text.toString()
                    .trim()

            val videoInputPrice =
                requireView().findViewById<AppCompatEditText>(R.id.edit_input_video).text.toString()
                    .trim()

            val voiceInputPrice =
                requireView().findViewById<AppCompatEditText>(R.id.edit_input_voice).text.toString()
                    .trim()

            val faceInputPrice =
                requireView().findViewById<AppCompatEditText>(R.id.edit_input_face).text.toString()
                    .trim()


            var title = ""

            var des = ""

            // Checks run in this order and stop at the first failure with a toast. Each exit still
            // records the click for analytics before returning.
            if (!requireView().findViewById<RadioButton>(R.id.rb_pre_consult).isChecked && !requireView().findViewById<RadioButton>(
                    R.id.rb_normal_consult
                ).isChecked
            ) {
                UIToast.show(requireActivity(), "请选择服务类型")
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
                return@setOnClickListener
            }

            if (tagIds.isEmpty()) {
                UIToast.show(requireActivity(), "请选择困扰分类")
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
                return@setOnClickListener
            }

            // checkBlank gives the text or null; on null the click ends. Pre-consult skips both
            // fields: the title is fixed and the description stays empty.
            if (!(requireActivity() as EditServiceActivity).isPro) {
                title = checkBlank(
                    requireView().findViewById<AppCompatEditText>(R.id.et_title),
                    requireActivity(), "请输入标题"
                ) ?: run {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    return@setOnClickListener
                }
            } else {
                title = "体验咨询"
            }

            if (!(requireActivity() as EditServiceActivity).isPro) {
                des = checkBlank(
                    requireView().findViewById<AppCompatEditText>(R.id.ed_service_introduction),
                    requireActivity(), "请输入服务介绍"
                ) ?: run {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    return@setOnClickListener
                }
            }

            // The slot check follows which type radio is checked. isPro is set from the same
            // radios by the group listener.
            if (requireView().findViewById<RadioButton>(R.id.rb_pre_consult).isChecked) {
                if (!requireView().findViewById<RadioButton>(R.id.rb_time_25).isChecked) {
                    UIToast.show(requireActivity(), "请选择服务时段")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    return@setOnClickListener
                }
            }

            if (requireView().findViewById<RadioButton>(R.id.rb_normal_consult).isChecked) {
                if (!requireView().findViewById<RadioButton>(R.id.rb_time_50).isChecked && !requireView().findViewById<RadioButton>(
                        R.id.rb_time_75
                    ).isChecked
                    && !requireView().findViewById<RadioButton>(R.id.rb_time_100).isChecked
                ) {
                    UIToast.show(requireActivity(), "请选择服务时段")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    return@setOnClickListener
                }
            }

            // At least one mode is required: video or voice, or face-to-face when not in
            // pre-consult. In pre-consult the face switch does not count, because its block is
            // hidden.
            if ((!requireView().findViewById<Switch>(R.id.switch_video).isChecked && !requireView().findViewById<Switch>(
                    R.id.switch_voice
                ).isChecked)
                && ((requireActivity() as EditServiceActivity).isPro || !requireView().findViewById<Switch>(R.id.switch_face).isChecked)
            ) {
                UIToast.show(requireActivity(), "请选择服务方式")
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
                return@setOnClickListener
            }

            // Only switches that are on need a price.
            if (requireView().findViewById<Switch>(R.id.switch_video).isChecked && videoInputPrice.isEmpty()) {
                UIToast.show(requireActivity(), "请输入视频咨询价格")
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
                return@setOnClickListener
            }

            if (requireView().findViewById<Switch>(R.id.switch_voice).isChecked && voiceInputPrice.isEmpty()) {
                UIToast.show(requireActivity(), "请输入语音咨询价格")
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
                return@setOnClickListener
            }

            // Face-to-face needs both a price and an address, and the price is checked first.
            if (!(requireActivity() as EditServiceActivity).isPro) {
                if (requireView().findViewById<Switch>(R.id.switch_face).isChecked) {
                    if (faceInputPrice.isEmpty()) {
                        UIToast.show(requireActivity(), "请输入见面咨询价格")
                        SensorsDataAutoTrackHelper.trackViewOnClick(it);
                        return@setOnClickListener
                    } else if (address.isEmpty()) {
                        UIToast.show(requireActivity(), "请输入见面咨询详细地址")
                        SensorsDataAutoTrackHelper.trackViewOnClick(it);
                        return@setOnClickListener
                    }
                }
            }

            // serviceInfo goes into the bean as a JSON array of three entries (video, audio and
            // offline), each with status 1 or 0 and its price, which is 0.00 when off. In
            // pre-consult the offline entry is off and 0.00 whatever its switch shows. Null
            // address ids are sent as 0.
            val save = SaveServiceBean(
                doctorId, title, des,
                tagIds,
                serviceType, mDuration, Gson().toJson(
                    listOf(
                        ServiceType1(
                            "video",
                            if (requireView().findViewById<Switch>(R.id.switch_video).isChecked) 1 else 0,
                            if (requireView().findViewById<Switch>(R.id.switch_video).isChecked) videoInputPrice.toDouble() else 0.00,
                            "视频咨询"
                        ),
                        ServiceType1(
                            "audio",
                            if (requireView().findViewById<Switch>(R.id.switch_voice).isChecked) 1 else 0,
                            if (requireView().findViewById<Switch>(R.id.switch_voice).isChecked) voiceInputPrice.toDouble() else 0.00,
                            "语音咨询"
                        ),
                        ServiceType1(
                            "offline",
                            if ((requireActivity() as EditServiceActivity).isPro) 0 else if (requireView().findViewById<Switch>(
                                    R.id.switch_face
                                ).isChecked
                            ) 1 else 0,
                            if ((requireActivity() as EditServiceActivity).isPro) 0.00 else if (requireView().findViewById<Switch>(
                                    R.id.switch_face
                                ).isChecked
                            )
                                faceInputPrice.toDouble() else 0.00,
                            "面对面咨询"
                        )
                    )
                ), "",
                0L,
                0,
                mProvinceId ?: 0,
                mCityId ?: 0,
                mDistrictId ?: 0,
                address
            )
            HealthLog.error("somao--", "save  ${save.toString()}")
            // The second page picks up the form through saveInput on the shared model, so it is
            // posted before navigating.
            viewModel.saveInput.postValue(save)

            Navigation.findNavController(it)
                .navigate(R.id.action_editServiceFragment1_to_editServiceFragment2)
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    /**
     * Stores a chosen address chain and writes its label on the address button. The old list is
     * cleared before the new one is kept, so passing mSelectList itself would leave it empty. The
     * ids follow the chain's length: 1 sets the province and clears the rest, 2 adds the city, and
     * 3 or more add the district. An empty chain leaves the ids unchanged and shows the default
     * prompt.
     */
    private fun setProvinceView(list: MutableList<ProvinceCityDistrictParse>) {
        mSelectList.clear()
        mSelectList = list
        list.let {
            if (it.isNotEmpty()) {
                if (it.size == 1) {
                    mProvinceId = it[0].provinceId
                    mCityId = null
                    mDistrictId = null
                    requireView().findViewById<Button>(R.id.btn_select_adress)
                        .text = it[0].name.toString()
                } else if (it.size == 2) {
                    mProvinceId = it[0].provinceId
                    mCityId = it[1].cityId
                    mDistrictId = null

                    requireView().findViewById<Button>(R.id.btn_select_adress)
                        .text = "${it[0].name}${it[1].name}"
                } else {
                    // With a district, the label becomes province...district when the two names
                    // together have 10 or more characters, leaving the city out; for example,
                    // names of 3 and 7 characters give 10. Shorter pairs show all three names
                    // joined.
                    mProvinceId = it[0].provinceId
                    mCityId = it[1].cityId
                    mDistrictId = it[2].districtId
                    //province-city-district
                    if (it[0].name.orEmpty().length +it[2].name.orEmpty().length>= 10) {
                        requireView().findViewById<Button>(R.id.btn_select_adress)
                            .text = "${it[0].name}...${it[2].name}"
                    } else {
                        requireView().findViewById<Button>(R.id.btn_select_adress)
                            .text = "${it[0].name}${it[1].name}${it[2].name}"
                    }

                }
            } else {
                requireView().findViewById<Button>(R.id.btn_select_adress).text = "选择地址"
            }
        }
    }

    /**
     * Writes the current length of a field as "n/limit" with a unit suffix into the counter view.
     * The count is the UTF-16 length of the text and can go past the limit, because nothing here
     * cuts the input.
     */
    class MyTextWatcher(
        private val tvNum: AppCompatTextView,
        private val limit: Int
    ) :
        TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(text: Editable?) {
            tvNum.text = "${text.toString().length}/${limit}字"
        }
    }


    /**
     * Only calls super. The LiveData observers stop when viewLifecycleOwner is destroyed, and the
     * listeners go away with the views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Loads nothing here; every list this page reads comes from the shared model.
     */
    override fun onRequestData(initial: Boolean) {

    }

    companion object

}
