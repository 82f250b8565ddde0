package com.zendemex.health.bean;

/**
 * A button's look from the server: style "0" outlined in the text colour, else filled.
 */
public class ButtonStyleEntity {
    private String style;
    private String text;
    private String textColor;
    private String backgroundColor;

    public String getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
