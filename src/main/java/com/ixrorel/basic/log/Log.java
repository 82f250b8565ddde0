/*
 * Static leveled logging front end: a call reaches the LogProtocol set through Config.setLoger
 * only when logLevel is at or below that call's own level; otherwise it returns 0. Each level
 * letter has three overloads: a plain message, a format string with arguments, and a Throwable
 * rendered as its stack trace. logLevel and logProtocol are shared static fields that Config
 * writes.
 */
package com.ixrorel.basic.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Formatter;

/**
 * 日志，打印日志，有限级。
 */
public class Log {

    /**
     * Ordered thresholds run from VERBOSE 0 up to FAILURE 5; setting NONE (6) suppresses every
     * overload, because the highest check, f, passes only when logLevel is at most 5.
     */
    public static final int DEBUG = 1;
    public static final int ERROR = 4;
    public static final int FAILURE = 5;
    public static final int INFO = 2;
    public static final int NONE = 6;
    public static final int VERBOSE = 0;
    public static final int WARM = 3;
    /**
     * Starts at 0 (VERBOSE), so until Config.seLevel changes it, every level is forwarded once a
     * protocol is set.
     */
    public static int logLevel;

    /**
     * With logLevel 2 (INFO), d is skipped and returns 0, while i, w, e and f still reach the
     * protocol.
     */
    public static int d(String tag, String msg) {
        if (logLevel > 1 || logProtocol == null) {
            return 0;
        }
        return logProtocol.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        if (logLevel > 4 || logProtocol == null) {
            return 0;
        }
        return logProtocol.e(tag, msg);
    }

    /**
     * f still logs at logLevel 5 (FAILURE); only NONE or higher silences it.
     */
    public static int f(String tag, String msg) {
        if (logLevel > 5 || logProtocol == null) {
            return 0;
        }
        return logProtocol.f(tag, msg);
    }

    public static int i(String tag, String msg) {
        if (logLevel > 2 || logProtocol == null) {
            return 0;
        }
        return logProtocol.i(tag, msg);
    }

    /**
     * Null until Config.setLoger assigns one; every method checks it before forwarding and returns
     * 0 while it is null.
     */
    public static LogProtocol logProtocol = null;

    /**
     * Prints the stack trace into an in-memory UTF-8 stream and decodes it back; returns the empty
     * string only if UTF-8 is reported unsupported.
     */
    public static String throwableToString(Throwable throwable) {
        String throwableStr = "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (PrintStream print = new PrintStream(byteArrayOutputStream, true, "UTF-8")) {
            throwable.printStackTrace(print);
            print.flush();
            throwableStr = new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return throwableStr;
    }

    public static int v(String tag, String msg) {
        // v forwards only when logLevel is 0 or less.
        if (logLevel > 0 || logProtocol == null) {
            return 0;
        }
        return logProtocol.v(tag, msg);
    }

    public static int w(String tag, String msg) {
        if (logLevel > 3 || logProtocol == null) {
            return 0;
        }
        return logProtocol.w(tag, msg);
    }

    public static int d(String tag, String msg, Object... args) {
        if (logLevel > 1 || logProtocol == null) {
            return 0;
        }
        // Formatting happens after the level check, so suppressed calls pay no formatting cost; a
        // malformed pattern throws from Formatter instead of logging.
        return logProtocol.d(tag, new Formatter().format(msg, args).toString());
    }

    public static int e(String tag, String msg, Object... args) {
        if (logLevel > 4 || logProtocol == null) {
            return 0;
        }
        return logProtocol.e(tag, new Formatter().format(msg, args).toString());
    }

    public static int f(String tag, String msg, Object... args) {
        if (logLevel > 5 || logProtocol == null) {
            return 0;
        }
        return logProtocol.f(tag, new Formatter().format(msg, args).toString());
    }

    public static int i(String tag, String msg, Object... args) {
        if (logLevel > 2 || logProtocol == null) {
            return 0;
        }
        return logProtocol.i(tag, new Formatter().format(msg, args).toString());
    }

    public static int v(String tag, String msg, Object... args) {
        if (logLevel > 0 || logProtocol == null) {
            return 0;
        }
        return logProtocol.v(tag, new Formatter().format(msg, args).toString());
    }

    public static int w(String tag, String msg, Object... args) {
        if (logLevel > 3 || logProtocol == null) {
            return 0;
        }
        return logProtocol.w(tag, new Formatter().format(msg, args).toString());
    }

    public static int d(String tag, Throwable throwable) {
        if (logLevel > 1 || logProtocol == null) {
            return 0;
        }
        // Throwable overloads send the full printed stack trace, including causes, as the message
        // text.
        return logProtocol.d(tag, throwableToString(throwable));
    }

    public static int e(String tag, Throwable throwable) {
        if (logLevel > 4 || logProtocol == null) {
            return 0;
        }
        return logProtocol.e(tag, throwableToString(throwable));
    }

    public static int f(String tag, Throwable throwable) {
        if (logLevel > 5 || logProtocol == null) {
            return 0;
        }
        return logProtocol.f(tag, throwableToString(throwable));
    }

    public static int i(String tag, Throwable throwable) {
        if (logLevel > 2 || logProtocol == null) {
            return 0;
        }
        return logProtocol.i(tag, throwableToString(throwable));
    }

    public static int v(String tag, Throwable throwable) {
        if (logLevel > 0 || logProtocol == null) {
            return 0;
        }
        return logProtocol.v(tag, throwableToString(throwable));
    }

    public static int w(String tag, Throwable throwable) {
        if (logLevel > 3 || logProtocol == null) {
            return 0;
        }
        return logProtocol.w(tag, throwableToString(throwable));
    }
}
