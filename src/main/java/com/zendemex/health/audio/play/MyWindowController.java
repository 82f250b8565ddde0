/*
 * Slides a floating window view sideways by changing the x of its WindowManager.LayoutParams in
 * small steps. move starts a background thread that sends displayWidth/2 messages about one
 * millisecond apart. Each message shifts x once and re-applies the layout, on the thread whose
 * looper owns the Handler.
 */
package com.zendemex.health.audio.play;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.zendemex.base.util.CommonConfig;

//浮窗条控制器
public class MyWindowController {
    int distance = 0;
    private boolean isLeft;

    /**
     * Handler() with no argument binds to the looper of the thread that constructs this
     * controller, so that thread must have a looper, and every layout update runs there.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            moveToBeside();
        }
    };
    WindowManager.LayoutParams layoutParams ;
    WindowManager windowManager;
    private View view;
    public MyWindowController(Context context, WindowManager wm, WindowManager.LayoutParams wmLayoutParams, View view){
        this.layoutParams = wmLayoutParams;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.windowManager = wm;
        this.view=view;
    }

    /**
     * 边界
     * @param distance
     */
    public void setDistance(int distance) {
        if(distance < 0) {
            this.distance = -distance;
        }
    }

    public void move() {
        distance = layoutParams.x - CommonConfig.getInstance().displayWidth;
        isLeft = true;
        startMove();
    }

    private void startMove() {
        setDistance(distance);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // On a 1080-pixel-wide display this sends 540 messages; steps after x reaches
                    // its limit just re-apply unchanged params.
                    for(int i = 0; i < CommonConfig.getInstance().displayWidth / 2;i ++) {
                        sleep(1);
                        handler.sendEmptyMessage(i);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void moveToBeside() {
        if(isLeft) {
            if(layoutParams.x > 0){
                // Moves 20 pixels left per step, clamped at 0: from x = 130 it goes 110, 90, ...,
                // 10, then 0 on the seventh step.
                if(layoutParams.x - 20 >0){
                    layoutParams.x -= 20;
                }else{
                    layoutParams.x =0;
                }
            }
        } else {
            if(layoutParams.x < CommonConfig.getInstance().displayWidth) {
                layoutParams.x += 1;
            }
        }
        windowManager.updateViewLayout(view, layoutParams);
    }

}
