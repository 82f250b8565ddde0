/*
 * Extension helpers for views. They turn dp and sp values into pixels, format prices and write
 * them into TextViews, and set up RecyclerViews with linear or grid layouts and spacing
 * decorations. They also show or hide views depending on content, watch the window's visible
 * height to report the keyboard opening or closing, and configure a Banner's indicator and
 * autoplay. Each function stands alone. The only state kept between calls is the height held by
 * each keyboard listener.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.health.util.DeviceUtils
import app.health.util.NumberFormatter
import app.health.util.StringUtils
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.adapter.BannerAdapter
import com.ixrorel.basic.recycler.GridSpacesDecoration
import com.zendemex.health.widget.HorizontalDecoration
import com.zendemex.health.widget.VerticalDecoration

/**
 * Density comes from Resources.getSystem(), so the device's system metrics are used rather than
 * any Context's; for example, 8f.dp on a density of 2.0 gives 16f.
 */
val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this, Resources.getSystem().displayMetrics
    )

/**
 * Also scaled by the system font scale, so a larger user font size returns more pixels for the
 * same value.
 */
val Float.sp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this, Resources.getSystem().displayMetrics
    )

fun toSingleNumber(originPrice: Double, hasZero: Boolean = false): String {
   return NumberFormatter.formatDecimal(originPrice, hasZero)
}

/**
 * The JvmName is needed because this extension and the top-level toStringPrice(Double, Boolean)
 * would otherwise compile to the same static JVM signature.
 */
@JvmName("toStringPriceOf")
fun Double.toStringPrice(hasZero: Boolean = false): String = toStringPrice(this, hasZero)

fun toStringPrice(originPrice: Double, hasZero: Boolean = false): String {
    return NumberFormatter.formatAmount(originPrice, hasZero)
}


/**
 * Empty or whitespace-only text shows the toast and returns null, so callers can write
 * checkBlank(...) ?: return. Otherwise the text is returned untrimmed.
 */
fun EditText.checkBlank(context: Context, message: String): String? {
    val value = this.text.toString()
    if (value.isBlank()) {
        UIToast.show(context, message)
        return null
    }
    return value
}

/** The same check, called with the field as its first argument. */
@JvmName("checkBlankOf")
fun checkBlank(editText: EditText, context: Context, message: String): String? = editText.checkBlank(context, message)


/** A grid of spanCount columns showing mAdapter, scrolled by its parent. */
fun initGrid(recyclerView: RecyclerView, spanCount: Int, activity: Activity, mAdapter: RecyclerView.Adapter<*>) {
    recyclerView.layoutManager = GridLayoutManager(activity, spanCount)
    recyclerView.adapter = mAdapter
    recyclerView.isNestedScrollingEnabled = false
}

/**
 * A vertical list with nested scrolling turned off and no spacing decoration; it takes a plain
 * ViewHolder adapter, not BaseRecycleViewHolder.
 */
fun RecyclerView.init2(
    activity: Activity,
    mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
) {
    layoutManager = LinearLayoutManager(activity)
    adapter = mAdapter
    isNestedScrollingEnabled = false
}


fun RecyclerView.init3(
    activity: Activity,
    mAdapter: RecyclerView.Adapter<BaseRecycleViewHolder>,
    size: Int = 0,
    isScroll: Boolean = true,
    lastMarginVisibility: Boolean = true
) {
    // A size of 0 means no spacing; otherwise the dp value goes through UIUtils.dp2px. Each call
    // adds another decoration, so calling this twice on the same RecyclerView stacks the spacing.
    if (size != 0) {
        addItemDecoration(
            HorizontalDecoration(
                UIUtils.dp2px(context, size),
                lastMarginVisibility
            )
        )
    }
    // Horizontal and not reversed, so item 0 sits at the start edge.
    layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    isNestedScrollingEnabled = isScroll
    adapter = mAdapter
}


/**
 * The vertical counterpart of init3, using VerticalDecoration; isScroll sets nested scrolling
 * directly and defaults to true.
 */
