/*
 * String, list and formatting helpers. They cover null-safe emptiness and equality checks, number
 * and date formatting, asset reading, ellipsis and pipe-separator formatting. They also render a
 * text label onto a filled bitmap, whose size and offsets come from a few font-metric helpers and
 * two dimension resources.
 */
package app.health.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.gson.internal.LinkedTreeMap;
import com.zendemex.base.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StringUtils {

    public static final String TAG = "StringUtils";

    public static int parseInt(CharSequence text) {
        // Returns 0 for null or empty text; any other non-integer text makes Integer.valueOf throw
        // NumberFormatException.
        if (text == null || text.length() <= 0) {
            return 0;
        }
        return Integer.valueOf(text.toString());
    }

    public static boolean isEmpty(String text) {
        return text == null || "".equals(text);
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(List list) {
        return !isEmpty(list);
    }

    public static boolean isEqual(String text, String target) {
        // Unlike equals below, two nulls or two empty strings give false here: both sides must be
        // non-empty and equal.
        if (isNotEmpty(text) && isNotEmpty(target)) {
            return text.equals(target);
        }
        return false;
    }

    /** Null-safe comparison: two nulls are equal, a null and a text are not. */
    public static boolean equals(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }

    public static boolean listIsEmpty(List list) {
        return isEmpty(list);
    }

    public static boolean listIsNotEmpty(List list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(List list) {
        // Null and size-zero lists both count as empty; listIsEmpty, listIsNotEmpty and the List
        // isNotEmpty overload all route here.
        return list == null || list.size() == 0;
    }

    public static void logMessage(String message) {
    }

    //文字数据 和 宽高，颜色，
    public static Bitmap createTextBitmap(Context context, String text, int textSize, int textColor, Typeface typeface,
                                          int bgColor){
        TextPaint paint = new TextPaint();
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // With COMPLEX_UNIT_PX the size passes through unchanged as pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                textSize, context.getResources().getDisplayMetrics()));

        float pd = (float) context.getResources().getDimensionPixelSize(R.dimen.px_2);
        int textHeight = (int) getTextHeight(paint);
        int h = (int) (getLineHeight(paint) + pd * 2);
        int del = context.getResources().getDimensionPixelSize(R.dimen.px_2);

        // Width is the measured text plus px_2 padding on each side, but never narrower than the
        // padded line height h, so one narrow character still yields a roughly square badge.
        // Height is the full text height plus px_4.
        float bitmapWidth = Math.max(measureTextWidth(paint, text) + pd * 2, h);
        float bitmapHeight = textHeight + getDefaultSpacing(context);
        int topOffset = (int) getCenterOffset(paint, context);
        // Half the average character width; together with f = h/2 it sets the background's
        // horizontal inset.
        float halfCharWidth = measureTextWidth(paint, text) / text.length() / 2;
        float f =  h / 2;
        logMessage("===========width:"+bitmapWidth+"     height:"+bitmapHeight);

        Bitmap originBitmap = Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originBitmap);
        Paint bpaint = new Paint();
        bpaint.setColor(bgColor);
        // The rectangle spans left to width-left and h pixels vertically around topOffset - del,
        // which equals half the text height, so the band is centred on the text's middle.
        float left = (int) (halfCharWidth - f);
        canvas.drawRect(left, topOffset - f - del, bitmapWidth - left, topOffset + f - del, bpaint);
        // Centre alignment anchors the text at the bitmap's horizontal middle. The baseline at
        // -top minus del puts the font box's top edge del pixels above the bitmap.
        canvas.drawText(text, bitmapWidth / 2, getAscent(paint) - del,  paint);
        paint.setColor(Color.WHITE);
        return originBitmap;
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Full font box from top to bottom; top is negative, so the difference is a positive
        // height.
        return fontMetrics.bottom - fontMetrics.top;
    }

    public static float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    public static float getTopOffset(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Leading minus the negative ascent: the baseline's depth below the line top, plus
        // leading.
        return fontMetrics.leading - fontMetrics.ascent;
    }

    public static float getAscent(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return  -fontMetrics.top;
    }

    public static float getDefaultSpacing(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.px_4);
    }

    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent-to-descent span, rounded up to a whole pixel.
        return (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    public static float getCenterOffset(Paint paint, Context context) {
        int del = context.getResources().getDimensionPixelSize(R.dimen.px_2);
        return getTextHeight(paint) / 2 + del;
    }

    public static String formatDouble(double d) {
        String formattedStr = String.format("%.2f", d);
        // The Locale.US copy decides the trimming, so the test always sees "." as the separator,
        // while the returned text uses the default locale. So 3.0 gives "3", 2.50 gives "2.5", and
        // 2.25 keeps "2.25".
        String plainStr = String.format(Locale.US, "%.2f", d);
        if (plainStr.endsWith(".00")) {
            formattedStr = String.format("%.0f", d);
        } else if (plainStr.contains(".") && plainStr.endsWith("0")) {
            formattedStr = String.format("%.1f", d);
        }
        return formattedStr;
    }

    public static String readAssetFile(Context context, String file) {
        InputStream is = null;

        try {
            is = context.getAssets().open(file);
            // Sizes the buffer from available() and does a single read. If fewer bytes arrive than
            // reported, it returns "" instead of partial text. IOExceptions also yield "", and the
            // finally block closes the stream.
            int size = is.available();
            byte[] buffer = new byte[size];
            int count = is.read(buffer);
            if (size != count) {
                return "";
            }
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

        }
        return "";
    }

    public static String formatDateChinese(long time){
//        //实例化SimpleDateFormat并制定规则
//        //日期格式，月日用M小写，时间格式，时、分用小写
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
//        //format()将日期转换成制定格式的字符串
        String date = dateFormat.format(new Date(time));
        // The pattern yields year, month and "dd HH:mm:ss", so the split gives three parts. Year
        // and month get their unit characters, and the space after the day becomes the day
        // character plus a space.
        String[] dates = date.split("-");
        if (dates.length > 2){
            return dates[0]+"年"+dates[1]+"月"+dates[2].replace(" ","日 ");
        }else {
            return "";
        }
    }

    public static Object getMapValue(String key,Object value,LinkedTreeMap<String,Object> map){
        // Falls back to value both when the key is missing and when it maps to null.
        return !map.containsKey(key) || map.get(key) == null? value : map.get(key);
    }

    public static String ellipsize(String text, int maxLength) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Counts chars: "abcdef" with 3 gives "abc...", and text of exactly maxLength comes back
        // unchanged.
        if (text.length() > maxLength) {
            return text.substring(0, maxLength) + "...";
        }
        return text;
    }

    public static String formatPipeSeparated(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Each "|" becomes " | ". split drops trailing empty parts, so "a|b|" gives "a | b",
            // and "|" alone gives an empty array and hence "".
            if (text.indexOf("|") != -1) {
                String[] textArray = text.split("\\|");
                StringBuilder textBuilder = new StringBuilder();
                if (textArray.length > 0) {
                    for (int i = 0; i < textArray.length; i++) {
                        textBuilder.append(textArray[i]);
                        if (i != textArray.length - 1) {
                            textBuilder.append(" | ");
                        }
                    }
                }
                text = textBuilder.toString();
            }
        } catch (Exception ignore) {

        }
        return text;
    }
}
