/*
 * Checked exception whose message is shown to the user as it is.
 */
package com.ixrorel.basic.error;

/**
 * 可预期的错误，消息可直接展示
 */
public class PointException extends Exception {

    public PointException(String message) {
        super(message);
    }
}
