package com.zendemex.ws.bean;

import java.util.List;

/**
 * A consultant tag from the server's tag tree (areas of expertise, people served): its name, id and
 * child tags; isSelect is the picker's own mark.
 */
public class TagParser {
    private String name;
    private int tagId;
    private List<TagParser> doctorTagTreeList;
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public List<TagParser> getDoctorTagTreeList() {
        return doctorTagTreeList;
    }

    public void setDoctorTagTreeList(List<TagParser> doctorTagTreeList) {
        this.doctorTagTreeList = doctorTagTreeList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
