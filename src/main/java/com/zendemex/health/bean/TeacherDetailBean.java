package com.zendemex.health.bean;

import com.zendemex.base.bean.CoverBean;

/**
 * A lecturer (/cms/author/getAuthorInfo, and each of an album's lecturers): user id, avatar, name, label and
 * introduction.
 */
public class TeacherDetailBean {
    public String userId;
    public CoverBean avatar;
    public String authorName;
    public String label;
    public String content;
}
