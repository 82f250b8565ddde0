/*
 * Declares a source of time-based codes. It exposes its time step and clock correction, generates
 * a code for a label with or without an issuer, and returns a count for a collection of labels.
 */
package app.otp;

import com.zendemex.base.otp.OtpSourceException;

import java.util.Collection;

public interface OtpProvider {

    /**
     * 获取时间步长
     */
    TimeStep getTimeStep();

    /**
     * 获取时间校正
     */
    ClockCorrection getClock();

    /**
     * 生成验证码
     * */
    String generateCodeFor(String label,
                           String issuer)
            throws OtpSourceException;

    /**
     * 生成验证码
     * */
    String generateCode(String label)
            throws OtpSourceException;

    int countMatching(
            Collection<String> labels);

}
