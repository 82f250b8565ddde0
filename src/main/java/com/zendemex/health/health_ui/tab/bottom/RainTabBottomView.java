/*
 * A single tab button. It inflates a layout holding image, icon, icon-font, lottie, name and
 * red-dot views, and shows the subset that matches the tab info's type. setTabInfo stores the info
 * and draws the unselected state with init set, which also fixes visibility and the name text.
 * After that, onTabChanged redraws only when this view's info is the previous or next tab,
 * compared by identity. Colors may arrive as a color string or a color resource id, and toColor
 * resolves both.
 */
package com.zendemex.health.health_ui.tab.bottom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zendemex.health.health_ui.R;

import app.util3.ResourceUtils;
import app.ui.tabs.IndexedTabListener;

import org.jetbrains.annotations.NotNull;

/**
 * Also receives the tab height through onTabIndex, which hides the label.
 */
public class RainTabBottomView extends RelativeLayout implements IndexedTabListener<RainTabBottomInfo<?>> {

    /**
     * Shown for the ICON type. imageView is used for BITMAP, iconFontView for the remaining type,
     * and iconWrapper is visible for ICON and LOTTIE.
     */
    public AppCompatImageView iconView;
    public AppCompatImageView imageView;// 底部图标（非图层底图）
    public AppCompatTextView iconFontView;      // TAB按钮icon，采用的字体图标
    public AppCompatTextView nameView;      // tab label
    public RainTabBottomInfo tabInfo;         // button info
    public FrameLayout iconWrapper;     // 外层容器，容纳 IconView
    public AppCompatImageView redPointView;   // the red spot view.
    public LottieAnimationView lottieView;// lottie animation view

    public RainTabBottomView(Context context) {
        this(context, null);
    }

    public RainTabBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RainTabBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only toggles the dot: zero or a negative count hides it, and the number itself is never
     * displayed.
     */
    public void updateRedPoint(int count) {
        if (count <= 0) {
            redPointView.setVisibility(GONE);
        } else {
            redPointView.setVisibility(VISIBLE);
        }
    }

    private void initViews() {
        // Inflating with this as the root attaches the children directly, and every id looked up
        // below must exist in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.rain_layout_bottom, this);
        iconView = findViewById(R.id.iv_icon);
        imageView = findViewById(R.id.iv_image);
        iconFontView = findViewById(R.id.tv_icon_font);
        nameView = findViewById(R.id.tv_name);
        iconWrapper = findViewById(R.id.fl_icon_wrapper);
        redPointView = findViewById(R.id.iv_red_point);
        lottieView = findViewById(R.id.lottie_anim);
    }

    /**
     * init button info
     *
     * @param info 底部按钮信息
     */
    @Override
    public void setTabInfo(RainTabBottomInfo<?> info) {
        this.tabInfo = info;
        // Must be called before onTabChanged, since updateTabState dereferences tabInfo.
        updateTabState(false, true);
    }


