/*
 * Inflates a layout holding a text view between two icons and applies the icon, text, colour and
 * size read from XML attributes.
 */
package com.zendemex.health.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.health.R;

@SuppressLint("AppCompatCustomView")
public class IvTextView extends LinearLayout {
    public Context context;
    public TextView contentView;
    public ImageView rightIcon, leftIcon;
    public int iconResId, textColor;
    public float textSize;
    public String text;

    /**
     * This constructor neither reads attributes nor inflates the layout, so the view fields stay
     * null.
     */
    public IvTextView(Context context) {
        super(context);
    }


    public IvTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index into the IvTextView styleable: 0 is the icon resource, 1
        // the text, 2 the colour with opaque black as fallback, and 3 the size with 13 dp
        // converted to pixels as fallback.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IvTextView);
        iconResId = typedArray.getResourceId(0, 0);
        textColor = typedArray.getColor(2, 0xff000000);
        textSize = typedArray.getDimension(3, UIUtils.dip2px(context, 13.0F));
        text = typedArray.getString(1);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        this.context = getContext();
        LayoutInflater.from(context).inflate(R.layout.layout_iv_text, this, true);
        contentView = findViewById(com.zendemex.base.R.id.tv_content);
        leftIcon = findViewById(R.id.iv_left);
        rightIcon = findViewById(R.id.iv_right);
        bindText();
        bindIcon();
    }

    private void bindIcon() {
        rightIcon.setImageResource(iconResId);
    }

    private void bindText() {
        contentView.setText(text == null ? "" : text);
        // textSize is already in pixels, from getDimension or the converted fallback, hence the
        // pixel unit here.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setTextColor(textColor);
    }
}
