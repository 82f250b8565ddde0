/*
 * Source-retained annotation giving Refresh, Success and Fail the int codes 0, 1 and 2.
 */
package com.zendemex.health.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TaskType {
    int Refresh = 0;
    int Success = 1;
    int Fail = 2;
}
