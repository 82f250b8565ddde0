package com.zendemex.health.widget.inquiry.picture

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.bean.PictureItemBean
import com.zendemex.health.health_ui.common.HealthAdapter
import com.zendemex.health.recycler.item.inquiry.PictureItem

/**
 * A row of the pictures that go with a message: each tile shows its picture and whether its upload
 * is still running or failed; the delete button takes it off the row.
 */
class PictureListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val pictureAdapter = HealthAdapter(context)

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = pictureAdapter
    }

    private fun items() = pictureAdapter.getItems().filterIsInstance<PictureItem>()

    /** Lists the picture, or updates the tile that already shows the same local file. */
    fun addItem(bean: PictureItemBean) {
        val existing = items().firstOrNull { it.data.localPath == bean.localPath }
        if (existing != null) {
            existing.data = bean
            existing.notifyChanged()
            return
        }
        val item = PictureItem(bean)
        item.setOnDeleteListener { item.removeItem() }
        pictureAdapter.addItems(listOf(item))
    }

    /** The picture listed under localPath has been uploaded to remotePath. */
    fun updateItem(localPath: String, remotePath: String?) {
        val item = items().firstOrNull { it.data.localPath == localPath } ?: return
        item.data.remotePath = remotePath
        item.data.upload = true
        item.notifyChanged()
    }

    /** The remote paths of the pictures whose upload succeeded. */
    fun getRemotePaths(): List<String> = items().mapNotNull { it.data.remotePath?.takeIf { path -> path.isNotEmpty() } }

    /** Empties the row once its pictures have been sent. */
    fun clear() = pictureAdapter.setItems(null)
}
