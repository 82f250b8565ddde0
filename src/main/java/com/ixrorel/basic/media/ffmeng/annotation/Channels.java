/*
 * Source-only input channel counts as ints: 1 for mono and 2 for stereo.
 */
package com.ixrorel.basic.media.ffmeng.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 输入通道
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Channels {

    int CHANNEL_IN_MONO = 1;
    int CHANNEL_IN_STEREO = 2;
}
