/*
 * Source-only sample rate constants in hertz (44100, 16000 and 8000), usable as plain ints.
 */
package com.ixrorel.basic.media.ffmeng.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 采样频率
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SampleRateInHz {

    int HZ44100 = 44100;
    int HZ16000 = 16000;
    int HZ8000 = 8000;
}
