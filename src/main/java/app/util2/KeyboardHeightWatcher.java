/*
 * Detects the soft keyboard opening and closing from changes in the window's visible frame height
 * on each global layout pass, reporting jumps over 200 pixels to a listener. attach builds the
 * watcher, whose constructor registers the layout listener on the decor view, and then sets the
 * listener. Despite its name, keyboardHeight holds the last recorded frame height.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {
  public KeyboardListener listener;
  public View decorView;
  public int keyboardHeight = 0;
  
  public KeyboardHeightWatcher(Activity activity) {
    decorView = activity.getWindow()
      .getDecorView();
    decorView.getViewTreeObserver()
      .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          Rect rect = new Rect();
          getDecorView().getWindowVisibleDisplayFrame(rect);
          int screenHeight = rect.height();

          // 0 means no baseline yet, so the first pass only records the frame height.
          if (getKeyboardHeight() == 0) {
            setKeyboardHeight(screenHeight);
            return;
          }

          if (getKeyboardHeight() == screenHeight)
            return;

          // Example: baseline 1920, frame shrinks to 1100, 820 > 200, so onKeyboardShown(820) runs
          // and 1100 becomes the new baseline; returning to 1920 reports onKeyboardHidden(820).
          if (getKeyboardHeight() - screenHeight > 200) { // 打开键盘
            if (getListener() != null)
              getListener().onKeyboardShown(getKeyboardHeight() - screenHeight);
            setKeyboardHeight(screenHeight);
          } else if (screenHeight - getKeyboardHeight() > 200) { // 隐藏键盘
            if (getListener() != null)
              getListener().onKeyboardHidden(screenHeight - getKeyboardHeight());
            // Changes of 200 or less keep the old baseline, so no callback fires for them.
            setKeyboardHeight(screenHeight);
          }
        }
      });
  }

  private KeyboardListener getListener() {
    return listener;
  }

  private View getDecorView() {
    return decorView;
  }

  private void setListener(KeyboardListener listener) {
    this.listener = listener;
  }

  private int getKeyboardHeight() {
    return keyboardHeight;
  }

  private int setKeyboardHeight(int keyboardHeight) {
    this.keyboardHeight = keyboardHeight;
    return keyboardHeight;
  }

  public static void attach(Activity activity, KeyboardListener listener) {
      new KeyboardHeightWatcher(activity).setListener(listener);
  }

  public interface KeyboardListener {
    void onKeyboardShown(int keyboardHeight);
    void onKeyboardHidden(int keyboardHeight);
  }
}
