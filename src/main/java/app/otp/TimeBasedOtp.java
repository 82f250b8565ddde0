/*
 * Produces the current six-digit time-based code for one Base32 secret. TimeStep turns the
 * corrected wall-clock time, in seconds, into a step counter. HmacOtp then computes the code using
 * an HMAC-SHA1 key built from the decoded secret. A null or empty secret raises
 * OtpSourceException, which generateNow catches and turns into "000000".
 */
package app.otp;

import com.zendemex.base.otp.Base32String;
import com.zendemex.base.otp.OtpSourceException;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TimeBasedOtp {

    public static final int DEFAULT_DIGITS = 6;

    public ClockCorrection clock;
    public TimeStep timeStep;
    public String secret;

    public TimeBasedOtp(ClockCorrection clock, TimeStep timeStep, String secret) {
        this.clock = clock;
        this.timeStep = timeStep;
        this.secret = secret;
    }

    public String generateNow() {
        try {
            // Milliseconds are divided by 1000 so that TimeStep receives seconds; with a 30-second
            // step and no offset, 95 seconds gives counter 3.
            long counter = this.timeStep.toCounter(this.clock.getCorrectedTimeMillis() / 1000L);
            return computeCode(secret, counter);
        } catch (OtpSourceException e) {
            e.printStackTrace();
            return "000000";
        }
    }

    private String computeCode(String secret, long counter) throws OtpSourceException {
        if ((secret == null) || (secret.length() == 0)) {
            throw new OtpSourceException("Null or empty secret");
        }
        try {
            HmacOtp.MacFunction macFunction = createMacFunction(secret);
            // A new MAC and a new HmacOtp are built on every call, so nothing is cached between
            // codes.
            HmacOtp hmacOtp = new HmacOtp(macFunction, DEFAULT_DIGITS);
            return hmacOtp.generate(counter);
        } catch (GeneralSecurityException e) {
            throw new OtpSourceException("Crypto failure", e);
        }
    }

    private HmacOtp.MacFunction createMacFunction(String secret) {
        HmacOtp.MacFunction macFunction = null;
        try {
            byte[] keyBytes = Base32String.decode(secret);

            Mac mac = Mac.getInstance("HMACSHA1");

            SecretKey macKey = new SecretKeySpec(keyBytes, "");

            mac.init(macKey);

            macFunction = new HmacOtp.MacFunction() {
                @Override
                public byte[] apply(byte[] data) {
                    return mac.doFinal(data);
                }
            };
        } catch (Base32String.DecodingException decodingException) {
            decodingException.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return macFunction;
    }

}
