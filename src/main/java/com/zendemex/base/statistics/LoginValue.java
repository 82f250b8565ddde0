/*
 * Annotation kept only in source. Its implicit constants give the login states -1, 0 and 1.
 */
package com.zendemex.base.statistics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoginValue {
    int NOLOGIN = -1;
    int FINISH = 0;
    int MAINPAGE = 1;
}
