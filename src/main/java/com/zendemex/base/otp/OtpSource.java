package com.zendemex.base.otp;

import java.util.Collection;

import app.otp.ClockCorrection;
import app.otp.TimeStep;

/**
 * 双重验证的Source
 */
public interface OtpSource {
    /**
     * 数据时钟
     */
    public ClockCorrection getTotpClock();

    /**
     * 数据计数
     */
    public TimeStep getTotpCounter();

    /**
     * 列举数据中所有的用户
     */
    public int enumerateAccounts(Collection<String> users);

    /**
     * 获取下一轮code
     */
    public String getNextCode(String user) throws OtpSourceException;


    /**
     * 对用户的challenge作出响应
     */
    public String respondToChallenge(String user, String challenge) throws OtpSourceException;
}
