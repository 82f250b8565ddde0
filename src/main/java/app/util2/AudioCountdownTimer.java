/*
 * Runs a countdown for audio playback in one-second ticks, writing the remaining time as mm:ss
 * into an optional TextView and pausing the play service when it ends. One shared instance lives
 * in the static current: startWithDuration replaces it and getOrCreate creates it when absent, and
 * neither calls start(), which callers must do. running and stopTime are static too, so they
 * describe whichever timer last ticked, finished or was set.
 */
package app.util2;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.ixrorel.basic.cache.UserDefaults;

import app.health.util.DeviceUtils;
import app.notification.PlayerManager;

public class AudioCountdownTimer extends CountDownTimer {
  public TextView display;
  /* 当前定时器 */
  public static AudioCountdownTimer current;
  /* 当前是否在执行 */
  public static boolean running = false;
  /* 设定的时长 */
  public long totalMillis;
  /* 剩余时间 */
  public long remainingMillis;
  /** 停止时间 */
  public static long stopTime;

  public AudioCountdownTimer(long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    totalMillis = millisInFuture;
  }

  public void setDisplay(TextView display) {
    this.display = display;
  }

  public void cancelCurrent() {
    if (current != null) current.cancel();
  }

  /**
   * 清除显示内容
   */
  public void clearDisplay() {
    if (display != null) display.setText("");
    display = null;
  }

  @Override
  public void onFinish() {
    running = false;
    remainingMillis = 0L;
    // stopTime is written only by startWithDuration with a non-positive duration, and a positive
    // duration leaves the old value in place; after startWithDuration(-1) the finish leaves
    // playback running, while any other stored value, including the default 0, pauses a playing
    // service.
    if (stopTime != -1) {
      if (PlayerManager.getInstance().isServiceAlive() && PlayerManager.getInstance().getPlayService().isPlaying()) {
        PlayerManager.getInstance().getPlayService().pausePlayback();
      }
    }
    // Writes "0" to the AudioTime_Update key whether or not playback was paused.
    UserDefaults.getInstance().setValue("AudioTime_Update", "0");
    if (this.display!=null)
      this.display.setText("");
    current.clearDisplay();
  }

  @Override
  public void onTick(long millisUntilFinished) {
    remainingMillis = millisUntilFinished;
    running = true;
    if (this.display != null) {
      this.display.setText(DeviceUtils.formatTime("mm:ss", millisUntilFinished));
    }
  }

  /**
   * 设置时间，创建新的定时器
   * @param millisInFuture 设定的时间
   */
  public static AudioCountdownTimer startWithDuration(long millisInFuture) {
    if (current != null) current.cancel();
    if (millisInFuture <= 0L) {
      if (current != null) current.clearDisplay();
      stopTime = millisInFuture;
    }

    current = new AudioCountdownTimer(millisInFuture, 1000L);

    return current;
  }

  public static AudioCountdownTimer getOrCreate(boolean isNewTimer) {
    if (current == null) {
      // A 1 ms placeholder timer, so getOrCreate never returns null.
      current = new AudioCountdownTimer(1L, 1000L);
    } else {
      if (isNewTimer) {
        running = false;
        current.cancel();
      }
    }
    return current;
  }

  public boolean isRunning() {
    return running;
  }
}
