/*
 * Lets the user type a consultation question of up to 200 characters and toggle at most three
 * option tags. On confirm, it posts the text and tags as an AskEntity event on the LiveDataBus
 * channel named after MackConsultantActivity, then closes. onRequestData uses the extras read in
 * onInitData to either redraw a passed-in AskEntity or fetch options from the server. Each tag's
 * TextView keeps its own view tag in step with the PickerEntity's isSelect flag. The activity
 * watches its own EditText to update a counter and trim overflow.
 */
package com.zendemex.health.ui.me.booked

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.http.task.ParsedTask
import com.zendemex.base.comm.LiveDataBus
import com.zendemex.base.comm.LiveDataHelper
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseActivity
import com.zendemex.base.bean.PickerEntity
import com.zendemex.health.R
import com.zendemex.health.bean.AskEntity
import com.zendemex.health.bean.OptionEntity

class FillAskActivity :  BaseActivity() , TextWatcher {

    companion object {


        /**
         * Intent extra keys read in onInitData; callers must pass extras under these exact values.
         */
        var askKey = "ask"
        var doctorIdKey="douderId"
        var orderIdKey="orderId"
    }
    private var doctorId :String?=null
    private var orderId: String? = null
    private var askEntity: AskEntity? = null
    private var txtSize = 0
    private var maxNum = 200//最大的
    /**
     * Length from the latest onTextChanged call, which afterTextChanged uses to know how much to
     * trim.
     */
    private var lastCount = 0
    private var tags = arrayListOf<PickerEntity>()

    /**
     * Counts the selected tags and refuses a new selection once three are selected: two selected
     * returns true, three shows a toast and returns false. Callers invoke it only before
     * selecting, so deselecting is never blocked.
     */
    private fun checkMaxItem(): Boolean {
        var size = 0
        tags.forEach {
            if (it.isSelect == 1) {
                size++
            }
        }
        if (size == 3) {
            UIToast.show(activity, "最多选择三项～")
            return false
        }
        return true
    }

    override fun initLayout(): Int {
        return R.layout.activity_fillask_layout
    }

    override fun initView() {
        findViewById<EditText>(R.id.edit_ask).addTextChangedListener(this)
    }

    override fun onClick( v: View?) {
        super.onClick(v)
        when(v?.id) {
            R.id.btn_ok -> {
                if (checkSave()) {
                    val bean = LiveDataHelper.get().createEvent()
                    // The tags list is the same list whose isSelect flags the taps changed, so the
                    // chosen options travel with the text.
                    bean.setPayload(AskEntity(findViewById<EditText>(R.id.edit_ask).text.toString(), tags))
                    bean.setCode(MackConsultantActivity.getAskRequestCode())
                    // Delivery depends on an observer registered under MackConsultantActivity's
                    // class name.
                    LiveDataBus.get().with(MackConsultantActivity::class.java.name).value = bean
                    finish()
                } else {
                    UIToast.show(this, "请填写信息")
                }
            }
        }
    }

