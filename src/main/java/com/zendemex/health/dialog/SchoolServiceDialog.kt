package com.zendemex.health.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.R
import com.zendemex.health.adapter.SchoolHomeServiceAdapter
import com.zendemex.health.bean.ServiceRightsBean

/**
 * Lists all the service rights of a course album with their descriptions.
 */
class SchoolServiceDialog(context: Context, private val list: List<ServiceRightsBean>?) :
    Dialog(context, R.style.DialogBottom) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_school_service)
        val adapter = SchoolHomeServiceAdapter(context, 1)
        findViewById<RecyclerView>(R.id.recycler_service).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.setOrAppendItems(true, list)
        findViewById<android.view.View>(R.id.tv_close).setOnClickListener { dismiss() }
    }
}
