/*
 * Shows ApplyViewModel's sort tags in a three-column grid and shares that ViewModel with the child
 * page. A tap stores the tapped position in selectedSortIndex before navigating, so the child page
 * knows which field to open. Save collects the tags whose isSelect is set and submits them as one
 * JSON array.
 */
package com.zendemex.ws.ui.applyconsult

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.util2.initGrid
import com.google.gson.Gson
import com.ixrorel.basic.recycler.OnItemClickListener
import com.zendemex.base.BaseFragment
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.adapter.SelectSortAdapter
import com.zendemex.health.ui.applyconsult.ApplyViewModel

/**
 * The first page of AddExpertiseAreasActivity: the fields of expertise; a tap opens the field's
 * subcategories (AddExpertiseAreasChildFragment), save sends the chosen fields as areasTags.
 */
class AddExpertiseAreasFragment : BaseFragment() {

    private lateinit var mViewModel: ApplyViewModel

    private val sortAdapter: SelectSortAdapter by lazy { SelectSortAdapter(requireActivity(), false) }

    override fun initLayout(): Int = R.layout.fragment_add_expertise_areas

    override fun onCreate(savedInstanceState: Bundle?) {
        // Scoped to the activity rather than the fragment, so the child page reads and marks the
        // same tag objects this grid shows.
        mViewModel = ViewModelProvider(requireActivity()).get(ApplyViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun initView(v: View) {
        initGrid(v.findViewById<RecyclerView>(R.id.recycler_sort), 3, requireActivity(), sortAdapter)
        mViewModel.sortTagList.observe(viewLifecycleOwner) { sortAdapter.setOrAppendItems(true, it) }
        sortAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(row: Int, view: View, position: Int) {
                // Set before navigating, since the child page picks its field by this index.
                mViewModel.selectedSortIndex.value = position
                Navigation.findNavController(view).navigate(R.id.action_addExpertiseAreasFragment_to_addExpertiseAreasChildFragment)
            }
        })
        v.findViewById<Button>(R.id.btn_save).setOnClickListener {
            // With no list loaded yet, an empty selection is sent, which Gson writes as "[]".
            val selected = mViewModel.sortTagList.value?.filter { it.isSelect }.orEmpty()
            mViewModel.submit(mapOf("areasTags" to Gson().toJson(selected)))
        }
    }

    override fun onRequestData(initial: Boolean) {
    }
}
