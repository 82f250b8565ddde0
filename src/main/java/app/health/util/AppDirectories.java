package app.health.util;

/**
 * Values the app keeps for its whole run and shares between screens: the status bar height, the
 * screen width, storage paths, the consultant being shown and the call room in progress.
 */
public class AppDirectories {

    private static final AppDirectories INSTANCE = new AppDirectories();

    /** Status bar height in px; 0 until a screen has measured it. */
    public int statusBarHeight;
    /** Screen width in px. */
    public int screenWidth;
    public int callType;
    public boolean helpClosed;

    public String consultantNickname;
    public String consultantCover;
    public String moodPath;

    /** The call room of the last call message: its token, its uid, its room id and the order. */
    public String callToken;
    public String callUid;
    public String callRoomId;
    public String callOrderId;

    public static AppDirectories getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the values kept from the last call message.
     */
    public void clearCachedFields() {
        callToken = null;
        callUid = null;
        callRoomId = null;
        callOrderId = null;
    }
}
