/*
 * Source-retained annotation giving Login, Forget, BindPhone and BindOldPhone the string codes "1"
 * to "4".
 */
package com.zendemex.health.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SendSms {
    String Login = "1";
    String Forget = "2";
    String BindPhone = "3";
    String BindOldPhone = "4";
}
