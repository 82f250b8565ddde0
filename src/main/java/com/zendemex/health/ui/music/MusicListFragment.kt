/*
 * Lists the tracks of one music type. newInstance stores the type in the arguments. onViewCreated
 * builds the adapter and list and requests the tracks of that type. A successful answer's list
 * fills the adapter. The request is held in a CompositeDisposable that is cleared in
 * onDestroyView, so a late answer is dropped once the view is gone.
 */
package com.zendemex.health.ui.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.task.ParsedTask
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.R
import com.zendemex.health.bean.MusicBean
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * One tab of MusicFragActivity: the tracks of a music type (1 meditation, 2 white noise) from
 * /zendemex/music/musicHomeList; a tap opens the player on that track.
 */
class MusicListFragment : Fragment() {

    /**
     * Cleared rather than disposed, so it can take new requests when the view is created again.
     */
    private val disposables = CompositeDisposable()
    private lateinit var musicAdapter: MusicItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_music_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        musicAdapter = MusicItemAdapter(requireContext())
        // A track with a null musicId opens the player with an empty id.
        musicAdapter.setOnItemClickListener { _, _, position ->
            MusicPlayActivity.start(requireContext(), musicAdapter.items[position].musicId ?: "")
        }
        val list = view.findViewById<RecyclerView>(R.id.recycle_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = musicAdapter
        // The type token covers the whole ResponseBean envelope, while the callback receives only
        // the inner ResponseDataBeanInt.
        val task = ParsedTask<ResponseDataBeanInt<MusicBean>>("/zendemex/music/musicHomeList",
                object : TypeToken<ResponseBean<ResponseDataBeanInt<MusicBean>>>() {}.type)
        // requireArguments throws if the fragment was created without arguments, and a missing
        // type reads as 0.
        task.addParams("type", requireArguments().getInt("type").toString())
        disposables.add(HttpTool.start(task, object : Response<ResponseDataBeanInt<MusicBean>> {
            override fun onSuccess(data: ResponseDataBeanInt<MusicBean>?) {
                // Only success is handled; after a failed request the list stays as it was.
                musicAdapter.setItems(data?.list)
            }
        }))
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    class MusicItemAdapter(context: android.content.Context) : BaseRecycleAdapter<MusicBean>(context) {
        override fun convert(holder: BaseRecycleViewHolder, music: MusicBean, position: Int) {
            holder.setText(R.id.tv_title, music.title)
        }

        override fun getLayoutId(): Int = R.layout.item_music_list
    }

    companion object {
        fun newInstance(type: Int): MusicListFragment {
            val fragment = MusicListFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
