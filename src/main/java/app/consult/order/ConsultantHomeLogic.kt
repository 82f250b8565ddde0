/*
 * Drives the consultant home screen: it binds a ConsultantHomeBean onto views looked up through
 * provider, wires the follow, order, business-card and identity taps, and owns the dialogs opened
 * from the page. setHomeData fills the header, rating, address and media sections. It then calls
 * the section setters and setDateData, which builds the tab bar and the scroll listeners that show
 * it and select a tab. setServiceData fills the service list. Its taps lead through
 * showServiceDetailDialog and choseService to selectService, which stores selectedService and
 * notifies the activity. setCategoryView opens the calendar dialog only once a service has been
 * selected, and each dialog field is created on first use, reused afterwards and cleared by
 * dismissDialogs.
 */
package app.consult.order

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.ViewTreeObserver.OnScrollChangedListener
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import app.base.util.isNotNullOrEmpty
import app.consult.level.ConsultLevelResources
import app.dialog.ConsultIdentityDetailDialog
import app.dialog.ConsultServiceChoseDialog
import app.dialog.ConsultServiceChoseDialog2
import app.dialog.ConsultServiceDetailDialog
import app.dialog.ConsultProtectDialog
import dialog.helper.DialogHelper
import com.zendemex.health.ui.home.consultation.logic.IConsultLogic
import app.course.subject.view.ActivityProvider
import app.util3.ScreenUtils2
import app.util3.ResourceUtils
import app.consult.route.ConsultRouter
import app.health.category.RainCategoryInfo
import app.util2.ClickProxy as DebounceClickListener
import app.util2.EventTracker
import app.core.base.util.NumberUtil
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.Certificates
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.health.bean.ConsultIdentityDetailBean
import com.zendemex.health.bean.ConsultProtectBean
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.bean.ConsultantHomeBean
import com.zendemex.health.bean.CoversBean
import com.zendemex.health.bean.Educations
import com.zendemex.health.bean.SupervisoryExperience
import com.zendemex.health.bean.TrainingExperience
import com.zendemex.health.health_ui.tab.category.RainCategoryLayout
import com.zendemex.health.health_util.bus.RainDataBus
import com.zendemex.health.ui.home.consultation.ConsultantHomeActivity
import com.zendemex.health.ui.home.consultation.area.ConsultantAllAreaActivity
import com.zendemex.health.ui.home.consultation.widget.ConsultExpandView
import com.zendemex.health.ui.home.consultation.widget.ConsultServiceView
import com.zendemex.health.ui.home.consultation.widget.ConsultantBusinessCardView
import com.zendemex.health.ui.home.consultation.widget.ConsultantExperienceView
import com.zendemex.health.ui.home.consultation.widget.ConsultantTrainingView
import com.zendemex.health.ui.home.consultation.widget.ShareBusinessCardView
import com.zendemex.health.widget.VideoImageBanner
import com.zendemex.im.ui.ChatActivity
import com.zendemex.ws.bean.TagParser
import java.util.ArrayList

/**
 * Keeps both the provider and the concrete activity, because the activity supplies the login
 * check, follow relation, view model, userId, intention and homeBean that the handlers below read.
 */
