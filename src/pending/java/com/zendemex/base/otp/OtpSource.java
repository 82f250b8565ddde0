package com.zendemex.base.otp;

import java.util.Collection;

/**
 * 双重验证的Source
 */
public interface OtpSource {
    /**
     * 数据时钟
     */
    public TotpClock getTotpClock();

    /**
     * 数据计数
     */
    public TotpCounter getTotpCounter();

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
