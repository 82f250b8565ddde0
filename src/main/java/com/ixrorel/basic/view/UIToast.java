/*
 * Shows short or long toasts through one Toast held in static fields, so every caller shares it
 * and its timing state. show and showLong drop a null message with a logged error, pass the
 * application context to toast, then copy twoTime into oneTime. toast creates and styles the Toast
 * on first use. On later calls it shows repeated text only after its display time has passed, and
 * it swaps in new text at once. The debug variants do nothing.
 */
package com.ixrorel.basic.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorel.basic.R;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.UIUtils;

/**
 * 说明：吐司工具类。
 */
public class UIToast {


    /**
     * Created on the first toast call and reused afterwards; on the manufacturer matched in toast
     * it is replaced by a new instance whenever the text changes.
     */
    public static Toast toast;
    public static final String TAG = "UIToast";

    /**
     * oneTime is when the current window started: it is set when the toast is created and copied
     * from twoTime after each show or showLong. twoTime is the time of the latest call on an
     * existing toast.
     */
    public static long oneTime;
    public static long twoTime;
    /**
     * Text last set on an existing toast. It stays null after the first toast is created, so the
     * next call counts as new text even if it repeats the first message.
     */
    public static String oldMsg;

    /**
     * 简单的吐司一个短消息。
     *
     * @param context 上下文，推荐使用应用的。
     * @param message 带显示的消息。
     */
    public static void show(Context context, CharSequence message) {
        if (message == null) {
            Log.e(TAG, "吐司message为空  notice?");
            return;
        }
        toast(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        // Restarts the duplicate window from this call even when toast skipped the repeat, so the
        // same text sent every 1500 ms with the short duration is never shown again.
        oneTime = twoTime;
    }


    /**
     * 简单的吐司一个长消息。
     *
     * @param context 上下文，推荐使用应用的。
     * @param message 带显示的消息。
     */
    public static void showLong(Context context, CharSequence message) {
        if (message == null) {
            Log.e(TAG, "吐司message为空  notice?");
            return;
        }
        toast(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        oneTime = twoTime;
    }

    /**
     * 调试模式的短消息提示，当前为空实现。
     *
     * @param context 上下文，推荐使用应用的。
     * @param message 带显示的消息。
     */
    public static void showDebug(Context context, CharSequence message) {
    }

    /**
     * 调试模式的长消息提示，当前为空实现。
     *
     * @param context 上下文，推荐使用应用的。
     * @param message 带显示的消息。
     */
    public static void showDebugLong(Context context, CharSequence message) {
    }


    /**
     * toast方法
     *
     * @param context  上下文.
     * @param msg      显示内容文字.
     * @param duration 显示时间长.
     */
    public static void toast(final Context context, CharSequence msg, int duration) {
        if (toast == null) {
            //创建一个新的toast
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
            // Styling with a frame background, a 100 dp minimum width and white centred 14 sp text
            // with padding is applied only below API 30 and not on the manufacturer named here.
            // The casts assume the default toast view is a LinearLayout whose first child is the
            // text view.
            if (!"Xiaomi".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                LinearLayout toastLL = (LinearLayout) toast.getView();
                toastLL.setMinimumWidth(UIUtils.dp2px(context, 100));
                toastLL.setBackgroundResource(R.drawable.toast_frame);
                TextView message = (TextView) toastLL.getChildAt(0);
                message.setText(msg);
                message.setTextSize(14);
                message.setPadding(UIUtils.dp2px(context, 20), UIUtils.dp2px(context, 2), UIUtils.dp2px(context, 20), UIUtils.dp2px(context, 2));
                message.setTextColor(Color.WHITE);
                message.setGravity(Gravity.CENTER);
                toast.setDuration(duration);
            }
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                //如果相同的话判断时间
                if (twoTime - oneTime > (duration == Toast.LENGTH_LONG ? 3500 : 2000)) {
                    toast.show();
                }
            } else {
                // On the matched manufacturer above API 26, a new Toast is made for each text
                // change; it is created as long, but setDuration below applies the requested
                // length.
                if ("Xiaomi".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
                }
                oldMsg = msg.toString();
                toast.setText(msg);
                toast.setDuration(duration);
                toast.show();
            }
        }

    }


}
