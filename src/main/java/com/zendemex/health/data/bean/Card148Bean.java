package com.zendemex.health.data.bean;

import java.util.List;
import com.zendemex.health.bean.CoversBean;

/**
 * One psychological test of card 148: covers, title, content, whether it is a major test, how many took it, its
 * prices (discountStatus, discountPrice, price, payType), the caller's status on it (1 go on, 2 report, 3 pay) and the
 * schemes of the test and its report.
 */
public class Card148Bean {
    public String scaleId;
    public List<CoversBean> covers;
    public String title;
    public int major;
    public String content;
    public int testNum;
    public int discountStatus;
    public double discountPrice;
    public double price;
    public int payType;
    public String status;
    public String scheme;
    public String reportScheme;

    public String getScaleId() {
        return scaleId;
    }

    public String getReportScheme() {
        return reportScheme;
    }
}
