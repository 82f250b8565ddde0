package com.zendemex.health.bean;

/**
 * One choice of a play setting list (a sleep timer length or a sound quality): its name and whether it
 * is the one chosen.
 */
public class PlayTimeBean {

    private String name;
    private boolean hadSelect;

    public PlayTimeBean(String name, boolean hadSelect) {
        this.name = name;
        this.hadSelect = hadSelect;
    }

    public String getName() {
        return name;
    }

    public boolean getHadSelect() {
        return hadSelect;
    }

    public void setHadSelect(boolean hadSelect) {
        this.hadSelect = hadSelect;
    }
}
