package com.zendemex.base.common.constant;

/**
 * cardType values of the page cards that screens pick out of a page before the list shows them,
 * the same codes as AppConstants.EventCodes: 106 is a page's top card (its head and function bar),
 * 125 the card that carries the page's tabs, 105 a music item.
 */
public final class CardType {

    private CardType() {
    }

    public static final int TAB = 106;
    public static final int TYPE_HEAD = 106;
    public static final int EXPAND_WIDGET = 106;
    public static final int COURSE = 125;
    public static final int TYPE_ALL_CONSULTING_LABELS = 125;
    public static final int MUSIC_ITEM = 105;
}
