/*
 * Shows a centered loading dialog that starts its animation each time it is shown and clears the
 * animated views when it is dismissed. Because loadingView is bound in onCreate, startLoading,
 * show and dismiss all need the dialog to have been created first.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.base.BaseDialog

class LoadingDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_simple_loading)
        window?.let {
            it.setGravity(Gravity.CENTER)
        }
        loadingView = findViewById(R.id.loading)
    }

    /**
     * This restarts the animation without showing the dialog again. Calling it before the first
     * show throws, because the lateinit loadingView is still unset.
     */
    fun startLoading() {
        loadingView.showLoading()
    }

    override fun show() {
        // super.show() must come first, because on the first show it runs onCreate, which binds
        // loadingView.
        super.show()
        loadingView.showLoading()
    }

    private lateinit var loadingView: AutoClearAnimationFrameLayout

    override fun onClick(v: View?) {

    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {

    }

    /**
     * clearViews runs before super.dismiss, while the window still exists.
     */
    override fun dismiss() {
        loadingView.clearViews()
        super.dismiss()
    }
}
