/*
 * Bottom-anchored dialog for choosing between offer types 1 and 2, shown as radio buttons with a
 * matching description line. The initial choice comes from the constructor, and the radio group
 * keeps selectedType in step with the user's pick. The next button passes that value to the
 * callback set through addNextAction and then closes the dialog.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import com.ixrorel.basic.utils.DeviceUtil
import com.zendemex.base.BaseDialog
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R

/**
 * 选择优惠
 */
class LongTimeOfferDialog(mContext: Context,val type :Int) : BaseDialog(mContext, R.style.BaseDialog) {

    /**
     * Starts at 0 but is overwritten with type in onCreate. A type other than 1 or 2 is passed on
     * unchanged unless the user picks a button.
     */
    private var selectedType = 0

    private var nextAction:((type:Int)->Unit)?=null

    fun addNextAction(next:((type:Int)->Unit)?) {
        nextAction = next
    }


    override fun initListener() {

    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_long_time2)

        window?.let {
            val layoutParams = it.attributes

            layoutParams.y = 0
            layoutParams.width = DeviceUtil.getScreenSize(context).widthPixels

            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            it.attributes = layoutParams
        }

        selectedType = type
        // The initial check is set before the group listener is attached, so the description text
        // has to be set here by hand too.
        if (type == 1) {
            findViewById<RadioButton>(R.id.rb_give_away).isChecked = true
            findViewById<AppCompatTextView>(R.id.tv_description).text = "买几次送几次"
        }else if(type==2){
            findViewById<RadioButton>(R.id.rb_discount).isChecked = true
            findViewById<AppCompatTextView>(R.id.tv_description).text = "买几次打几折"
        }

        // Any checked id other than the give-away button counts as type 2.
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_give_away) {
                findViewById<AppCompatTextView>(R.id.tv_description).text = "买几次送几次"
                selectedType = 1
            } else {
                findViewById<AppCompatTextView>(R.id.tv_description).text = "买几次打几折"
                selectedType = 2
            }
        }

        findViewById<ImageButton>(R.id.btn_delete).setOnClickListener { dismiss() }

        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // The callback runs before dismiss. If no callback was set, the button only closes the
            // dialog.
            nextAction?.invoke(selectedType)
            dismiss()
        }
    }
}
