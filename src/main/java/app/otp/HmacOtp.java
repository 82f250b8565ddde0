/*
 * Computes HMAC-based one-time passcodes. The counter is written as 8 big-endian bytes, with any
 * extra data after it, and passed through a pluggable MAC function. The result is dynamically
 * truncated to a 31-bit integer, reduced modulo ten to the power of the passcode length, and
 * left-padded with zeros. verify and verifyWindow generate the codes for nearby counters and
 * compare them as strings.
 */
package app.otp;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;

public class HmacOtp {

    public static final int DEFAULT_PASSCODE_LENGTH = 6;
    public static final int MAX_PASSCODE_LENGTH = 9;
    public static final int DEFAULT_PERIOD = 30;
    public static final int DEFAULT_WINDOW = 1;
    /**
     * Indexed by passcode length, so index 9, the largest length allowed, is the highest index
     * ever used.
     */
    public static final int[] POWERS_OF_TEN =
            { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000 };
    public final int passCodeLength;
    public final MacFunction macFunction;

    public HmacOtp(Mac mac) {
        this(mac, DEFAULT_PASSCODE_LENGTH);
    }

    public HmacOtp(MacFunction macFunction) {
        this(macFunction, DEFAULT_PASSCODE_LENGTH);
    }

    public HmacOtp(final Mac mac, int passCodeLength) {
        this(
                new MacFunction() {
                    @Override
                    public byte[] apply(byte[] input) {
                        return mac.doFinal(input);
                    }
                },
                passCodeLength);
    }

    public HmacOtp(MacFunction macFunction, int passCodeLength) {
        if (passCodeLength < 0 || passCodeLength > MAX_PASSCODE_LENGTH) {
            throw new IllegalArgumentException("PassCodeLength must be between 1 and 9 digits.");
        }
        this.macFunction = macFunction;
        this.passCodeLength = passCodeLength;
    }

    public String generate(long movingFactor) throws GeneralSecurityException {
        // ByteBuffer writes big-endian by default, so counter 1 becomes seven zero bytes followed
        // by 0x01.
        byte[] challenge = ByteBuffer.allocate(8).putLong(movingFactor).array();
        return computeCode(challenge);
    }

    public String generateWithData(long movingFactor, byte[] dataIfAny) throws GeneralSecurityException {
        if (dataIfAny == null) {
            return generate(movingFactor);
        }
        ByteBuffer buffer = ByteBuffer.allocate(8 + dataIfAny.length);
        buffer.putLong(movingFactor).put(dataIfAny, 0, dataIfAny.length);

        return computeCode(buffer.array());
    }

    public String computeCode(byte[] challenge) throws GeneralSecurityException {
        byte[] hash = this.macFunction.apply(challenge);

        // dynamic truncation: low nibble of the last byte selects the offset
        int offset = hash[hash.length - 1] & 0xF;

        // Clearing the sign bit keeps the value non-negative, so the modulo below always gives a
        // usable digit count.
        int binary = truncate(hash, offset) & Integer.MAX_VALUE;

        // Example: binary 1234567890 with 6 digits gives 1234567890 % 1000000 = 567890.
        int otpPasscode = binary % POWERS_OF_TEN[this.passCodeLength];
        return padCode(otpPasscode);
    }

    private int truncate(byte[] hash, int offset) {
        DataInput data =
                new DataInputStream(new ByteArrayInputStream(hash, offset, hash.length - offset));
        try {
            return data.readInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean matches(long movingFactor, String code) throws GeneralSecurityException {
        String otpValue = generateWithData(movingFactor, null);
        return otpValue.equals(code);
    }

    public boolean verify(long movingFactor, String code) throws GeneralSecurityException {
        return verifyWindow(code, movingFactor, DEFAULT_WINDOW, DEFAULT_WINDOW);
    }

    public boolean verifyWindow(String code, long movingFactor, int previousWindow, int forwardWindow)
            throws GeneralSecurityException {
        int previous = Math.max(previousWindow, 0);
        int forward = Math.max(forwardWindow, 0);
        // The code tested is movingFactor - i, so a window of 1 on each side checks movingFactor +
        // 1, then movingFactor, then movingFactor - 1. A negative window size counts as zero.
        for (int i = -previous; i <= forward; i++) {
            String opt = generateWithData(movingFactor - i, null);
            if (opt.equals(code)) {
                return true;
            }
        }
        return false;
    }


    public interface MacFunction {
        byte[] apply(byte[] input) throws GeneralSecurityException;
    }

    private String padCode(int otpPasscode) {
        String code = Integer.toString(otpPasscode);
        int len = code.length();
        // Example: 42 with a passcode length of 6 becomes "000042".
        for (int i = len; i < this.passCodeLength; i++) {
            code = "0" + code;
        }
        return code;
    }
}
