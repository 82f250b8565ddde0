/*
 * Stand-in for the Aliyun player SDK's ErrorCode (not served; the player is native code): the
 * player error codes the app names.
 */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_ARTP_STREAM_NOT_FOUND
}
