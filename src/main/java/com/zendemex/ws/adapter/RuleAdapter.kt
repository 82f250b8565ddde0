/*
 * Lists withdrawal rules, one row per rule, with the rule's title above its content text.
 */
package com.zendemex.ws.adapter

import android.content.Context
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.WithdrawalRulesResponseParser
import com.zendemex.health.R

class RuleAdapter(val mContext: Context) : BaseRecycleAdapter<WithdrawalRulesResponseParser>(mContext) {
    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_rule
    }

    override fun convert(holder: BaseRecycleViewHolder, parser: WithdrawalRulesResponseParser, position: Int) {
        holder.setText(R.id.tv_title, parser.title)
        // The trailing newline adds one empty line after the content inside the same text view.
        holder.setText(com.zendemex.base.R.id.tv_content, parser.content + "\n")
    }

}
