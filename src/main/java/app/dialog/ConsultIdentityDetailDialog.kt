/*
 * Shows a full-width dialog that presents a consultant's identity level, notice, description and
 * experience list. onCreate inflates the layout, stores every view in a lateinit field and makes
 * the back button dismiss the dialog. setData writes into those fields, so it must run after
 * onCreate. It passes the intention code to applyIdentityStyle, which picks the label,
 * backgrounds, level icon and one of four avatar slots. It then fills the text views and rebuilds
 * one ConsultIdentityExperienceTitleView per entry in data.array.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultIdentityDetailBean
import com.zendemex.health.bean.CoversBean
import com.zendemex.health.ui.home.consultation.widget.ConsultIdentityExperienceTitleView
import app.util2.FrescoImageUtils
import app.util3.ResourceUtils
import app.util3.ScreenUtils2

/**
 * Uses the R.style.BaseDialog theme; the four BaseDialog hooks below are left empty, and all view
 * lookup and wiring happens in onCreate instead.
 */
class ConsultIdentityDetailDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private lateinit var backButton: AppCompatImageView

    /**
     * contentLayout receives the experience rows built in setData; wrapperView gets a fixed height
     * in onCreate.
     */
    private lateinit var contentLayout: LinearLayout
    private lateinit var wrapperView: LinearLayout

    private lateinit var noticeView: AppCompatTextView
    private lateinit var contentTextView: AppCompatTextView
    private lateinit var identityView: AppCompatTextView

    /**
     * These three containers and the level icon are restyled per identity level by
     * applyIdentityStyle.
     */
    private lateinit var wholeContentView: FrameLayout
    private lateinit var textContentView: FrameLayout
    private lateinit var levelContentView: FrameLayout

    private lateinit var levelImageView: AppCompatImageView

    /**
     * One avatar container per intention code 1 to 4; showHeaderWrapper keeps exactly one of them
     * visible.
     */
    private lateinit var headerWrapperLearnView: FrameLayout
    private lateinit var headerWrapperChuView: FrameLayout
    private lateinit var headerWrapperZhView: FrameLayout
    private lateinit var headerWrapperZiView: FrameLayout

    /**
     * Avatar images inside the matching containers; only the one for the current level gets covers
     * loaded.
     */
    private lateinit var learnHeaderView: SimpleDraweeView
    private lateinit var chuHeaderView: SimpleDraweeView
    private lateinit var zhHeaderView: SimpleDraweeView
    private lateinit var ziHeaderView: SimpleDraweeView

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun initView() {

    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consult_identity_detail)

        backButton = findViewById(R.id.iv_back)

        contentLayout = findViewById(R.id.ll_content)
        wrapperView = findViewById(R.id.ll_wrapper)

        // Wrapper takes the screen height minus 44dp
        wrapperView.layoutParams.height = ScreenUtils2.instance.getScreenHeight() - ScreenUtils2.instance.dp2px(44f)
        // The window stretches across the full screen width, and its height follows its content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        noticeView = findViewById(R.id.tv_notice)
        contentTextView = findViewById(R.id.tv_content)
        identityView = findViewById(R.id.tv_identity)

        wholeContentView = findViewById(R.id.fl_whole_content)
        textContentView = findViewById(R.id.fl_text_content)
        levelContentView = findViewById(R.id.fl_level_content)

        levelImageView = findViewById(R.id.iv_level)

        headerWrapperLearnView = findViewById(R.id.fl_header_wrapper_learn)
        headerWrapperChuView = findViewById(R.id.fl_header_wrapper_chu)
        headerWrapperZhView = findViewById(R.id.fl_header_wrapper_zh)
        headerWrapperZiView = findViewById(R.id.fl_header_wrapper_zi)

        learnHeaderView = findViewById(R.id.sdv_header_learn)
        chuHeaderView = findViewById(R.id.sdv_header_chu)
        zhHeaderView = findViewById(R.id.sdv_header_zh)
        ziHeaderView = findViewById(R.id.sdv_header_zi)

        // The back icon is the dialog's explicit close action.
        backButton.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Calling this before the dialog has been created touches uninitialized lateinit fields and
     * throws. Calling it again on the same dialog restyles it and replaces the rows.
     */
    fun setData(data: ConsultIdentityDetailBean) {
        applyIdentityStyle(data.intention, data.covers)

        // A null, empty or literal "null" notice leaves the view untouched, so a reused dialog
        // keeps showing its previous notice; the description check below works the same way.
        if (!data.notice.isNullOrEmpty() && data.notice != "null") {
            noticeView.text = data.notice
        }
        if (!data.describe.isNullOrEmpty() && data.describe != "null") {
            contentTextView.text = data.describe
        }

        // Clears earlier rows so repeated setData calls replace the list instead of appending to
        // it.
        contentLayout.removeAllViews()

        val array = data.array
        // A null array leaves the list empty after the clear above.
        array?.forEachIndexed { index, it ->
            val titleView = ConsultIdentityExperienceTitleView(context)
            titleView.setData(
                data.consultName,
                it,
                data.intention
            )
            // Only the final row hides its divider. For example, with three entries, indices 0 and
            // 1 show a divider and index 2 does not.
            if (index == array.size - 1) titleView.showDivider(false) else titleView.showDivider(true)
            contentLayout.addView(titleView)
        }
    }

    /**
     * Compares by reference (===), so the passed container is shown and the other three become
     * GONE, taking up no layout space.
     */
    private fun showHeaderWrapper(wrapper: FrameLayout) {
        listOf(headerWrapperLearnView, headerWrapperChuView, headerWrapperZhView, headerWrapperZiView).forEach {
            it.visibility = if (it === wrapper) View.VISIBLE else View.GONE
        }
    }

    /**
     * Maps the intention code to a label, three backgrounds, a level icon and an avatar slot. Any
     * code other than 1 to 4 matches no branch, so the views keep their previous or layout-default
     * look.
     */
    private fun applyIdentityStyle(
        identityType: Int,
        covers: List<CoversBean>?
    ) {
        when (identityType) {
            1 -> {
                // Each branch sets a fixed label text naming its level.
                identityView.text = "实习咨询师"
                wholeContentView.background =
                    ResourceUtils.instance.getDrawable(R.drawable.app_bg_consult_identity_learn)
                textContentView.background = ResourceUtils.instance.getDrawable(R.drawable.shape_bg_consult_identity_detail_learn)
                levelContentView.background = ResourceUtils.instance.getDrawable(R.drawable.app_consult_identity_content_bg_learn)
                levelImageView.setImageResource(R.drawable.app_icon_consult_identity_level_learn)
                showHeaderWrapper(headerWrapperLearnView)
                // Loads covers into this level's avatar view, passing R.drawable.head_def along
                // with them.
                FrescoImageUtils.setImage(learnHeaderView, covers, R.drawable.head_def)
            }

            // Same steps as code 1, using the chu resources and avatar slot.
            2 -> {
                identityView.text = "初级咨询师"
                wholeContentView.background = ResourceUtils.instance.getDrawable(R.drawable.app_bg_consult_identity_chu)
                textContentView.background = ResourceUtils.instance.getDrawable(R.drawable.shape_bg_consult_identity_detail_chu)
                levelContentView.background = ResourceUtils.instance.getDrawable(R.drawable.app_consult_identity_content_bg_chu)
                levelImageView.setImageResource(R.drawable.app_icon_consult_identity_level_chu)
                showHeaderWrapper(headerWrapperChuView)
                FrescoImageUtils.setImage(chuHeaderView, covers, R.drawable.head_def)
            }

            // Same steps as code 1, using the zh resources and avatar slot.
            3 -> {
                identityView.text = "中级咨询师"
                wholeContentView.background = ResourceUtils.instance.getDrawable(R.drawable.app_bg_consult_identity_zh)
                textContentView.background = ResourceUtils.instance.getDrawable(R.drawable.shape_bg_consult_identity_detail_zh)
                levelContentView.background = ResourceUtils.instance.getDrawable(R.drawable.app_consult_identity_content_bg_zh)
                levelImageView.setImageResource(R.drawable.app_icon_consult_identity_level_zh)
                showHeaderWrapper(headerWrapperZhView)
                FrescoImageUtils.setImage(zhHeaderView, covers, R.drawable.head_def)
            }

            // Same steps as code 1, using the zi resources and avatar slot.
            4 -> {
                identityView.text = "资深咨询师"
                wholeContentView.background = ResourceUtils.instance.getDrawable(R.drawable.app_bg_consult_identity_zi)
                textContentView.background = ResourceUtils.instance.getDrawable(R.drawable.shape_bg_consult_identity_detail_zi)
                levelContentView.background = ResourceUtils.instance.getDrawable(R.drawable.app_consult_identity_content_bg_zi)
                levelImageView.setImageResource(R.drawable.app_icon_consult_identity_level_zi)
                showHeaderWrapper(headerWrapperZiView)
                FrescoImageUtils.setImage(ziHeaderView, covers, R.drawable.head_def)
            }
        }
    }
}
