/*
 * Gathers string codes for messaging roles and order events. Role codes sit in the 1100xx range
 * and order events in the 606xx range. Source retention keeps only the constants after compiling.
 */
package com.zendemex.health.businss;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImBusinss {

    /**
     * 心理咨询
     */
    String COUNSELOR = "110000";
    /**
     * 我是倾诉者 --> 咨询者
     */
    String COUNSELOR_ZL = "110003";
    /**
     * 咨询者 --> 别人（倾诉者）
     */
    String LISTENER_USER = "110001";
    /**
     * 我是咨询者 --> 倾诉者
     */
    String USER_ZL = "110002";

    /**
     * 咨询者接到订单
     */
    String IM_ORDER_COUNSELOR = "60601";
    /**
     * 订单已支付
     */
    String IM_ORDER_LISTENER = "60602";

}
