package com.zendemex.ws.bean;

/**
 * A button under an order: its text and the scheme a tap opens.
 */
public class ButtonVo {
    public String scheme;
    public String text;
    /** The text colour the server gives (#FFFFFF marks the button as selected). */
    public String textColor;
}
