package app.push.config;

public class PushConstants {

    /**
     * Mutable and process-wide; starts false until something sets it.
     */
    public static class PushFlags {
        public static boolean enabled = false;
    }

    /** Whether the consult tab opens the robot chat (set by the consultant list). */
    public static boolean isRobotChat;

    public static final String pathKey = "path";

    public static final String needResultKey = "need_result";

    public static final String pushRefusedKey = "push_refused_by_storage";

    /**
     * Plain static booleans, so they default to false and reset when the process restarts.
     */
    /** The robot chat was opened from the tab bar. */
    public static boolean chatFromTab;

    /** A course album page is open. */
    public static boolean schoolHomeAlive;

    public static boolean flagD;
    public static boolean flagE;
    public static boolean flagF;
    public static boolean flagG;

}
