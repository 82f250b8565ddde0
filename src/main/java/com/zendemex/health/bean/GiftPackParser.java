package com.zendemex.health.bean;

/**
 * A gift pack offered with a course album (/activity/order/getPacksByContentId): the scheme a tap opens.
 */
public class GiftPackParser {
    public String scheme;
}
