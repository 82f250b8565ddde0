package app.notification;

/**
 * 播放占位器通知页面同步
 */
public class PlayerPlaceholder {
}