    override fun onInitData(): Boolean {
        askEntity =intent.getSerializableExtra(askKey) as AskEntity?
        orderId=intent.getStringExtra(orderIdKey)
        doctorId=intent.getStringExtra(doctorIdKey)
        return true
    }
    //OptionEntity
    class OptionResponseType : TypeToken<ResponseBean<OptionEntity>>()
    override fun onRequestData() {
        if (askEntity != null) {
            // Reuses the passed list with its isSelect flags, so createTips redraws earlier
            // choices; the !! throws if data is null.
            tags = askEntity!!.data!!
            findViewById<EditText>(R.id.edit_ask).setText(askEntity?.content)
            tags.forEach {
                findViewById<ViewGroup>(R.id.flexboxLayout_price).addView(createTips(it))
            }
            // Returning here skips the network request when an entity was passed in.
            return
        }
        val task = ParsedTask<OptionEntity>(
            "/zendemex/consulting/getImproveInformationOptions",
            OptionResponseType().type
        )
        if(orderId != null){
            task.addParams("orderId",orderId)
        }
        if(doctorId != null){
            task.addParams("doctorId",doctorId)
        }
        disposables.add(HttpTool.start(
            task, object : Response<OptionEntity> {
                override fun onSuccess(data: OptionEntity) {
                   // Adds to the existing tags list; the numeric tagId is converted to a string
                   // for PickerEntity.
                   data.areasList.forEach {
                       tags.add(PickerEntity(it.name,it.tagId.toString()))
                   }
                    tags.forEach {
                        findViewById<ViewGroup>(R.id.flexboxLayout_price).addView(createTips(it))
                    }
                }

                override fun onComplete(status: Int) {
                    dismissDialog()
                }

                override fun onFailure(code: Int, message: String?) {
                    UIToast.show(activity, message)
                }

            }))

    }


    override fun beforeTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Throws if the framework passes a null sequence.
        val len = sequence!!.length
        findViewById<TextView>(R.id.txt_num).apply {
            // The counter is capped: pasting 230 characters shows "200/200" before
            // afterTextChanged trims the text.
            if (len >= maxNum) {
                text = maxNum.toString() + "/" + maxNum
            } else {
                text = len.toString() + "/" + maxNum
            }
        }


        lastCount = sequence.length

    }

    override fun afterTextChanged(editable: Editable?) {
        // Removes everything past maxNum: with 230 characters this calls delete(200, 230), leaving
        // 200.
        if (lastCount >= maxNum && editable != null) {
            editable.delete(maxNum, lastCount)
        }
    }
    private fun checkSave(): Boolean {
        // Only the text is required; submitting with no tags selected is allowed.
        return findViewById<EditText>(R.id.edit_ask).text.toString().isNotEmpty()
    }
    private fun createTips(entity : PickerEntity): View {
        val view = TextView(this)
        view.textSize = 13F
        view.text = entity.name
        view.setPadding(
            UIUtils.dp2px(this, 12),
            UIUtils.dp2px(this, 6),
            UIUtils.dp2px(this, 12),
            UIUtils.dp2px(this, 6)
        )
        // Preselected tags get view.tag = true, while unselected ones keep a null tag, which
        // changTextSelect treats as unselected.
        if (entity.isSelect==1) {
            view.setBackgroundResource(R.drawable.btn_university_author_follow)
            view.tag = true
            // -0x1 is the ARGB value 0xFFFFFFFF, opaque white.
            view.setTextColor(-0x1)
        } else {
            view.setTextColor(Color.parseColor("#303030"))
            view.setBackgroundResource(R.drawable.shape_f1f1f2_bg)
        }
        view.setOnClickListener {
            changTextSelect(view,entity)
        }
        return view
    }

    /**
     * A null or false view tag means unselected, so the tap selects if checkMaxItem allows. A true
     * view tag means selected, so the tap deselects. The view style and the entity's isSelect
     * change together.
     */
    private fun changTextSelect(view: TextView, tips : PickerEntity) {
        val tag = view.tag
        if (tag == null) {
            if (!checkMaxItem()) {
                return
            }
            view.tag = true
            view.setBackgroundResource(R.drawable.btn_university_author_follow)
            view.setTextColor(-0x1)
            tips.isSelect=1
            return
        }
        val selected = tag as Boolean
        if (!selected) {
            if (!checkMaxItem()) {
                return
            }
            view.setBackgroundResource(R.drawable.btn_university_author_follow)
            view.setTextColor(-0x1)
            tips.isSelect=1
        } else {
            view.setBackgroundResource(R.drawable.shape_f1f1f2_bg)
            view.setTextColor(Color.parseColor("#303030"))
            tips.isSelect=0
        }
        // Flips the stored state so the next tap reverses this one.
        view.tag = !selected
    }
}
