/*
 * Checked exception that carries a message and, optionally, the underlying cause.
 */
package com.zendemex.base.otp;

public class OtpSourceException extends Exception {

    public OtpSourceException(String message) {
        super(message);
    }

    public OtpSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
