/*
 * Holds the result of a combined search, split into five typed lists, one per result category.
 * Gson fills each list from the JSON key named in its annotation, not from the field name. When a
 * category's key is missing from the response, its list stays null, so callers see null as well as
 * empty lists.
 */
package com.zendemex.health.bean;

import com.google.gson.annotations.SerializedName;
import com.zendemex.base.bean.ChildDetailBean;

import java.util.List;

public class ComplexSearchBean {

    /**
     * The key childResponses fills the field children. Renaming the field keeps this mapping, but
     * changing the key string breaks it.
     */
    @SerializedName("childResponses")//孩子
    public List<ChildDetailBean> children;

    @SerializedName("groupResponseList")//玩伴
    public List<HobbyBean> hobby;

    @SerializedName("cmsContentResponses")//文章
    public List<UniversityFeedBean> articles;

    @SerializedName("taskListResponseList")//任务
    public List<RecommendTaskBean> tasks;

    @SerializedName("userResponses")//咨询
    public List<UniversityAuthorBean> teachers;

    public List<UniversityFeedBean> getArticles() {
        return articles;
    }

    public List<ChildDetailBean> getChildren() {
        return children;
    }

    public List<HobbyBean> getHobby() {
        return hobby;
    }

    public List<RecommendTaskBean> getTasks() {
        return tasks;
    }

    public List<UniversityAuthorBean> getTeachers() {
        return teachers;
    }

    public void setArticles(List<UniversityFeedBean> articles) {
        this.articles = articles;
    }

    public void setChildren(List<ChildDetailBean> children) {
        this.children = children;
    }

    public void setHobby(List<HobbyBean> hobby) {
        this.hobby = hobby;
    }

    public void setTasks(List<RecommendTaskBean> tasks) {
        this.tasks = tasks;
    }

    public void setTeachers(List<UniversityAuthorBean> teachers) {
        this.teachers = teachers;
    }

}
