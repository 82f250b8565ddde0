/*
 * Turns a Base32 secret and the current clock-corrected time into a six-digit TOTP code. getCodes
 * converts corrected milliseconds to seconds and asks the TimeStep for the counter. computePin
 * then builds an HMAC-SHA1 signer from the decoded secret and lets HmacOtp derive the PIN from
 * that counter. A key is never stored between calls: every code decodes the secret again.
 */
package com.zendemex.base.otp;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.otp.ClockCorrection;
import app.otp.HmacOtp;
import app.otp.TimeStep;

/**
 * 处理TOTP算法密钥
 */
public class TOTPSecret {


    private final static int PIN_LENGTH = 6;

    private ClockCorrection mTotpClock;

    private TimeStep mTotpCounter;

    private String secret;

    public TOTPSecret(ClockCorrection totpClock, TimeStep totpCounter, String secret) {
        this.mTotpClock = totpClock;
        this.mTotpCounter = totpCounter;
        this.secret = secret;
    }


    /**
     * 获取验证码
     */
    public String getCodes() {
        String pinStr;
        try {
            // The division by 1000 turns corrected milliseconds into the seconds value that
            // toCounter takes.
            long otp_state = mTotpCounter.toCounter(mTotpClock.getCorrectedTimeMillis() / 1000);
            pinStr=computePin(secret, otp_state);
        } catch (OtpSourceException e) {
            e.printStackTrace();
            // Every OtpSourceException is swallowed here, so callers always get a string: this
            // fixed fallback when the secret is empty, invalid or crypto fails.
            pinStr="000000";
        }
        return pinStr;
    }


    private String computePin(String secret, long counter) throws OtpSourceException {
        if (secret == null || secret.length() == 0) {
            throw new OtpSourceException("Null or empty secret");
        }

        try {
            HmacOtp.MacFunction signer = getSigningOracle(secret);
            // getSigningOracle reports decode and key errors by returning null, and this check
            // turns that into an exception.
            if (signer == null) {
                throw new OtpSourceException("Invalid secret");
            }
            HmacOtp pcg = new HmacOtp(signer, PIN_LENGTH);
            return pcg.generate(counter);
        } catch (GeneralSecurityException e) {
            throw new OtpSourceException("Crypto failure", e);
        }
    }

    private HmacOtp.MacFunction getSigningOracle(String secret) {
        try {
            byte[] keyBytes = Base32String.decode(secret);
            // The Mac is initialised once per signer and captured by the anonymous MacFunction
            // below.
            final Mac mac = Mac.getInstance("HMACSHA1");
            mac.init(new SecretKeySpec(keyBytes, ""));
            HmacOtp.MacFunction signer = new HmacOtp.MacFunction() {
                @Override
                public byte[] apply(byte[] data) {
                    // doFinal resets the Mac after each call, so the same signer can be applied
                    // again with the same key.
                    return mac.doFinal(data);
                }
            };
            return signer;
        } catch (Base32String.DecodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Reached only after a decode, algorithm or key error has been printed.
        return null;
    }


}
