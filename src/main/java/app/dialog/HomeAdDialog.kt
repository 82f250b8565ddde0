/*
 * Centered activity dialog that shows one image loaded from a URL. A tap on the image runs a
 * caller-supplied action and closes the dialog, unless the scheme string is empty.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R

/**
 * 首页活动弹窗
 */
class HomeAdDialog(mContext: Context,val imageUrl:String,val scheme:String) : BaseDialog(mContext,R.style.BaseDialog) {

    private lateinit var contentImageView: SimpleDraweeView

    private lateinit var cancelView:AppCompatImageView


    override fun initView() {

        // Centers the window and stretches it to the full screen width.
        window?.let {
            val layoutParams = it.attributes
            layoutParams.y = dp2px(mContext, 0f)
            layoutParams.width = getScreenWidth(mContext)
            it.setGravity(Gravity.CENTER)
            it.attributes = layoutParams
        }
    }

    override fun initData() {
    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_home_adv)

        cancelView = findViewById(R.id.iv_cancel)
        contentImageView = findViewById(R.id.iv_image)

        contentImageView.setImageURI(imageUrl)

    }

    /**
     * Call this only after onCreate, because both lateinit views are assigned there and reading
     * them earlier throws.
     */
    fun setClickImageListener(block:()->Unit){
        contentImageView.setOnClickListener {

            // scheme is a non-null String, so this catches only the empty case, where a tap does
            // nothing and the dialog stays open.
            if (scheme.isNullOrEmpty()){
                return@setOnClickListener
            }
            block()
            dismiss()
        }

        // The close button gets its listener only here, so it has no click handling until this
        // method has run.
        cancelView.setOnClickListener { dismiss() }

    }

}
