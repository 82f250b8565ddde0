package com.zendemex.health.bean;

import com.zendemex.base.bean.PickerEntity;

import java.io.Serializable;
import java.util.ArrayList;

/** What the user wants to consult about: the text and the areas picked (isSelect 1) in FillAskActivity. */
public class AskEntity implements Serializable {
    public String content;
    public ArrayList<PickerEntity> data;

    public AskEntity(String content, ArrayList<PickerEntity> data) {
        this.content = content;
        this.data = data;
    }
}
