/*
 * Source-retained annotation holding the int constants HARD (0) and SOFT (1).
 */
package com.ixrorel.basic.media.ffmeng.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE)
public @interface Codec {

    int HARD = 0;
    int SOFT = 1;
}
