package app.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.health.util.AppDirectories;

public class FloatWindowController {

    public int offset = 0; // 距离边缘偏移
    /**
     * Runs step() on the creating thread's looper for every message and ignores the message
     * contents.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            step();
        }
    };
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View view;
    public boolean returning;


    public FloatWindowController(Context context, WindowManager windowManager, WindowManager.LayoutParams layoutParams,
                                 View view) {
        this.layoutParams = layoutParams;
        this.windowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // This overwrites the system WindowManager looked up just above, so the passed-in instance
        // is the one used.
        this.windowManager = windowManager;
        this.view = view;
    }

    /**
     * 动画
     */
    private void step() {
        // While returning, x moves toward 0 by 20 per step and is clamped at 0. For example, 45
        // goes to 25, then 5, then 0. Otherwise x grows by 1 up to screenWidth.
        if (returning) {
            if (layoutParams.x > 0) {
                if (layoutParams.x - 20 > 0) {
                    layoutParams.x -= 20;
                } else {
                    layoutParams.x = 0;
                }
            }
        } else {
            if (layoutParams.x < AppDirectories.getInstance().screenWidth) {
                layoutParams.x += 1;
            }
        }
        windowManager.updateViewLayout(view, layoutParams);
    }

    private void startAnimation() {
        setOffset(offset);
        // 启动动画
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Posts screenWidth/2 steps about 1 ms apart from a new thread. The layout changes
                    // happen on the handler's thread.
                    for (int i = 0; i < AppDirectories.getInstance().screenWidth / 2; i++) {
                        Thread.sleep(1);
                        handler.sendEmptyMessage(i);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 设置偏移
     *
     * @param offset 偏移量
     */
    public void setOffset(int offset) {
        // Only a negative value is stored, as its magnitude. Zero or a positive value leaves
        // offset unchanged.
        if (offset < 0) {
            this.offset = -offset;
        }
    }

    /**
     * 靠边运动
     */
    public void slideToEdge() {
        // This is negative when x sits left of screenWidth.
        offset = layoutParams.x - AppDirectories.getInstance().screenWidth;
        returning = true;
        startAnimation();
    }

}