    /**
     * 1. icon素材在drawable文件夹中。
     * 2.字体素材在assets中。
     *
     * @param selected 选择状态：true-选择；反之
     * @param init     init : 初始化。
     */
    private void updateTabState(boolean selected, boolean init) {
        // For BITMAP, a missing selected bitmap falls back to the default. When unselected with no
        // default bitmap, the previous image stays.
        if (tabInfo.getTabType() == RainTabBottomInfo.TabType.BITMAP) {
            if (init) {
                iconFontView.setVisibility(GONE);
                iconView.setVisibility(GONE);
                iconWrapper.setVisibility(GONE);
                lottieView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);

                if (!TextUtils.isEmpty(tabInfo.getName())) {
                    nameView.setText(tabInfo.getName());
                }
            }
            if (selected) {
                if (tabInfo.getSelectedBitmap() != null) {
                    imageView.setImageBitmap(tabInfo.getSelectedBitmap());
                } else {
                    imageView.setImageBitmap(tabInfo.getDefaultBitmap());
                }
                nameView.setTextColor(toColor(tabInfo.getSelectedColor()));
            } else {
                if (tabInfo.getDefaultBitmap() != null) {
                    imageView.setImageBitmap(tabInfo.getDefaultBitmap());
                }
                nameView.setTextColor(toColor(tabInfo.getDefaultColor()));

            }

        } else if (tabInfo.getTabType() == RainTabBottomInfo.TabType.ICON) {
            if (init) {
                iconFontView.setVisibility(GONE);
                lottieView.setVisibility(GONE);// lottie hide
                iconView.setVisibility(VISIBLE);
                iconWrapper.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);

                if (!TextUtils.isEmpty(tabInfo.getName())) {
                    nameView.setText(tabInfo.getName());
                }
            }
            if (selected) {
                // ICON and LOTTIE tabs need both colors set and throw otherwise. The text size
                // changes only when the matching size is provided.
                if (tabInfo.getDefaultColor() == null || tabInfo.getSelectedColor() == null) {
                    throw new IllegalArgumentException("should set default color and select color first");
                }
                nameView.setTextColor(toColor(tabInfo.getSelectedColor()));
                iconView.setImageResource(tabInfo.getSelectedIconRes());
                if (tabInfo.getSelectedTextSize() != null) {
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabInfo.getSelectedTextSize());
                }
            } else {
                if (tabInfo.getDefaultColor() == null || tabInfo.getSelectedColor() == null) {
                    throw new IllegalArgumentException("should set default color and select color first");
                }
                nameView.setTextColor(toColor(tabInfo.getDefaultColor()));
                iconView.setImageResource(tabInfo.getDefaultIconRes());
                if (tabInfo.getDefaultTextSize() != null) {
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabInfo.getDefaultTextSize());
                }

            }
        } else if (tabInfo.getTabType() == RainTabBottomInfo.TabType.LOTTIE) {
            if (init) {
                iconFontView.setVisibility(GONE);
                iconView.setVisibility(GONE);
                lottieView.setVisibility(VISIBLE);
                iconWrapper.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);

                if (!TextUtils.isEmpty(tabInfo.getName())) {
                    nameView.setText(tabInfo.getName());
                }
            }
            if (selected) {
                if (tabInfo.getDefaultColor() == null || tabInfo.getSelectedColor() == null) {
                    throw new IllegalArgumentException("should set default color and select color first");
                }
                nameView.setTextColor(toColor(tabInfo.getSelectedColor()));
                if (init) { // 如果是首次添加 TAB , 不加载源文件。
                    if (tabInfo.getSelectedIconRes() != null)
                        lottieView.setImageResource(tabInfo.getSelectedIconRes());
                } else {
                    // An empty lottie tag shows the static selected resource. Otherwise the named
                    // animation plays, and the unselected branch later replaces it with the
                    // default resource.
                    if (TextUtils.isEmpty(tabInfo.getLottieTag())) { // 如果tag为空的话。还是需要判断资源文件不为空才可以加载。
                        if (tabInfo.getSelectedIconRes() != null)
                            lottieView.setImageResource(tabInfo.getSelectedIconRes());
                    } else {
                        playLottieAnim(tabInfo.getLottieTag());
                    }
                }

                if (tabInfo.getSelectedTextSize() != null) {
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabInfo.getSelectedTextSize());
                }
            } else {
                if (tabInfo.getDefaultColor() == null || tabInfo.getSelectedColor() == null) {
                    throw new IllegalArgumentException("should set default color and select color first");
                }
                nameView.setTextColor(toColor(tabInfo.getDefaultColor()));
                if (tabInfo.getDefaultIconRes() != null)
                    lottieView.setImageResource(tabInfo.getDefaultIconRes());
                if (tabInfo.getDefaultTextSize() != null) {
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabInfo.getDefaultTextSize());
                }
            }
        } else {
            if (init) {
                imageView.setVisibility(GONE);
                iconView.setVisibility(GONE);
                iconWrapper.setVisibility(GONE);
                iconFontView.setVisibility(VISIBLE);

                if (!TextUtils.isEmpty(tabInfo.getName())) {
                    nameView.setText(tabInfo.getName());
                }

                // Loaded only during init, from the asset path in the tab info.
                // Typeface.createFromAsset fails if that asset does not exist.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), tabInfo.getIconFont());
                iconFontView.setTypeface(typeface);
            }
            if (selected) {
                String tagColor = tabInfo.getSelectedIconName();
                // When selected, an empty selected icon name falls back to the default icon name.
                iconFontView.setText(TextUtils.isEmpty(tagColor) ? tabInfo.getDefaultIconName() : tagColor);
                if (tabInfo.getDefaultColor() == null || tabInfo.getSelectedColor() == null) {
                    throw new IllegalArgumentException("should set default color and select color first");
                }
                iconFontView.setTextColor(toColor(tabInfo.getSelectedColor()));
                nameView.setTextColor(toColor(tabInfo.getSelectedColor()));
            } else {
                iconFontView.setText(tabInfo.getDefaultIconName());
                if (tabInfo.getDefaultColor() == null || tabInfo.getSelectedColor() == null) {
                    throw new IllegalArgumentException("should set default color and select color first");
                }
                iconFontView.setTextColor(toColor(tabInfo.getDefaultColor()));
                nameView.setTextColor(toColor(tabInfo.getDefaultColor()));
            }
        }
    }

    // show lottie anim
    private void playLottieAnim(String tag) {
        // Only the five fixed tags map to an asset path. Any other tag returns without touching
        // the view.
        String path = "";
        if (tag.equals("test")) {
            path = "anim/anim_tab_test.json";
        } else if (tag.equals("home")) {
            path = "anim/anim_tab_home.json";
        } else if (tag.equals("message")) {
            path = "anim/anim_tab_msg.json";
        } else if (tag.equals("consult")) {
            path = "anim/anim_tab_consult.json";
        } else if (tag.equals("mine")) {
            path = "anim/anim_tab_mine.json";
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        lottieView.setImageAssetsFolder("images");
        // The previous animation is stopped before the new file is set. A repeat count of 0 plays
        // it once and leaves it on its last frame.
        lottieView.cancelAnimation();
        lottieView.clearAnimation();// 取消动画
        lottieView.setAnimation(path);
        lottieView.setRepeatCount(0); // 设置动画重复次数，0就是播放一次
        lottieView.playAnimation();
    }

    @Override
    public void onTabIndex(int height) {
        // The height is in px, and the view must already have layout params, meaning it has been
        // added to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        nameView.setVisibility(GONE);
    }

    public RainTabBottomInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public void onTabChanged(int index, @NotNull RainTabBottomInfo<?> preInfo, @NotNull RainTabBottomInfo<?> nextInfo) {
        // Both checks compare references. On the first selection preInfo can be null, which simply
        // never equals tabInfo here.
        if (preInfo == nextInfo) {
            return;
        }
        if (preInfo == tabInfo || nextInfo == tabInfo) {
            if (nextInfo == tabInfo) {
                updateTabState(true, false);
            } else {
                updateTabState(false, false);
            }
        }
    }


    @ColorInt
    private int toColor(Object object) {
        if (object instanceof String) {
            return Color.parseColor((String) object);
        }
        return ResourceUtils.instance.getColor((int) object);
    }

}
