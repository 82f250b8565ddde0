/*
 * Logging target with six levels. Each level takes a tag and a message and returns an int.
 */
package com.ixrorel.basic.log;

/**
 * 日志输出协议，级别从 v 到 f 递增
 */
public interface LogProtocol {

    int v(String tag, String msg);

    int d(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);

    int f(String tag, String msg);
}
