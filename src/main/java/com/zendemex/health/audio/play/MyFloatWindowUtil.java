/*
 * Shows a draggable floating play bar as a system overlay window. The constructor stores itself in
 * the static instance, adds itself to the WindowManager, inflates the play-tab layout into itself,
 * wraps it in a PlayBarView, and attaches one shared touch listener to the container and its
 * buttons. Touches move the window when they cross a 10-pixel threshold and otherwise count as
 * taps forwarded to the play bar. Each release hands the window to a FloatWindowController to
 * slide to an edge, and hide removes the window and clears the static instance.
 */
package com.zendemex.health.audio.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zendemex.health.health_ui.R;

import app.push.config.PushConstants;
import app.music.playbar.PlayBarView;
import app.notification.FloatWindowController;

public class MyFloatWindowUtil extends LinearLayout {
  public static MyFloatWindowUtil getInstance() {
    return instance;
  }

  /**
   * Holds the view built most recently and is cleared by a successful hide, so getInstance returns
   * null before any construction and after hide.
   */
  public static MyFloatWindowUtil instance;
  /**
   * When false, a release still creates the panel but does not slide the window to an edge.
   */
  public boolean enabled = true;
  public WindowManager windowManager;
  public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

  public Context context;
  /**
   * rawX/rawY track the finger in screen pixels, and offsetX/offsetY hold the finger's distance
   * from the window origin at press; for example, with the window at x 0 and a press at rawX 40,
   * offsetX is 40, so a move to 140 places the window at x 100.
   */
  public float rawX;
  public float rawY;
  public float offsetX;
  public float offsetY;
  /**
   * 0 means idle and 1 means a touch is being handled; it is set back to 0 after each drag step
   * and on every release.
   */
  public int touchState = 0;
  /**
   * Press position in whole screen pixels, the reference for the 10-pixel threshold; it is updated
   * on press and release only.
   */
  public int lastX = 0;
  public int lastY = 0;

  public FloatWindowController panel;
  public PlayBarView playBar;
  /**
   * Set once any move in the gesture crosses the threshold, so a release that ends back near the
   * start still counts as a drag.
   */
  public boolean moved;

  public PlayBarView getPlayBarView() {
    return playBar;
  }

  public MyFloatWindowUtil(Context context, View cover) {
    super(context);
    instance = this;
    this.context = context;
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    // The still-empty view is added to the window before the layout is inflated into it, and
    // listeners are attached last because setupTouchListener finds the child views by id.
    addToWindow(cover);
    inflateLayout(context);
    setupTouchListener();
  }

  private void updatePosition() {
    layoutParams.x = (int) (rawX - offsetX);
    layoutParams.y = (int) (rawY - offsetY);
    windowManager.updateViewLayout(this, layoutParams);
  }

