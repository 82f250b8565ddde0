/*
 * Hashes a string or a file's contents to 32 lower-case hex characters. Both entry points share
 * digest() and hex().
 */
package com.ixrorel.basic.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，小写十六进制
 */
public class MD5 {

    /**
     * A null text is digested as "".
     */
    public static String encode(String text) {
        // A new MessageDigest on each call, because one instance keeps state between updates.
        MessageDigest digest = digest();
        return hex(digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @return null when the file cannot be read
     */
    public static String file(String path) {
        MessageDigest digest = digest();
        try (InputStream in = new FileInputStream(path)) {
            // Reads 8 KB at a time, so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
        } catch (Exception e) {
            return null;
        }
        return hex(digest.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, since every Java platform must
            // provide MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes two digits per byte, high nibble first. Masking drops the sign, so byte -1
            // gives "ff" and 0x0A gives "0a" with its leading zero.
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
