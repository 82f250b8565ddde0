package com.zendemex.health.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.R

/**
 * A row of the service detail list: the label, the value and the strip of service-type icons.
 */
class ConsultServiceDialogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: AppCompatTextView = view.findViewById(R.id.tv_title)
    val valueView: AppCompatTextView = view.findViewById(R.id.tv_value)
    val serviceLayout: LinearLayout = view.findViewById(R.id.ll_service)
}