  private void setupTouchListener() {
    // One listener is shared by every registered child, so all of them read and write the same
    // touch fields.
    OnTouchListener listener = new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent event) {
        // While idle, the finger position is reset to the window's current position before the
        // event is handled.
        if (touchState == 0) {
          rawX = layoutParams.x;
          rawY = layoutParams.y;
        }
        switch(event.getAction()){
          case MotionEvent.ACTION_DOWN:
          {
            moved = false;
            rawX = event.getRawX();
            rawY = event.getRawY();
            if(touchState == 0){
              touchState = 1;
              // Offsets are computed only on a press that starts while idle, so the grabbed point
              // stays under the finger during the drag.
              offsetX = event.getRawX() - layoutParams.x;
              offsetY = event.getRawY() - layoutParams.y;
            }
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
          }
          break;
          case MotionEvent.ACTION_MOVE:
          {
            touchState = 1;
            rawX = event.getRawX();
            rawY = event.getRawY();
            // With a press at (100,300), a move to (108,305) is within 10 pixels on both axes and
            // leaves the window still, while (112,305) exceeds on x and moves it.
            if( !((Math.abs(rawX - lastX) <= 10.0f) && (Math.abs(rawY - lastY) <= 10.0f)) ) {

              updatePosition();
              touchState = 0;

              moved = true;
            }
          }
          break;
          case MotionEvent.ACTION_UP:
          {
            touchState = 1;
            rawX = event.getRawX();
            rawY = event.getRawY();
            // A release is a drag if it ends more than 10 pixels from the press on either axis or
            // an earlier move crossed the threshold; only otherwise is it a tap passed to
            // playBar.onClick with the touched view.
            if( !((Math.abs(rawX - lastX) <= 10.0f) && (Math.abs(rawY - lastY) <= 10.0f)) || moved) {
              touchState = 0;
            }else {
                if(playBar != null){
                    playBar.onClick(view);
                }
              }
              // Runs on every release, whether tap or drag.
              showPanel();
              lastX = (int) event.getRawX();
              lastY = (int) event.getRawY();
              touchState = 0;
              break;
          }
          default:
            break;
        }
        // Consuming every event stops the touched views' own click handling, so taps reach the
        // play bar only through the onClick call above.
        return true;
      }
    };

    // Each id must exist in the inflated item_play_tab layout; findViewById returns null for a
    // missing id, and setting the listener would then throw.
    findViewById(R.id.float_play_container).setOnTouchListener(listener);
    findViewById(R.id.iv_img).setOnTouchListener(listener);

    findViewById(com.zendemex.health.R.id.iv_play_pause).setOnTouchListener(listener);
    findViewById(com.zendemex.health.R.id.iv_play_list).setOnTouchListener(listener);

    findViewById(com.zendemex.health.R.id.iv_pb_dismiss).setOnTouchListener(listener);

    findViewById(com.zendemex.health.R.id.ll_pb).setOnTouchListener(listener);
    findViewById(com.zendemex.health.R.id.iv_pb_close).setOnTouchListener(listener);
  }

  private void showPanel(){
    // The panel is created once and reused, and it shares this window manager and layoutParams so
    // it moves the same window.
    if (panel == null) {
      panel = new FloatWindowController(context, windowManager, layoutParams, this);
    }
    if (enabled) {
      panel.slideToEdge();
    }
  }

  public void hide(){
    if (windowManager != null) {
      try {
        setVisibility(GONE);
        // If removal fails, for example because the view is not attached, the exception is printed
        // and instance stays set, since the assignment below is skipped.
        windowManager.removeView(this);
        instance = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * When from is 1, the bar is shown only if playBar exists, PushConstants.flagD is true, and
   * getSelfClose is false; any other from always shows it and clears the self-close flag, and
   * false hides it without removing the window.
   */
  public void updateVisibility(boolean bringToFront, int from) {
    if (bringToFront) {
      if(from == 1){
        if(playBar != null){
          if(!PushConstants.flagD){
            return;
          }
          if(!playBar.getSelfClose()){
            setVisibility(VISIBLE);
            playBar.show();
          }
        }
      }else{
        setVisibility(VISIBLE);
        if(playBar != null){
          playBar.show();
          playBar.setSelfClose(false);
        }
      }
    } else {
      setVisibility(GONE);
    }
  }

  @SuppressLint("ResourceType")
  private void addToWindow(View playing) {
    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    // Every branch below replaces this type.
    layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;

    layoutParams.gravity = Gravity.START;
    layoutParams.x = 0;
    layoutParams.y = dpToPx(context, 200);
    layoutParams.format = PixelFormat.RGBA_8888;
    // Touches outside the window pass to the windows behind, and the window never takes key focus.
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                         | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    // Xiaomi devices get TYPE_APPLICATION_OVERLAY at any API level; other devices get it from API
    // 26 and TYPE_PHONE on API 21 to 25.
    boolean isXiaomi = "Xiaomi".equals(Build.MANUFACTURER);
    if (isXiaomi)
    {
      layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }
    else
    {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
          layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
          layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
      }
      else
      {
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      }
    }

    // Adding an overlay window needs the draw-over-other-apps permission; without it addView
    // throws and construction fails.
    windowManager.addView(this, layoutParams);
  }

  private int dpToPx(Context context, float dp) {
    // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
    // which becomes 28.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  private void inflateLayout(Context context) {
    LayoutInflater.from(context).inflate(com.zendemex.health.R.layout.item_play_tab, this);
    // The play bar binds to the container inside the layout just inflated, so inflation must come
    // first.
    playBar = new PlayBarView();
    playBar.initView(findViewById(R.id.float_play_container));
  }
  /**
   * Registers the play bar for play events again and reattaches the touch listener, which replaces
   * the one set earlier on each view.
   */
  public void refresh(){
      if(playBar != null){
        playBar.registerPlayEvent();
      }
      setupTouchListener();
  }
}
