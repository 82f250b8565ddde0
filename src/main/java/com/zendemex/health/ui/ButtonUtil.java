/*
 * Styles a TextView as a button from a ButtonStyleEntity: style "0" draws a 1dp outline in the
 * text colour, any other style fills the background colour, and a null entity leaves a plain
 * rounded shape without touching the text.
 */
package com.zendemex.health.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.health.MyApplication;
import com.zendemex.health.bean.ButtonStyleEntity;

public class ButtonUtil {
    public static void refreshButtonUi(TextView view, ButtonStyleEntity entity, float radius){
        GradientDrawable btnShape=new GradientDrawable();
        btnShape.setCornerRadius(radius);
        if(entity!=null){
            // getStyle() must be non-null, since equals is called on it directly.
            if(entity.getStyle().equals("0")){
                btnShape.setStroke(UIUtils.dp2px(MyApplication.mContext,1), Color.parseColor(entity.getTextColor()));
            }else{
                btnShape.setColor(Color.parseColor(entity.getBackgroundColor()));
            }
        }
        // The background is replaced even when entity is null.
        view.setBackground(btnShape);
        if(entity!=null){
            view.setText(entity.getText());
            view.setTextColor(Color.parseColor(entity.getTextColor()));
        }
    }
}