class ConsultantHomeLogic(
    private val activityProvider: ActivityProvider,
    private val activity: ConsultantHomeActivity,
) : IConsultLogic(activityProvider, activity) {
    /**
     * The three listeners are kept in fields so setDateData can remove the ones it registered
     * earlier before adding new ones, which stops repeated setHomeData calls from stacking
     * listeners on the same views.
     */
    private var scrollListenerService: OnScrollChangedListener? = null
    private var scrollListenerEvaluation: OnScrollChangedListener? = null
    private var scrollListenerIntroduce: OnScrollChangedListener? = null

    /**
     * Stays 0 until the top title bar is first laid out with a nonzero height. The scroll
     * listeners treat a section as reached when its window y is at most this value plus 10.
     */
    private var topTitleHeight = 0

    /**
     * Written only by selectService. setCategoryView returns early while this is null, so the
     * calendar dialog cannot open before a service has been chosen.
     */
    private var selectedService: ConsultServiceBean? = null

    // dialog
    private var serviceChoseDialog: ConsultServiceChoseDialog? = null
    /**
     * Each dialog is built by DialogHelper on its first show and kept for later shows.
     * dismissDialogs dismisses it and sets the field back to null, so the next show builds a fresh
     * one.
     */
    private var serviceDetailDialog: ConsultServiceDetailDialog? = null
    private var serviceCalendarDialog: ConsultServiceChoseDialog2? = null
    private var protectDialog: ConsultProtectDialog? = null
    private var identityDialog: ConsultIdentityDetailDialog? = null

    /**
     * Added once to rootView as a full-size overlay. Later taps only make the same view visible
     * again, so its data is the data from its first build.
     */
    private var businessCardView: ConsultantBusinessCardView? = null

    /**
     * Same pattern as businessCardView: built and attached on the first addShareView call, then
     * only made visible again.
     */
    private var shareCardView: ShareBusinessCardView? = null

    /**
     * The divider and the banner are shown or hidden together by setAdvData.
     */
    private val advDividerView = provider.findViewById<View>(R.id.v_adv)
    private val advBannerView = provider.findViewById<LinearLayout>(R.id.ll_hint_banner)
    private val bannerImageView = provider.findViewById<SimpleDraweeView>(R.id.sdv_banner)

    /**
     * Its text is read for the follow tracking events, so those events carry whatever name
     * setHomeData last wrote to tv_name.
     */
    private val nameView = provider.findViewById<AppCompatTextView>(R.id.tv_name)

    /**
     * Label and top icon are switched by setFollowUi according to the follow relation.
     */
    private val followView = provider.findViewById<AppCompatTextView>(R.id.tv_follow)

    /**
     * Shown by setHomeData only when the bean has videos or a non-empty image list.
     */
    private val videoBannerView = provider.findViewById<VideoImageBanner>(R.id.vib_work)
    /**
     * Measured once in initUi to fill topTitleHeight.
     */
    private val topTitleView = provider.findViewById<LinearLayout>(R.id.ll_top_title_wrapper)

    /**
     * Scrolled by the category tab clicks in setDateData.
     */
    private val scrollView = provider.findViewById<NestedScrollView>(R.id.nsv_content)

    /**
     * Its visibility follows the service list: setServiceData hides it when there are no services,
     * and getUniqueService returns null while it is hidden.
     */
    private val serviceParentView = provider.findViewById<ConsultServiceView>(R.id.csv_services)

    /**
     * The top of each of these three section views is both the scroll target for its tab and the
     * position that the scroll listeners check.
     */
    private val serviceTopView = provider.findViewById<ConstraintLayout>(R.id.cl_service_wrapper)
    private val evaluationTopView = provider.findViewById<ConstraintLayout>(R.id.cl_evaluation_wrapper)
    private val introduceTopView = provider.findViewById<LinearLayout>(R.id.ll_introduce)

    /**
     * The identity badge views are styled in setHomeData from ConsultLevelResources for the bean's
     * intention.
     */
    private val identityIconView = provider.findViewById<AppCompatImageView>(R.id.iv_identity_icon)

    private val identityArrowView = provider.findViewById<AppCompatImageView>(R.id.iv_identity_arrow)

    private val identityView = provider.findViewById<AppCompatTextView>(R.id.tv_identity)
    /**
     * Its visibility is also checked by the year and hour tile taps, so hiding the badge turns
     * those taps off.
     */
    private val identityParentView = provider.findViewById<LinearLayout>(R.id.ll_identity_parent)

    /**
     * The activity's content frame. The business card and share overlays are added to it with
     * MATCH_PARENT in both directions, so they cover the whole screen.
     */
    private val rootView by lazy {
        provider.findViewById<FrameLayout>(android.R.id.content)
    }

    /**
     * The view properties above are declared before this block, so they are already found when
     * initUi uses them. Property initializers and init blocks run in declaration order.
     */
    init {
        initUi()
    }


    /**
     * Each tap handler here is wrapped in DebounceClickListener with 1000L, except the back
     * button, which is not debounced, and the identity badge, which uses the listener's default
     * interval.
     */
    fun initUi() {
        activityProvider.findViewById<View>(R.id.tv_follow)
            .setOnClickListener(DebounceClickListener(View.OnClickListener {
                // Only acts when the user is logged in. A relation of 1 or 3 counts as already
                // following, so the tap unfollows; any other value sends a follow request.
                if (activity.isUserLogin(0)) {
                    if (activity.followRelation == 1 || activity.followRelation == 3) {
                        unFollow()
                    } else {
                        contactConsultant()
                    }
                }
            }, 1000L))

        // 预约
        activityProvider.findViewById<View>(R.id.tv_order)
            .setOnClickListener(DebounceClickListener(View.OnClickListener {
                doOrder()
            }, 1000L))

        activityProvider.findViewById<View>(R.id.iv_top_back)
            .setOnClickListener {
                activity.finish()
            }


        activityProvider.findViewById<View>(R.id.ll_business_card)
            .setOnClickListener(DebounceClickListener(View.OnClickListener {
                addBusinessCardView()
            }, 1000L))

        // The listener stays registered, but it only writes the height while topTitleHeight is
        // still 0. Layouts that report a height of 0 are skipped until a real height arrives.
        topTitleView.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (topTitleHeight == 0) {
                    topTitleHeight = topTitleView.height
                }
            }
        })

        identityParentView.setOnClickListener(DebounceClickListener(View.OnClickListener {
            // Does nothing until the view model holds the level detail, so taps before that load
            // are ignored.
            if (activity.viewModel.consultantLevelDetailBean.value != null) {
                showConsultIdentityDialog(activity.viewModel.consultantLevelDetailBean.value!!)
            }
        }))

        activityProvider.findViewById<View>(R.id.ll_service_year)
            .setOnClickListener(DebounceClickListener(View.OnClickListener {
                // The year and hour tiles open the identity dialog only while the identity badge
                // is visible, which means ConsultLevelResources.isValidLevel was true for the
                // intention.
                if (activity.viewModel.consultantLevelDetailBean.value != null && identityParentView.isVisible) {
                    showConsultIdentityDialog(activity.viewModel.consultantLevelDetailBean.value!!)
                }
            }, 1000L))

        activityProvider.findViewById<View>(R.id.ll_service_hour)
            .setOnClickListener(DebounceClickListener(View.OnClickListener {
                if (activity.viewModel.consultantLevelDetailBean.value != null && identityParentView.isVisible) {
                    showConsultIdentityDialog(activity.viewModel.consultantLevelDetailBean.value!!)
                }
            }, 1000L))
    }

    /**
     * On the first call the card is built only if activity.homeBean is already loaded. With no
     * bean nothing is created, and the next tap tries again. After that, taps just unhide the
     * existing card.
     */
    private fun addBusinessCardView() {
        if (businessCardView == null) {
            if (activity.homeBean != null) {
                businessCardView = ConsultantBusinessCardView(context)
                businessCardView!!.setData(activity.homeBean!!, activity.intention)
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
                    .let {
                        rootView.addView(businessCardView, it)
                    }
            }
        } else {
            businessCardView!!.isVisible = true
        }
    }

    /**
     * Opens the chat screen for this consultant with the intention and userId, and only for a
     * logged-in user.
     */
    private fun doOrder() {
        if (activity.isUserLogin(0)) {
            ChatActivity.start(
                activity,
                activity.intention,
                1,
                activity.userId,
            )
        }
    }

    /**
     * The tracking event is sent only when userId is non-empty. The follow request goes to the
     * view model even when it is empty.
     */
    private fun contactConsultant() {
        if (activity.userId.isNotNullOrEmpty()) {
            // 关注
            hashMapOf(
                "business_id" to activity.userId,
                "business_name" to nameView.text.toString(),
                "cate_type" to "咨询",
                "follow_operation" to "关注",
            ).also {
                EventTracker.track("Follow", it)
            }
        }
        activity.viewModel.follow(activity.userId)
    }

    /**
     * Fills the page top-down from one bean. It sets the identity badge, the rating block, counts,
     * name, address, header image and media banner, then hands the lists to the section setters.
     * Several fields are checked both for empty and for the literal text "null", and in most of
     * those checks an invalid value leaves the view's previous content in place.
     */
    @SuppressLint("SetTextI18n")
    fun setHomeData(bean: ConsultantHomeBean) {
        // 身份信息显示
        if (ConsultLevelResources.isValidLevel(bean.intention)) {
            // The badge is shown only for a valid level. Each resource lookup may return null: a
            // null background, arrow or color leaves the previous one, while a null icon hides the
            // icon view.
            identityParentView.isVisible = true
            ConsultLevelResources.getBackgroundRes(bean.intention)?.let {
                identityParentView.background =
                    ResourceUtils.getDrawable(it)
            }
            ConsultLevelResources.getIdentityArrowRes(bean.intention)?.let {
                identityArrowView.setImageResource(it)
            }
            ConsultLevelResources.getIdentityIconRes(bean.intention)?.let {
                identityIconView.setImageResource(it)
            } ?: run {
                identityIconView.isGone = true
            }
            ConsultLevelResources.getColorRes(bean.intention)?.let {
                identityView.setTextColor(ResourceUtils.getColor(it))
            }
            val identityText = ConsultLevelResources.getConsultantTitle(bean.intention)
            // The two checks are exact complements, so exactly one of them runs. A missing title,
            // or one equal to "null", clears the text instead of keeping an older one.
            if (!identityText.isNullOrEmpty() && identityText != "null") {
                identityView.text = identityText
            }
            if (identityText.isNullOrEmpty() || identityText == "null") {
                identityView.text = ""
            }
        } else {
            identityParentView.isGone = true
        }


        // The ll_identity row is visible only when identity equals 1; any other value hides it.
        if (bean.identity == 1) {
            provider.findViewById<LinearLayout>(R.id.ll_identity)
                .visibility = View.VISIBLE
        } else {
            provider.findViewById<LinearLayout>(R.id.ll_identity)
                .visibility = View.GONE
        }
        // 咨询时长
        provider.findViewById<AppCompatTextView>(R.id.tv_service_hour)
            .text = "${bean.consultTime}+"
        val tvRating = provider.findViewById<AppCompatTextView>(R.id.tv_rating)
        val starView = provider.findViewById<AppCompatImageView>(R.id.iv_star)

        val topStarView = provider.findViewById<AppCompatImageView>(R.id.iv_top_star)
        val topRatingView = provider.findViewById<AppCompatTextView>(R.id.tv_top_score)

        // 评分
        val consultEvaluationCount = bean.consultEvaluationCount
        // With zero evaluations both rating views show a fixed placeholder and grey stars, and
        // only tvRating is switched to 14sp and normal weight. Any other count switches tvRating
        // to 22sp bold and uses the highlight color and solid stars.
        if (consultEvaluationCount == 0L) {
            tvRating.text = "暂无评分"
            topRatingView.text = "暂无评分"
            tvRating.textSize = 14F
            tvRating.setTextColor(ResourceUtils.getColor(R.color.color_999999))
            tvRating.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            topRatingView.setTextColor(ResourceUtils.getColor(R.color.color_999999))
            starView.setImageResource(R.drawable.app_icon_small_star_grey)
            topStarView.setImageResource(R.drawable.app_icon_small_star_grey)
        } else {
            tvRating.textSize = 22F
            tvRating.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvRating.setTextColor(ResourceUtils.getColor(R.color.color_b582ff))
            topRatingView.setTextColor(ResourceUtils.getColor(R.color.color_b582ff))
            starView.setImageResource(R.drawable.app_icon_small_star_pure)
            topStarView.setImageResource(R.drawable.app_icon_small_star_pure)
            bean.soreAva?.let { scoreStr ->
                tvRating.text = NumberUtil.format(scoreStr.toDouble(), true)
                topRatingView.text = NumberUtil.format(scoreStr.toDouble(), true)
            }
        }
        // 评价个数
        "${consultEvaluationCount}条评价".let {
            // Shows the raw evaluation count, including 0, followed by the fixed suffix.
            provider.findViewById<AppCompatTextView>(R.id.tv_evaluation).text = it
        }

        // 执业年限
        provider.findViewById<AppCompatTextView>(R.id.tv_service_year).text = "${bean.workingYears}+"
        // 名字
        val realName = bean.consultantVo.realName
        // A valid name goes to both the main and the top-bar name views. A null, empty or "null"
        // name leaves both unchanged.
        if (!realName.isNullOrEmpty() && realName != "null") {
            provider.findViewById<AppCompatTextView>(R.id.tv_name).text = realName
            provider.findViewById<AppCompatTextView>(R.id.tv_top_name).text = realName
        }
        // 地址
        val addressTV = provider.findViewById<AppCompatTextView>(R.id.tv_address)
        val address = bean.address
        // A valid address shows the address and the attribute row. Otherwise both become INVISIBLE
        // rather than GONE, so they still take up their space in the layout.
        if (!address.isNullOrEmpty() && address != "null") {
            addressTV.text = address
            addressTV.visibility = View.VISIBLE
            provider.findViewById<View>(R.id.ll_attribute).visibility = View.VISIBLE
        }
        if (address.isNullOrEmpty() || address == "null") {
            addressTV.visibility = View.INVISIBLE
            provider.findViewById<View>(R.id.ll_attribute).visibility = View.INVISIBLE
        }

        // Only the first cover's image is used for the top header, and only when the covers list
        // is non-empty and that image is a real URL.
        if (bean.consultantVo.covers?.isNotEmpty() == true) {
            (bean.consultantVo.covers?.get(index = 0) as CoversBean).image.let { url ->
                if (!url.isNullOrEmpty() && url != "null") {
                   provider.findViewById<SimpleDraweeView>(R.id.sdv_top_header)
                       .setImageURI(url)
                    provider.findViewById<SimpleDraweeView>(R.id.sdv_top_header)
                        .setImageURI(url)
                }
            }
        }

        // 视频 & Banner
        if (bean.videos != null || bean.images?.isNotEmpty() == true) {
            videoBannerView.visibility = View.VISIBLE
            videoBannerView.setConsultant(
                bean.consultantVo.realName, activity.intention
            )
            videoBannerView.setData(
                bean.videos,
                bean.images.orEmpty(),
                1014,
                1
            )
        } else {
            videoBannerView.visibility = View.GONE
        }

        // The tab bar gets the same evaluation count as the rating block, so the evaluation tab
        // exists only when the rating block shows a score.
        setDateData(bean.consultEvaluationCount)
        // 整体资质
        setQualifyView(bean.certificates)
        // 擅长领域和人群
        setGoodAreaView(bean.areasTags, bean.crowdTags, bean.areasDescription)
        // 培训经历
        setTrainingView(bean.trainingExperience)
        // 督导经历
        setSupervisoryExperienceView(bean.supervisoryExperience)
        // 教育经历
        setEducateView(bean.educations)
    }

    /**
     * Opens the bean's evaluationScheme through ConsultRouter only when it has at least one
     * evaluation. A null bean or a zero count does nothing. The single fromPage entry is passed in
     * an insertion-ordered map.
     */
    fun toEvaluation(bean: ConsultantHomeBean?) {
        if (bean == null) return
        if (bean.consultEvaluationCount > 0) {
            linkedMapOf<String, Any>(
                Pair("fromPage", "咨询师主页")
            ).let { params ->
                    ConsultRouter.openUrl(
                        activity,
                        bean.evaluationScheme,
                        params
                    )
            }
        }
    }

    fun getActivityProvider(): ActivityProvider {
        return activityProvider
    }

    // 督导经历
    private fun setSupervisoryExperienceView(supervisoryExperience: List<SupervisoryExperience>?) {
        val expandView = provider.findViewById<ConsultExpandView>(R.id.cev_experience)
        if (supervisoryExperience == null || supervisoryExperience.isEmpty()) {
            expandView.visibility = View.GONE
            return
        }
        expandView.visibility = View.VISIBLE
        expandView.setTitle("督导经历")
            .setType(2)
        ArrayList<ConsultantExperienceView>().apply {
            for (i in supervisoryExperience) {
                add(
                    ConsultantExperienceView(activity)
                        .setTitle(i.getOrientation())
                        .setName(i.name)
                        .setTime(i.startTime, i.endTime)
                        .setHour(i.finishHours, i.planHours)
                        .setStatus(i.status)
                )
            }
        }.let {
            expandView.addExpandableViews(it, 150, 70)
        }
        expandView.setExpandTopMargin(4F)
    }

    // 培训经历
    private fun setTrainingView(trainingExperience: List<TrainingExperience>?) {
        val expandView = provider.findViewById<ConsultExpandView>(R.id.cev_training)
        if (trainingExperience == null || trainingExperience.isEmpty()) {
            expandView.visibility = View.GONE
            return
        }
        expandView.visibility = View.VISIBLE
        expandView.setTitle("培训经历")
            .setType(2)
        ArrayList<ConsultantTrainingView>().apply {
            for (i in trainingExperience) {
                add(
                    ConsultantTrainingView(activity)
                        .setTitle(i.albumName)
                        .setOrganize(i.organizationName)
                        .setTime(i.startTime, i.endTime)
                        .setStatus(i.status)
                )
            }
        }.let {
            expandView.addExpandableViews(it, 150, 70)
        }
        expandView.setExpandTopMargin(4F)
    }

    // 教育经历
    private fun setEducateView(bean: List<Educations>?) {
        val expandView = provider.findViewById<ConsultExpandView>(R.id.cev_educate)
        if (bean == null || bean.isEmpty()) {
            expandView.visibility = View.GONE
            return
        }
        expandView.visibility = View.VISIBLE
        expandView.setTitle("教育经历")
            .setType(2)
        ArrayList<ConsultantTrainingView>().apply {
            for (i in bean) {
                add(
                    ConsultantTrainingView(activity)
                        .setTitle(i.schoolName)
                        .setOrganize(i.majorName, i.degree)
                        .setTime(i.startTime, i.endTime)
                )
            }
        }.let {
            expandView.addExpandableViews(it, 150, 70)
        }
        expandView.setExpandTopMargin(4F)
    }

    /**
     * Relations 1 and 3 both show the followed state with the light icon, and the label tells the
     * one-way case (1) from the mutual case (3). Any other value shows the plain follow label. The
     * drawable goes in the top slot, so the icon sits above the text.
     */
    fun setFollowUi(relation: Int) {
        if (relation == 1 || relation == 3) {
            followView.text = if (relation == 1) "已关注"
            else "相互关注"
            followView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.app_icon_consultant_follow_light, null
                ),
                null,
                null
            )
        } else {
            followView.text = "关注"
            followView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.app_icon_consultant_follow_normal, null
                ),
                null,
                null
            )
        }
    }

    /**
     * removeAllViews runs before the loop, so calling it again replaces the chips instead of
     * adding to them. Each certificate becomes one chip with 14dp horizontal and 5dp vertical
     * padding, plus 16dp right and 12dp bottom margins inside the FlowLayout.
     */
    private fun setQualifyView(qualifies: List<Certificates>?) {
        val qualifyTitleView =
            provider.findViewById<AppCompatTextView>(R.id.tv_qualify)
        val qualifyParent =
            provider.findViewById<FlowLayout>(R.id.fl_qualify)
        if (qualifies.isNullOrEmpty()) {
            qualifyTitleView.isVisible = false
            qualifyParent.isVisible = false
            return
        }
        qualifyTitleView.isVisible = true
        qualifyParent.isGone = false
        qualifyParent.removeAllViews()
        for (i in qualifies) {
            AppCompatTextView(context).apply {
                background = ResourcesCompat
                    .getDrawable(context.resources, R.drawable.app_bg_consult_qualify, null)
                gravity = Gravity.CENTER
                setTextColor(
                    ResourcesCompat.getColor(
                        context.resources,
                        R.color.color_C8AA75,
                        null
                    )
                )
                text = i.name
                textSize = 14F
                setPadding(
                    ScreenUtils2.dp2px(14F),
                    ScreenUtils2.dp2px(5F),
                    ScreenUtils2.dp2px(14F),
                    ScreenUtils2.dp2px(5F)
                )
            }.let {
                ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT
                ).apply {
                    rightMargin = ScreenUtils2.dp2px(16F)
                    bottomMargin = ScreenUtils2.dp2px(12F)
                }.let { margin ->
                    qualifyParent.addView(it, margin)
                }
            }
        }
    }

    /**
     * An empty or null list shows the shared empty layout and hides serviceParentView. Otherwise
     * parentView gets two callbacks: tapping an item tracks it and opens its detail dialog, and
     * its order button goes to appointService.
     */
    fun setServiceData(
        parentView: ConsultServiceView,
        services: List<ConsultServiceBean>?,
        orderServiceId: Long? = null,
    ) {
        if (services.isNullOrEmpty()) {
            provider.findViewById<LinearLayout>(com.zendemex.base.R.id.ll_empty)
                .isVisible = true
            serviceParentView.isVisible = false
        } else {
            provider.findViewById<LinearLayout>(com.zendemex.base.R.id.ll_empty)
                .isVisible = false
            serviceParentView.isVisible = true
            parentView.setData(services,
                {
                    trackServiceClick(it)
                    showServiceDetailDialog(it)
                },
                {
                    appointService(it)
                }
            )
            // 指定了服务时直接打开其详情
            orderServiceId?.let { id ->
                for (service in services) {
                    if (service.serviceId == id) {
                        trackServiceClick(service)
                        showServiceDetailDialog(service)
                    }
                }
            }
        }
    }

    /**
     * A logged-out user is sent to login and the detail dialog closes. Type 0 is selected
     * directly. For other types, userType 0 needs a newCustomer property with status 1 to be
     * selected, and without it the option dialog opens while the detail dialog stays up. Any
     * nonzero userType is selected. A null userType is only logged, and nothing is selected.
     */
    private fun choseService(service: ConsultServiceBean) {
        if (CurrentData.getInstance().isLogin()) {
            when (service.type) {
                0 -> {
                    selectService(service)
                    serviceDetailDialog?.dismiss()
                }

                else -> {
                    val userType = service.userType
                    if (userType != null) {
                        if (userType.toInt() == 0) {
                            if (service.properties?.any { property ->
                                    !property.type.isNullOrEmpty() && property.type == "newCustomer" && property.status == 1
                                } == true) {
                                selectService(service)
                                serviceDetailDialog?.dismiss()
                            } else {
                                showServiceChoseDialog()
                            }
                        } else {
                            selectService(service)
                            serviceDetailDialog?.dismiss()
                        }
                    }
                    if (userType == null) {
                        Log.d("mylog", "userType is null")
                    }
                }
            }
        } else {
            ConsultRouter.login(activity)
            serviceDetailDialog?.dismiss()
        }
    }

    /**
     * Builds the option dialog with no extra arguments the first time, and calls show() on the
     * same instance after that.
     */
    private fun showServiceChoseDialog() {
        if (serviceChoseDialog == null) {
            serviceChoseDialog = DialogHelper.showOptionalDialog(activity, null, null)
        } else {
            serviceChoseDialog?.show()
        }
    }

    /**
     * Storing the service first matters: setCategoryView reads selectedService when the calendar
     * data comes in. The activity callback runs only when provider is a ConsultantHomeActivity.
     */
    private fun selectService(service: ConsultServiceBean) {
        this.selectedService = service
        if (this.provider is ConsultantHomeActivity) {
            provider.onServiceSelected(service.serviceId)
        }
    }

    /**
     * The first build binds the order action to the service passed in. On reuse the dialog gets
     * the new service's data and a new order action for that same service, so ordering acts on the
     * service currently shown.
     */
    private fun showServiceDetailDialog(service: ConsultServiceBean) {
        if (serviceDetailDialog == null) {
            serviceDetailDialog =
                DialogHelper.showConsultDetailDialog(activity,
                    service,
                    {
                     choseService(service)
                     trackAppointment(service)
                    }
                )
        } else {
            serviceDetailDialog?.setData(service)
            serviceDetailDialog?.addOrderAction {
                choseService(service)
                trackAppointment(service)
            }
            serviceDetailDialog?.show()
        }
    }

    /**
     * The login route is opened for a logged-out user, but choseService and the tracking event
     * still run right after it.
     */
    fun appointService(service: ConsultServiceBean) {
        if (!CurrentData.getInstance().isLogin()) {
            ConsultRouter.login(activity)
        }
        choseService(service)
        trackAppointment(service)
    }

    /**
     * Counselor id, counselor name and service title are added only when present and not "null".
     * from_page is always set, so the event carries at least that key.
     */
    private fun trackAppointment(service: ConsultServiceBean?) {
        val params = hashMapOf<String, Any>()
        val doctorId = service?.doctorId
        if (!doctorId.isNullOrEmpty() && doctorId != "null") {
            params["counselor_id"] = doctorId
        }
        provider.let {
            if (it is ConsultantHomeActivity) {
                val name = it.consultantName
                if (!name.isNullOrEmpty() && name != "null") {
                    params["counselor_name"] = name
                }
            }
        }
        params["from_page"] = "咨询师详情"
        val title = service?.title
        if (!title.isNullOrEmpty() && title != "null") {
            params["consult_content"] = title
        }

        EventTracker.track("ImmediatelyAppointment", params)
    }

    /**
     * A null bean hides the divider and the banner. A bean with an invalid image keeps the banner
     * visible with its previous image. The click handler is replaced on every call, so it opens
     * the dialog with the latest data.
     */
    fun setAdvData(data: ConsultProtectBean?) {
        if (data == null) {
            advDividerView.visibility = View.GONE
            advBannerView.visibility = View.GONE
            return
        }
        advDividerView.visibility = View.VISIBLE
        advBannerView.visibility = View.VISIBLE
        val img = data.img
        if (!img.isNullOrEmpty() && img != "null") {
            bannerImageView.setImageURI(img)
        }
        advBannerView.setOnClickListener {
            showProtectDialog(data)
        }
    }

    /**
     * Returns early until a service is selected or when provider is not the home activity. An
     * empty or "null" consultant name becomes an empty string. The first call builds the calendar
     * dialog, and later calls push the current service and the new calendar data into the same
     * dialog.
     */
    fun setCategoryView(data: List<ConsultCalendarBean>) {
        if (selectedService == null) return
        if (provider !is ConsultantHomeActivity) return
        provider.consultantName
            .let {
            val name = if (it.isNullOrEmpty() || it == "null") "" else it
            if (serviceCalendarDialog == null) {
                serviceCalendarDialog = DialogHelper
                    .showConsultServiceChoseDialog(activity, selectedService!!, name, data)
            } else {
                serviceCalendarDialog?.setData(selectedService!!, data)
                serviceCalendarDialog?.show()
            }
        }
    }

    /**
     * Fills the areas, crowd and description blocks, each with its own visibility. The early
     * return hides everything only when all three inputs are null or empty. A description equal to
     * "null" passes that check and is hidden further down.
     */
    private fun setGoodAreaView(
        areaTags: List<TagParser>?,
        crowdTags: List<TagParser>?,
        problemDescription: String?,
    ) {
        val titleView = provider.findViewById<AppCompatTextView>(R.id.tv_good_title)
        val troubleView = provider.findViewById<LinearLayout>(R.id.ll_trouble)
        val peopleView = provider.findViewById<LinearLayout>(R.id.ll_people)
        val goodView = provider.findViewById<LinearLayout>(R.id.ll_good)
        if (areaTags.isNullOrEmpty() && crowdTags.isNullOrEmpty() && problemDescription.isNullOrEmpty()) {
            titleView.isGone = true
            troubleView.isGone = true
            peopleView.isGone = true
            goodView.isGone = true
            return
        }
        titleView.isVisible = true
        if (!areaTags.isNullOrEmpty()) {
            val goodF = provider.findViewById<AppCompatTextView>(R.id.tv_good_f)
            val goodS = provider.findViewById<AppCompatTextView>(R.id.tv_good_s)
            val goodT = provider.findViewById<AppCompatTextView>(R.id.tv_good_t)
            val goodMokeView = provider.findViewById<AppCompatImageView>(R.id.iv_good_more)
            troubleView.isVisible = true
            // Only the first three tags reach the three fixed slots, and a tag with an invalid
            // name leaves its slot as it was. For example [A, "", C, D] sets slot one to A, leaves
            // slot two untouched, sets slot three to C and skips D.
            var index = 0
            for (i in areaTags) {
                val itemName = i.name
                val enable = !itemName.isNullOrEmpty() && itemName != "null"
                when (index) {
                    0 -> if (enable) {
                        goodF.isVisible = true
                        goodF.text = itemName
                    }
                    1 -> if (enable) {
                        goodS.isVisible = true
                        goodS.text = itemName
                    }
                    2 -> if (enable) {
                        goodT.isVisible = true
                        goodT.text = itemName
                    }
                }
                index++
            }
            // 查看全部擅长领域
            goodMokeView.setOnClickListener {
                // The full tag list is posted on the data bus under "key_tag" before the activity
                // starts, so the all-areas screen can read it, including tags beyond the first
                // three.
                RainDataBus.with<List<TagParser>>("key_tag").post(areaTags)
                activity.startActivity(
                    Intent(activity, ConsultantAllAreaActivity::class.java)
                )
            }
        } else {
            troubleView.isGone = true
        }
        if (!crowdTags.isNullOrEmpty()) {
            val peopleF = provider.findViewById<AppCompatTextView>(R.id.tv_people_f)
            val peopleS = provider.findViewById<AppCompatTextView>(R.id.tv_people_s)
            val peopleT = provider.findViewById<AppCompatTextView>(R.id.tv_people_t)
            peopleView.isVisible = true
            var index = 0
            for (i in crowdTags) {
                val itemName = i.name
                val enable = !itemName.isNullOrEmpty() && itemName != "null"
                when (index) {
                    0 -> if (enable) {
                        peopleF.isVisible = true
                        peopleF.text = itemName
                    }
                    1 -> if (enable) {
                        peopleS.isVisible = true
                        peopleS.text = itemName
                    }
                    2 -> if (enable) {
                        peopleT.isVisible = true
                        peopleT.text = itemName
                    }
                }
                index++
            }
        } else {
            peopleView.isGone = true
        }
        if (problemDescription != null && problemDescription.isNotEmpty() && problemDescription != "null") {
            goodView.isVisible = true
            val closeView = provider.findViewById<AppCompatTextView>(R.id.tv_good_close)
            val contentView = provider.findViewById<AppCompatTextView>(R.id.tv_good_content)
            // The length check includes the prefix. For example, a combined text of 150 characters
            // goes over 140, so the text is cut to 7 lines and the more button is shown. At 140 or
            // fewer the more button is hidden.
            val tempProblemDescription = "擅长议题方向包括\n\n$problemDescription"
            contentView.text = tempProblemDescription
            val moreView = provider.findViewById<FrameLayout>(R.id.fl_good_more)
            if (tempProblemDescription.length > 140) {
                moreView.isVisible = true
                closeView.visibility = View.GONE
                contentView.maxLines = 7
            } else {
                moreView.visibility = View.GONE
            }
            // The more button expands the text to at most 50 lines and swaps itself for the close
            // button. The close button goes back to 7 lines and swaps them back.
            moreView.setOnClickListener {
                contentView.maxLines = 50
                closeView.isVisible = true
                moreView.isGone = true
            }
            closeView.setOnClickListener {
                contentView.maxLines = 7
                closeView.isGone = true
                moreView.isVisible = true
            }
        }
        // Catches the empty and "null" cases that skipped the block above, so the description
        // block is hidden for them.
        if (problemDescription.isNullOrEmpty() || problemDescription == "null") {
            goodView.isGone = true
        }
    }


    /**
     * The first call builds the dialog with this data. Later calls re-show the existing dialog
     * without passing new data.
     */
    private fun showProtectDialog(data: ConsultProtectBean) {
        if (protectDialog == null) {
            protectDialog =
                DialogHelper.showConsultTellDialog(activity, data)
        } else {
            protectDialog?.show()
        }
    }

    /**
     * Builds the ServiceClick event. The id, name and title are added only when valid. For each
     * newCustomer or multiplePurchases property, a status of 0 or null maps to one fixed value and
     * any other status to the other. A repeated property type overwrites the earlier entry.
     */
    private fun trackServiceClick(data: ConsultServiceBean) {
        val params = hashMapOf<String, Any>()
        val doctorId = data.doctorId
        if (!doctorId.isNullOrEmpty() && doctorId != "null") {
            params["counselor_id"] = doctorId
        }
        provider.let {
            if (it is ConsultantHomeActivity) {
                val name = it.consultantName
                if (!name.isNullOrEmpty() && name != "null") {
                    params["counselor_name"] = name
                }
            }
        }
        val title = data.title
        if (!title.isNullOrEmpty() && title != "null") {
            params["consult_service"] = title
        }
        data.properties?.let {
            for (property in it) {
                val type = property.type
                if (type.isNullOrEmpty() || type == "null") continue
                when (type) {
                    "newCustomer" -> {
                        params["accept_new_guest"] = when (property.status ?: 0) {
                            0 -> "否"
                            else -> "是"
                        }
                    }

                    "multiplePurchases" -> {
                        params["many_times_buy"] = when (property.status ?: 0) {
                            0 -> "否"
                            else -> "是"
                        }
                    }
                }
            }
        }
        // The duration becomes a whole number with toLong() before it is turned into text, so any
        // fractional part is dropped.
        data.duration?.let {
            params["single_select_time"] = it.toLong().toString()
        }

        EventTracker.track("ServiceClick", params)
    }

    /**
     * Builds the tab bar and its scroll sync. The evaluation tab, which shows the count in
     * parentheses, is included only when evaluationCount is above 0. A tab click scrolls so the
     * section top sits 300 pixels below the top of the scroll view: a section top of 1200 scrolls
     * to y 900.
     */
    private fun setDateData(evaluationCount: Long) {
        val serviceCategory = RainCategoryInfo.Builder()
                .setNormalColor(R.color.color_999999)
                .setSelectColor(R.color.color_333333)
                .setNormalText("服务").setSelectText("服务")
                .setSelectBold(true)
                .build()
        val evaluationCategory = RainCategoryInfo.Builder()
                .setNormalColor(R.color.color_999999)
                .setSelectColor(R.color.color_333333)
                .setNormalText("评价").setSelectText("评价")
                .setSubTitleText("(${evaluationCount})")
                .setSelectBold(true)
                .build()
        val introduceCategory = RainCategoryInfo.Builder()
                .setNormalColor(R.color.color_999999)
                .setSelectColor(R.color.color_333333)
                .setNormalText("介绍").setSelectText("介绍")
                .setSelectBold(true)
                .build()

        val categories = when (evaluationCount > 0L) {
            true -> listOf(serviceCategory, evaluationCategory, introduceCategory)
            false -> listOf(serviceCategory, introduceCategory)
        }
        val categoryView = provider.findViewById<RainCategoryLayout>(R.id.category_view)

        categoryView.inflaterInfo(categories) {
            when (it) {
                serviceCategory -> scrollView.scrollTo(0,
                    serviceTopView.top - 300)
                evaluationCategory -> scrollView.scrollTo(0,
                    evaluationTopView.top - 300)
                introduceCategory -> scrollView.scrollTo(0,
                    introduceTopView.top - 300)
            }
        }

        // The service tab starts selected, and the service listener selects it again whenever its
        // section reaches the bar.
        categoryView.defaultSelect(serviceCategory)

        // Listeners from an earlier call are removed before the new ones are registered, so
        // reloading the page leaves one listener per section.
        serviceTopView.viewTreeObserver.removeOnScrollChangedListener(scrollListenerService)
        scrollListenerService = null
        evaluationTopView.viewTreeObserver.removeOnScrollChangedListener(scrollListenerEvaluation)
        scrollListenerEvaluation = null
        introduceTopView.viewTreeObserver.removeOnScrollChangedListener(scrollListenerIntroduce)
        scrollListenerIntroduce = null

        if (scrollListenerService == null) {
            // Shows the bar once the service section's window y is at most topTitleHeight plus 10,
            // and hides it above that. With a 144px title the limit is 154, so y 150 shows the bar
            // and y 160 hides it. The later listeners can then switch the selection to their own
            // tab.
            scrollListenerService = OnScrollChangedListener {
                val location = IntArray(2)
                serviceTopView.getLocationInWindow(location)
                when (location[1] <= (topTitleHeight + 10)) {
                    true -> {
                        categoryView.isVisible = true
                        categoryView.defaultSelect(serviceCategory)
                    }
                    else -> categoryView.isVisible = false
                }
            }
        }

        serviceTopView.viewTreeObserver.addOnScrollChangedListener(scrollListenerService)

        // Registered only when the evaluation tab exists, so a selection is never made for a tab
        // that is not in the bar.
        if (evaluationCount > 0) {
            if (scrollListenerEvaluation == null) {
                scrollListenerEvaluation = OnScrollChangedListener {
                    val location = IntArray(2)
                    evaluationTopView.getLocationInWindow(location)
                    when (location[1] <= (topTitleHeight + 10)) {
                        true -> categoryView.defaultSelect(evaluationCategory)
                        else -> return@OnScrollChangedListener
                    }
                }
            }
            evaluationTopView.viewTreeObserver.addOnScrollChangedListener(
                scrollListenerEvaluation)
        }

        // Selects the introduce tab once that section reaches the same limit as the other
        // listeners. Above it, it leaves the current selection alone.
        if (scrollListenerIntroduce == null) {
            scrollListenerIntroduce = OnScrollChangedListener {
                val location = IntArray(2)
                introduceTopView.getLocationInWindow(location)
                when (location[1] <= (topTitleHeight + 10)) {
                    true -> categoryView.defaultSelect(introduceCategory)
                    else -> return@OnScrollChangedListener
                }
            }
        }
        introduceTopView.viewTreeObserver.addOnScrollChangedListener(scrollListenerIntroduce)
    }

    /**
     * The first call builds the dialog with this bean. Later calls refresh and show it only when
     * it is not already showing, so taps while it is open are ignored.
     */
    private fun showConsultIdentityDialog(bean: ConsultIdentityDetailBean) {
        if (identityDialog == null) {
            identityDialog = DialogHelper.showConsultIdentityDialog(activity, bean)
        } else {
            if (identityDialog?.isShowing == false) {
                identityDialog?.setData(bean)
                identityDialog?.show()
            }
        }
    }

    /**
     * Runs the base dismissal first. Each dialog is dismissed if it is showing and its field is
     * cleared, so the next request builds a new instance. protectDialog is dismissed without
     * checking isShowing.
     */
    override fun dismissDialogs() {
        super.dismissDialogs()
        serviceChoseDialog?.also {
            if (it.isShowing) {
                it.dismiss()
            }
            serviceChoseDialog = null
        }
        serviceDetailDialog?.also {
            if (it.isShowing) {
                it.dismiss()
            }
            serviceDetailDialog = null
        }
        serviceCalendarDialog?.also {
            if (it.isShowing) {
                it.dismiss()
            }
            serviceCalendarDialog = null
        }

        identityDialog?.also {
            if (it.isShowing) {
                it.dismiss()
            }
            identityDialog = null
        }

        protectDialog?.dismiss()
        protectDialog = null
    }

    /**
     * Mirrors contactConsultant: the tracking event needs a non-empty userId, but the unfollow
     * request is sent either way.
     */
    private fun unFollow() {
        if (activity.userId.isNotNullOrEmpty()) {
            // 取消关注
            hashMapOf(
                "business_id" to activity.userId,
                "business_name" to nameView.text.toString(),
                "cate_type" to "咨询",
                "follow_operation" to "取消关注",
            ).also {
                EventTracker.track("Follow", it)
            }
        }
        activity.viewModel.unFollow(activity.userId)
    }

    /**
     * The first call needs activity.homeBean to be loaded but fills the card from the bean
     * argument. Later calls only unhide the existing card and ignore the bean they are given.
     */
    fun addShareView(bean: ConsultantHomeBean) {
        if (shareCardView == null) {
            if (activity.homeBean != null) {
                shareCardView = ShareBusinessCardView(context)
                shareCardView!!.setData(bean, activity.intention)
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
                    .let {
                        rootView.addView(shareCardView, it)
                    }
            }
        } else {
            shareCardView!!.isVisible = true
        }
    }

    /**
     * Returns null while the service list is hidden, which setServiceData does for an empty or
     * null list. Otherwise it hands the choice to the service view.
     */
    fun getUniqueService(): ConsultServiceBean? {
        if (serviceParentView.isGone) {
            return null
        }
        return serviceParentView.getUniqueService()
    }

}
