package com.zendemex.health.bean;

/**
 * One mood of the mood picker: its id (a key of the remote config's basic.mood), its name and
 * whether it is the picked one.
 */
public class SelectMoodDialogBean {
    public boolean hadSelect;
    public String moodId;
    public String name;

    public SelectMoodDialogBean(String moodId, String name, boolean hadSelect) {
        this.moodId = moodId;
        this.name = name;
        this.hadSelect = hadSelect;
    }
}
