/*
 * Lets a user request a refund for one order. start() packs the order's image, name, description,
 * price and id into intent extras, and initView reads them back under the same keys to fill the
 * header views and keep orderId. Two text watchers make the confirm button selected and clickable
 * only while both the reason and the amount fields hold text. A click posts orderId, reason and
 * amount to the refund endpoint. Success shows a toast and closes the screen; failure shows the
 * server message and leaves the form open.
 */
package com.zendemex.ws.ui.order

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.health.util.StringUtils
import app.http.task.ParsedTask
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.base.IActivity

@Deprecated("")
class BackMoneyActivity : IActivity() {

    /**
     * Order id sent with the refund; set from the "orderId" extra in initView, with "0" as the
     * default handed to getExtra.
     */
    private var orderId = ""

    override fun initLayout(): Int = R.layout.activity_money_back

    override fun initView() {
        if (intent != null) {
            val imageUrl = getExtra("imageUrl", "") as String
            findViewById<SimpleDraweeView>(R.id.iv_img).setImageURI(imageUrl)
            val name = getExtra("name", "")
            findViewById<TextView>(R.id.tv_name).text = name.toString()
            val content = getExtra("content", "")
            findViewById<TextView>(R.id.tv_content).text = content.toString()
            val price = getExtra("price", "")
            findViewById<TextView>(R.id.tv_price).text = price.toString()
            orderId = getExtra("orderId", "0") as String
        }
    }

    /**
     * Nothing is fetched on open, since everything shown comes from the extras set by start().
     */
    override fun onRequestData() {

    }

    override fun onSetListener() {
        // Both watchers recompute the same condition because an edit to either field can flip it:
        // reason "late" with an empty amount leaves the button unselected and unclickable, and
        // typing "5" into the amount turns both flags on.
        findViewById<EditText>(R.id.ed_reason).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.btn_sure).isSelected =
                    StringUtils.isNotEmpty(findViewById<EditText>(R.id.ed_reason).text.toString()) && StringUtils.isNotEmpty(findViewById<EditText>(R.id.ed_money).text.toString())
                findViewById<TextView>(R.id.btn_sure).isClickable =
                    StringUtils.isNotEmpty(findViewById<EditText>(R.id.ed_reason).text.toString()) && StringUtils.isNotEmpty(findViewById<EditText>(R.id.ed_money).text.toString())
                // Shows the reason length against 200, so "late" displays "4/200"; this line only
                // displays the count and does not limit the input.
                findViewById<TextView>(R.id.tv_text_count).text = "${s.toString().length}/200"
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Mirrors the reason watcher for the amount field but leaves the character counter
        // unchanged.
        findViewById<EditText>(R.id.ed_money).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.btn_sure).isSelected =
                    StringUtils.isNotEmpty(findViewById<EditText>(R.id.ed_reason).text.toString()) && StringUtils.isNotEmpty(findViewById<EditText>(R.id.ed_money).text.toString())
                findViewById<TextView>(R.id.btn_sure).isClickable =
                    StringUtils.isNotEmpty(findViewById<EditText>(R.id.ed_reason).text.toString()) && StringUtils.isNotEmpty(findViewById<EditText>(R.id.ed_money).text.toString())
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<TextView>(R.id.btn_sure).setOnClickListener {
            sureBackMoney()
        }

    }

    /**
     * 确定退款
     */
    fun sureBackMoney() {
        // RefundTypeToken gives the reply's data the type Any, so onSuccess receives it without
        // reading it.
        val task =
            ParsedTask<Any>("/zendemex/doctor/doctorRefund", RefundTypeToken().type)
        task.addParams("orderId", orderId)
        task.addParams("refundReason", findViewById<EditText>(R.id.ed_reason).text.toString())
        // All three values go out as strings, exactly as held in orderId and the two fields.
        task.addParams("amount", findViewById<EditText>(R.id.ed_money).text.toString())
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onFailure(code: Int, msg: String) {
                UIToast.show(activity, msg)

            }

            override fun onSuccess(data: Any) {
                UIToast.show(activity, "提交成功")
                // Closing only on success keeps the typed reason and amount on screen after a
                // failure, so the user can submit again.
                finish()
            }
        }))
    }

    companion object {
        /**
         * The extra keys written here must match the ones initView reads.
         */
        fun start(
                context: Context,
                imageUrl: String,
                price: String,
                name: String,
                content: String,
                orderId: String
        ) {
            val intent = Intent(context, BackMoneyActivity::class.java)
            intent.putExtra("imageUrl", imageUrl)
            intent.putExtra("name", name)
            intent.putExtra("content", content)
            intent.putExtra("price", price)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }
    }

}
