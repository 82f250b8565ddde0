/*
 * Holds a set of counters that Gson fills from a JSON object whose keys are numeric strings, with
 * @SerializedName binding each key to one named field. Every value is an int except applyCount,
 * which keeps a nested string-to-integer map as it arrives. There is no logic here: the getters
 * and setters only read and write the public fields.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MessageValueBean {
    /**
     * A key missing from the JSON leaves its int field at 0 and applyCount at null, so callers
     * can't tell an absent counter from a zero one.
     */
    @SerializedName("30004")
    public Map<String, Integer> applyCount;
    @SerializedName("30002")
    public int childChange;
    @SerializedName("4")
    public int commentCount;
    @SerializedName("30005")
    public int desktopChange;
    @SerializedName("3")
    public int digCount;
    @SerializedName("30003")
    public int dynamicChange;
    @SerializedName("30001")
    public int familyApplyCount;
    @SerializedName("30008")
    public int personChange;

    public Map<String, Integer> getApplyCount() {
        return applyCount;
    }

    public int getChildChange() {
        return childChange;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getDesktopChange() {
        return desktopChange;
    }

    public int getDigCount() {
        return digCount;
    }

    public int getDynamicChange() {
        return dynamicChange;
    }

    public int getFamilyApplyCount() {
        return familyApplyCount;
    }

    public int getPersonChange() {
        return personChange;
    }

    /**
     * The map is stored by reference, so later changes made to it show through getApplyCount.
     */
    public void setApplyCount(Map<String, Integer> applyCount) {
        this.applyCount = applyCount;
    }

    public void setChildChange(int childChange) {
        this.childChange = childChange;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDesktopChange(int desktopChange) {
        this.desktopChange = desktopChange;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }

    public void setDynamicChange(int dynamicChange) {
        this.dynamicChange = dynamicChange;
    }

    public void setFamilyApplyCount(int familyApplyCount) {
        this.familyApplyCount = familyApplyCount;
    }

    public void setPersonChange(int personChange) {
        this.personChange = personChange;
    }
}
