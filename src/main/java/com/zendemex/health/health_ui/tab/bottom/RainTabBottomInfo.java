/*
 * Describes one bottom tab. Each constructor fixes the tab type and fills only the fields that
 * type uses, leaving the others null. setStyle then sets colours and text sizes for a tab of any
 * type, and setFragment attaches the page the tab opens. Because the colour type is generic,
 * callers can pass a colour string or a resource id with no conversion here.
 */
package com.zendemex.health.health_ui.tab.bottom;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/**
 * One bottom tab: its name, what its button shows (bitmaps, icon resources, a Lottie animation or an
 * icon-font glyph), its text colours (a "#RRGGBB" string or a colour resource id, type Color) and
 * sizes, and the fragment it opens.
 */
public class RainTabBottomInfo<Color> {

    public enum TabType {
        BITMAP, ICON, LOTTIE, ICON_FONT
    }

    /**
     * Final and set by whichever constructor ran, so readers can switch on it to know which fields
     * are filled.
     */
    private final TabType tabType;
    private final String name;
    private Bitmap defaultBitmap;
    private Bitmap selectedBitmap;
    /**
     * Boxed, so a bitmap or icon-font tab reports null here rather than a 0 resource id.
     */
    private Integer defaultIconRes;
    private Integer selectedIconRes;
    private String lottieTag;
    private String iconFont;
    private String defaultIconName;
    private String selectedIconName;
    private Color defaultColor;
    private Color selectedColor;
    /**
     * Null until setStyle runs; readers must treat null as no size chosen.
     */
    private Float defaultTextSize;
    private Float selectedTextSize;
    private Fragment fragment;

    public RainTabBottomInfo(String name, Bitmap defaultBitmap, Bitmap selectedBitmap) {
        this.tabType = TabType.BITMAP;
        this.name = name;
        this.defaultBitmap = defaultBitmap;
        this.selectedBitmap = selectedBitmap;
    }

    public RainTabBottomInfo(String name, int defaultIconRes, int selectedIconRes) {
        this.tabType = TabType.ICON;
        this.name = name;
        this.defaultIconRes = defaultIconRes;
        this.selectedIconRes = selectedIconRes;
    }

    /** A Lottie tab: the icons show until selection plays the animation the tag names. */
    public RainTabBottomInfo(String name, int defaultIconRes, int selectedIconRes, String lottieTag) {
        this.tabType = TabType.LOTTIE;
        this.name = name;
        this.defaultIconRes = defaultIconRes;
        this.selectedIconRes = selectedIconRes;
        this.lottieTag = lottieTag;
    }

    /**
     * The only constructor that sets colours. On the other types they stay null until setStyle.
     */
    public RainTabBottomInfo(String name, String iconFont, String defaultIconName, String selectedIconName,
                             Color defaultColor, Color selectedColor) {
        this.tabType = TabType.ICON_FONT;
        this.name = name;
        this.iconFont = iconFont;
        this.defaultIconName = defaultIconName;
        this.selectedIconName = selectedIconName;
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
    }

    /**
     * Also overwrites the colours an icon-font tab got from its constructor.
     */
    public void setStyle(Color defaultColor, Color selectedColor, float defaultTextSize, float selectedTextSize) {
        this.defaultColor = defaultColor;
        this.selectedColor = selectedColor;
        this.defaultTextSize = defaultTextSize;
        this.selectedTextSize = selectedTextSize;
    }

    public TabType getTabType() {
        return tabType;
    }

    public String getName() {
        return name;
    }

    public Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

    public Bitmap getSelectedBitmap() {
        return selectedBitmap;
    }

    public Integer getDefaultIconRes() {
        return defaultIconRes;
    }

    public Integer getSelectedIconRes() {
        return selectedIconRes;
    }

    public String getLottieTag() {
        return lottieTag;
    }

    public String getIconFont() {
        return iconFont;
    }

    public String getDefaultIconName() {
        return defaultIconName;
    }

    public String getSelectedIconName() {
        return selectedIconName;
    }

    public Color getDefaultColor() {
        return defaultColor;
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    public Float getDefaultTextSize() {
        return defaultTextSize;
    }

    public Float getSelectedTextSize() {
        return selectedTextSize;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Null until this is called; the tab info never makes the page itself.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
