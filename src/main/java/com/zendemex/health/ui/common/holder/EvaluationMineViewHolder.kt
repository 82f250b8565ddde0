/*
 * Binds one list row showing the current user's own evaluation. bindData parses the card's item
 * into MineEvaluationBean entries and uses only the first one, for the star rating and the text
 * field. Delete and modify taps check that entry's permission flags and then either call the
 * caller's lambdas or toast the entry's explanation text.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.health.util.HealthLog
import app.util2.ClickProxy
import app.util2.GsonUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseApplication
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.MineEvaluationBean
import com.zendemex.health.widget.MyRatingBar

class EvaluationMineViewHolder(itemView: View, val context: Context) : BaseRecycleViewHolder(itemView, context) {
    private val delView: AppCompatTextView = itemView.findViewById(R.id.tv_del)//删除
    private val modifyView: AppCompatTextView = itemView.findViewById(R.id.tv_modify)//修改
    private val contentView: AppCompatEditText = itemView.findViewById(R.id.et_input)//内容
    private val starView: MyRatingBar = itemView.findViewById(R.id.rating_bar)//星级

    /**
     * del gets the entry and the pos captured at bind time, and modify gets only the entry. Both
     * run only on taps, never during binding.
     */
    fun bindData(
            cardBean: CommonCardBean<Any>,
            pos: Int,
            del: (data: MineEvaluationBean, pos: Int) -> Unit,
            modify: (data: MineEvaluationBean) -> Unit
    ) {
        try {
            val type = object : TypeToken<List<MineEvaluationBean>>() {}.type
            val list: List<MineEvaluationBean> = GsonUtils.parseWithType(cardBean.item, type)
            // An empty result hides the row before any listener is set. The VISIBLE reset below
            // undoes a hide left by an earlier bind of this reused holder.
            if (list.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE

            list[0].apply {
                if (score != null) {
                    val num = score!!.toFloat()
                    // For example, a score of -1 shows 0 stars and 3.5 shows 3.5 stars. A null
                    // score leaves the bar unchanged.
                    if (num <= 0) {
                        starView.rating = 0f
                    } else {
                        starView.rating = num
                    }
                }

                // A literal "null" string counts as missing. In that case, and when content is
                // null or empty, the field keeps its current text.
                if (content != null && content!!.isNotEmpty() && content != "null") {
                    contentView.setText(content)
                }
            }

//          删除点击
            delView.setOnClickListener(ClickProxy(View.OnClickListener {
                // A flag of 0 or null blocks deletion and shows deleteDes. Any other value calls
                // del.
                val canDelete = list[0].isCanDelete
                if (canDelete != null) {
                    if (canDelete.toInt() == 0) {
                        UIToast.show(BaseApplication.mContext, list[0].deleteDes)
                    } else {
                        del(list[0], pos)
                    }
                }
                if (canDelete == null) {
                    UIToast.show(BaseApplication.mContext, list[0].deleteDes)
                }
            }))

//          修改点击
            modifyView.setOnClickListener(ClickProxy(View.OnClickListener {
                // Same rule as delete: 0 or null shows updateDes, and any other value calls
                // modify.
                val canUpdate = list[0].isCanUpdate
                if (canUpdate != null) {
                    if (canUpdate.toInt() == 0) {
                        UIToast.show(BaseApplication.mContext, list[0].updateDes)
                    } else {
                        modify(list[0])
                    }
                }
                if (canUpdate == null) {
                    UIToast.show(BaseApplication.mContext, list[0].updateDes)
                }
            }))

        } catch (e: Exception) {
            // Failures while parsing or filling views are only logged. Views already set before
            // the failure stay as they are.
            HealthLog.error("mylog", "card 124 data 解析失败 $e")
        }
    }

    interface OnSelfEvaluationOperateListener {
        fun onDelete(bean: MineEvaluationBean, position: Int)
        fun onModify(bean: MineEvaluationBean)
    }
}
