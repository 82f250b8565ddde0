// stand-in for zyyoona7 OptionsPickerView (not served): two linked wheels side by side; the second
// shows the items that belong to the item chosen in the first, and every change is reported
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zyyoona7.picker.listener.OnOptionsSelectedListener;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends LinearLayout {

    private final WheelView<T> first;
    private final WheelView<T> second;
    private List<List<T>> linkage = new ArrayList<>();
    private boolean resetSelectedPosition;
    private int visibleItems = 5;
    private int normalItemTextColor;
    private int selectedItemTextColor;
    private float lineSpacing;
    private boolean drawSelectedRect;
    private boolean soundEffect;
    private OnOptionsSelectedListener<T> listener;
    private int firstPosition;
    private int secondPosition;

    public OptionsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        first = new WheelView<T>(context, null, 0) {
            @Override
            protected void onItemSelected(T data, int position) {
                firstPosition = position;
                showSecond(position);
                report();
            }
        };
        second = new WheelView<T>(context, null, 0) {
            @Override
            protected void onItemSelected(T data, int position) {
                secondPosition = position;
                report();
            }
        };
        addView(first, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(second, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** The first column's items, and for each of them the items of the second column. */
    public void setLinkageData(List<T> firstData, List<? extends List<T>> secondData) {
        linkage = new ArrayList<>();
        if (secondData != null) linkage.addAll(secondData);
        first.setData(firstData);
        first.setSelectedItemPosition(0, false, 0);
        firstPosition = 0;
        showSecond(0);
    }

    private void showSecond(int firstPosition) {
        second.setData(firstPosition < linkage.size() ? linkage.get(firstPosition) : new ArrayList<>());
        if (resetSelectedPosition) {
            second.setSelectedItemPosition(0, false, 0);
            secondPosition = 0;
        }
    }

    private void report() {
        if (listener == null) return;
        listener.onOptionsSelected(firstPosition, first.getSelectedItemData(),
                secondPosition, second.getSelectedItemData(), -1, null);
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setResetSelectedPosition(boolean reset) {
        resetSelectedPosition = reset;
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /**
     * Only stored here and never passed to the wheels, whereas the library's picker applies the
     * value to each of its wheels.
     */
    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
    }

    public int getNormalItemTextColor() {
        return normalItemTextColor;
    }

    public void setNormalItemTextColor(int color) {
        normalItemTextColor = color;
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public boolean getDrawSelectedRect() {
        return drawSelectedRect;
    }

    public void setDrawSelectedRect(boolean draw) {
        drawSelectedRect = draw;
    }

    public boolean getSoundEffect() {
        return soundEffect;
    }

    public void setSoundEffect(boolean soundEffect) {
        this.soundEffect = soundEffect;
    }

    /**
     * Ignored here; the library's picker sets this text size on its wheels.
     */
    public void setTextSize(float size, boolean isSp) {
    }
}
