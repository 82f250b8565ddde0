/*
 * Source-only audio bit rate constants in bits per second: 64 and 128 kbps.
 */
package com.ixrorel.basic.media.ffmeng.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 音频比特率
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BitRates {

    int BIT_64k = 64000;
    int BIT_128k = 128000;
}