fun RecyclerView.init(
    activity: Activity,
    mAdapter: RecyclerView.Adapter<BaseRecycleViewHolder>,
    size: Int = 0,
    isScroll: Boolean = true,
    lastMarginVisibility: Boolean = true
) {
    if (size != 0) {
        addItemDecoration(
            VerticalDecoration(
                UIUtils.dp2px(context, size),
                lastMarginVisibility
            )
        )
    }
    layoutManager = LinearLayoutManager(activity)
    isNestedScrollingEnabled = isScroll
    adapter = mAdapter
}

/**
 * toPrice2 puts "¥" straight before the amount, toPrice1 adds a space after it, and toPrice writes
 * the amount alone; all three share toStringPrice, so hasZero behaves the same in each.
 */
fun TextView.toPrice2(originPrice: Double, hasZero: Boolean = false) {
    this.text = "¥" + toStringPrice(originPrice, hasZero)
}

fun TextView.toPrice1(originPrice: Double, hasZero: Boolean = false) {
    this.text = "¥ " + toStringPrice(originPrice, hasZero)
}

fun TextView.toPrice(originPrice: Double, hasZero: Boolean = false) {
    this.text = toStringPrice(originPrice, hasZero)
}

/**
 * Like init but with a generic ViewHolder adapter; the VerticalDecoration gets only the spacing,
 * with no lastMarginVisibility argument.
 */
fun RecyclerView.initPsycList(
    activity: Activity,
    mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    size: Int = 0,
    isScroll: Boolean = true
) {
    if (size != 0) {
        addItemDecoration(
            VerticalDecoration(
                UIUtils.dp2px(context, size)
            )
        )
    }
    layoutManager = LinearLayoutManager(activity)
    isNestedScrollingEnabled = isScroll
    adapter = mAdapter
}


/**
 * The grid overload is told apart from the list init by its leading Int count. The decoration is
 * added even when both spacings are 0, and nested scrolling is left unchanged.
 */
fun RecyclerView.init(
    count: Int,
    activity: Activity,
    mAdapter: RecyclerView.Adapter<BaseRecycleViewHolder>,
    rowSpacing: Int = 0,
    columnSpacing: Int = 0
) {
    addItemDecoration(
        GridSpacesDecoration(
            count,
            UIUtils.dp2px(activity, rowSpacing),
            UIUtils.dp2px(activity, columnSpacing)
        )
    )
    layoutManager = GridLayoutManager(activity, count)
    adapter = mAdapter
}

/**
 * The action runs only for non-blank text, and the result reports whether it ran; "  ".isnotEmpty
 * { } returns false without calling it.
 */
fun String.isnotEmpty(action: () -> Unit): Boolean {
    if (!this.isBlank()) {
        action.invoke()
        return true
    }
    return false
}

//传入Activity。监听键盘高度变化
fun FragmentActivity.observeKeyboardChange(onChange: (Boolean) -> Unit) {
    // The listener goes on the decor view's tree, so it fires on every layout pass of the whole
    // window. Each call adds a new listener with its own lastHeight.
    val contentView = window.decorView
    contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        // last visible height, kept between layout passes
        var lastHeight = 0

        override fun onGlobalLayout() {
            val rect = Rect()
            //获取可见区域的大小
            contentView.getWindowVisibleDisplayFrame(rect)
            //剩余没有被键盘遮挡的区域大小
            val visibleHeight = rect.height()

            // 0 marks "no baseline yet": the first pass only records the height and reports
            // nothing.
            if (lastHeight == 0) {
                lastHeight = visibleHeight
                return
            }

            if (lastHeight == visibleHeight) {
                return
            }

            // The threshold is 200 in raw pixels from the display frame. A drop of more than 200
            // reports the keyboard as shown; a rise of more than 200 reports it hidden. Smaller
            // changes leave lastHeight unchanged, so they add up against the old baseline: with
            // last 2000, a height of 1850 reports nothing, and a later 1750 gives a difference of
            // 250 and reports true.
            if (lastHeight - visibleHeight > 200) {
                lastHeight = visibleHeight
                onChange(true)
            } else if (visibleHeight - lastHeight > 200) {
                lastHeight = visibleHeight
                onChange(false)
            }
        }
    })
}

