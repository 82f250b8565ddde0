/*
 * Lets the user pick up to ten sub-tags under one top-level expertise category. It edits the tag
 * list in an ApplyViewModel shared through the host activity. initView lists the doctorTagTreeList
 * of the category at selectedSortIndex (0 when unset) in one three-column grid, and mirrors the
 * flagged entries in a second grid. The isSelect flags on the shared TagParser objects are the
 * only selection state: both click handlers change them, then call setChildSelectData to rebuild
 * the mirror. Save writes the result back into sortTagList and navigates up; revertList instead
 * resets the flags from the saved resume.
 */
package com.zendemex.ws.ui.applyconsult

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util2.initGrid
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseFragment
import com.zendemex.health.R
import com.zendemex.health.adapter.SelectSortAdapter
import com.zendemex.health.ui.applyconsult.ApplyViewModel
import com.zendemex.ws.bean.TagParser

class AddExpertiseAreasChildFragment : BaseFragment() {

    /**
     * Taken from the activity's ViewModelProvider, so this fragment sees the same sortTagList,
     * selectedSortIndex and resumeInfo as its activity.
     */
    lateinit var mViewModel: ApplyViewModel

    /**
     * Grid of selected sub-tags; only setChildSelectData fills it, and tapping an item deselects
     * it.
     */
    private val selectChildSortAdapter: SelectSortAdapter by lazy {
        SelectSortAdapter(
            requireActivity()
        )
    }
    private val childSortAdapter: SelectSortAdapter by lazy {
        SelectSortAdapter(
            requireActivity()
        )
    }

    override fun initLayout(): Int = R.layout.fragment_add_expertise_areas_child


    /**
     * 刷新已选择的数据
     */
    private fun setChildSelectData() {
        // Rebuilds the selected grid from the flags on childSortAdapter's items, keeping the child
        // list's order.
        val selectChildData = mutableListOf<TagParser>()
        childSortAdapter.data.forEach {
            if (it.isSelect) {
                selectChildData.add(it)
            }
        }
        if (selectChildData.size == 0) {
            selectChildSortAdapter.clear()
        } else {
            selectChildSortAdapter.setOrAppendItems(true, selectChildData)
        }

        // Read after the rebuild, so three flagged children give "已选 (3)".
        requireView().findViewById<AppCompatTextView>(R.id.tv_child_select_areas_num).text =
            "已选 (${selectChildSortAdapter.data.size})"
    }

    @SuppressLint("FragmentLiveDataObserve")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set first, because initView, the click handlers and revertList all read this lateinit
        // field and would throw if it were unset.
        mViewModel = ViewModelProvider(requireActivity()).get(ApplyViewModel::class.java)
        super.onCreate(savedInstanceState)

    }


    /**
     * Clears the flags of the current category only, then re-marks every category and sub-tag
     * named in resumeInfo.areasTags by tagId. Example: an area with tagId 5 and children 7 and 9
     * brings back category 5 and its sub-tags 7 and 9 as selected. Other categories keep their
     * flags before the restore.
     */
    fun revertList() {
        val index = mViewModel.selectedSortIndex.value
        // 旧数据 恢复选择
        val oldSelectedAreas = hashMapOf<Int, List<TagParser>>()
        val list = mViewModel.sortTagList.value
        // 先清除选中的数据
        list?.get(
            index ?: 0
        )?.let { sort ->
            sort.isSelect = false
            sort.doctorTagTreeList?.forEach {
                it.isSelect = false
            }
        }


        mViewModel.resumeInfo.value?.areasTags?.forEach {
            it.doctorTagTreeList?.let { it1 ->
                oldSelectedAreas[it.tagId] = it1
            }
        }

        oldSelectedAreas.forEach { (key, methods) ->
            list?.forEach {
                if (key == it.tagId) {
                    it.isSelect = true
                    // A saved category with an empty child list goes back to unselected, so a
                    // category counts only with at least one sub-tag.
                    if (methods.isNullOrEmpty()) {
                        it.isSelect = false
                    } else {
                        it.doctorTagTreeList?.forEach { dd ->
                            methods.forEach { select ->
                                if (select.tagId == dd.tagId) {
                                    dd.isSelect = true // 选中 子类擅长领域
                                }
                            }
                        }
                    }

                }
            }
        }
        mViewModel.sortTagList.postValue(list)
    }


    override fun initView(v: View) {
        val index = mViewModel.selectedSortIndex.value
        requireView().findViewById<TextView>(R.id.tv_sort_name).text =
            mViewModel.sortTagList.value?.get(index ?: 0)?.name


        val recyclerChildSelectSort =
            requireView().findViewById<RecyclerView>(R.id.recycler_child_select_sort)
        initGrid(recyclerChildSelectSort, 3, requireActivity(), selectChildSortAdapter)
        val recyclerChildSort = requireView().findViewById<RecyclerView>(R.id.recycler_child_sort)
        initGrid(recyclerChildSort, 3, requireActivity(), childSortAdapter)
        selectChildSortAdapter.setOnItemClickListener(object : OnItemClickListener {
            // Positions differ between the two grids, so the child item is found by tagId;
            // clearing its flag and then calling setChildSelectData drops it from the selected
            // grid.
            override fun onItemClick(row: Int, view: View, position: Int) {
                //默认未更新  手动更新下
                childSortAdapter.data.forEachIndexed { index, tagParser ->
                    if (childSortAdapter.data[index].tagId == selectChildSortAdapter.data[position].tagId) {
                        childSortAdapter.data[index].isSelect = false
                        childSortAdapter.notifyItemChanged(index)
                    }
                }
                setChildSelectData()
            }
        })
        childSortAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(row: Int, view: View, position: Int) {


                // Deselecting is always allowed; selecting only while fewer than ten are chosen.
                // With 10 chosen, tapping an unselected tag shows the toast, and tapping a chosen
                // one brings the count to 9.
                if (childSortAdapter.data[position].isSelect || selectChildSortAdapter.data.size < 10) {
                    childSortAdapter.data[position].isSelect =
                        !childSortAdapter.data[position].isSelect
                    childSortAdapter.notifyItemChanged(position)
                    setChildSelectData()
                } else {
                    UIToast.show(requireActivity(), "最多选择10个标签")
                }


            }
        })
        val childData = mViewModel.sortTagList.value
        childData?.let {
            childSortAdapter.setOrAppendItems(true, it[index ?: 0].doctorTagTreeList)

            setChildSelectData()


        }

        requireView().findViewById<LinearLayout>(R.id.ll_save).setOnClickListener {
            val data = mViewModel.sortTagList.value
            // The category counts as selected only when at least one of its sub-tags is.
            data?.get(index ?: 0)?.isSelect = selectChildSortAdapter.data.size > 0
            // The child grid's data list, with the flags set here, becomes the category's sub-tag
            // list.
            data?.get(index ?: 0)?.doctorTagTreeList = childSortAdapter.data

            mViewModel.sortTagList.postValue(data)
            (requireActivity() as AddExpertiseAreasActivity).onSupportNavigateUp()
        }

    }


    override fun onRequestData(initial: Boolean) {
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }


}