fun TextView.setTextStyle(context: Context, isNewTextType: Boolean = true) {
    DeviceUtils.applyFont(context, this, isNewTextType)
}

//有数据就显示，没数据就隐藏
fun View.setVisibility(content: String?, isTitle: Boolean = false, isInVisibility: Boolean = false) {
    if (content.isNullOrBlank()) {
        if (isInVisibility) {
            this.visibility = View.INVISIBLE
        } else {
            this.visibility = View.GONE
        }
    } else {
        this.visibility = View.VISIBLE
        if (this is TextView) {
            if (!isTitle) {
                this.text = content
            }
        }
    }


}

/**
 * Visibility depends only on StringUtils.isEmpty; the list's items are never read.
 */
fun View.setVisibility(list: List<Any>?, isInVisibility: Boolean = false) {
    if (!StringUtils.isEmpty(list)) {
        this.visibility = View.VISIBLE
    } else {
        if (isInVisibility) {
            this.visibility =  View.INVISIBLE
        } else {
            this.visibility = View.GONE
        }
    }
}

fun Banner.init(
    context: Context,
    bannerAdapter: BannerAdapter?,
    hasBottomBg: Boolean,
    marginPointBottom: Float = 20f,
    height:Int=-1
) {
    // These bottom-centred params with a margin are given to the indicator only in the hasBottomBg
    // branch; the other branch leaves its layout params as they are.
    val params = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        // 设置小圆点居中在父控件底部
        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        addRule(RelativeLayout.CENTER_HORIZONTAL)
        // 设置底部外边距
        bottomMargin = SmartUtil.dp2px(marginPointBottom)

    }
    // Both branches set the same size, colours and spacing; they differ only in setParams.
    val mDefaultIndicator: IndicatorView =
        if (hasBottomBg) IndicatorView(context)
            .setIndicatorRatio(1f) //指示点的长宽比,值越大，椭圆 和圆形的差距越大
            .setIndicatorRadius(2f) //单位dp。未选中的半径
            .setIndicatorSelectedRatio(1f) //指示点的长宽比
            .setIndicatorSelectedRadius(3F) //单位dp，选中的半径
            .setIndicatorStyle(0) //样式
            .setIndicatorColor(Color.GRAY) //未选中的颜色
            .setIndicatorSelectorColor(Color.WHITE) //选中的颜色
            .setIndicatorSpacing(4F)
            .setParams(params)
        else IndicatorView(context)
            .setIndicatorRatio(1f) //指示点的长宽比,值越大，椭圆 和圆形的差距越大
            .setIndicatorRadius(2f) //单位dp。未选中的半径
            .setIndicatorSelectedRatio(1f) //指示点的长宽比
            .setIndicatorSelectedRadius(3F) //单位dp，选中的半径
            .setIndicatorStyle(0) //样式
            .setIndicatorColor(Color.GRAY) //未选中的颜色
            .setIndicatorSelectorColor(Color.WHITE) //选中的颜色
            .setIndicatorSpacing(4F)
    // The padding and the drawable background are applied in both cases, so the dots always sit on
    // a padded background.
    mDefaultIndicator.setPadding(SmartUtil.dp2px(4f), SmartUtil.dp2px(2f), SmartUtil.dp2px(4f), SmartUtil.dp2px(2f))
    mDefaultIndicator.background = ContextCompat.getDrawable(context, R.drawable.shape_black20_6)
    this.setIndicator(mDefaultIndicator)
    this.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
    this.setAutoPlay(true)
    // Pages turn automatically every 3000 ms, and each page slide animates over 800 ms.
    this.setAutoTurningTime(3000L)
    this.setPagerScrollDuration(800L)
    this.setAdapter(bannerAdapter)
    // A height of -1 leaves the banner's layout params untouched. Any other value goes through
    // SmartUtil.dp2px and sets the existing params' height; if the view has no params yet, new
    // MATCH_PARENT-width params with that height are created.
    if (height != -1) {
        layoutParams = layoutParams?.apply {
            this.height = SmartUtil.dp2px(height.toFloat())
        } ?:ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,SmartUtil.dp2px(height.toFloat()))

    }
}
