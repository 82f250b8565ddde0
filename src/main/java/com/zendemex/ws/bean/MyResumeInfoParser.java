/*
 * Holds the consultant's personal resume as the server returns it. It carries contact and identity
 * details, introduction media and text, the start of practice, lists of certificates, education,
 * supervision, training and other experience, and the chosen areas of expertise.
 */
package com.zendemex.ws.bean;

import com.zendemex.health.bean.CoversBean;

import java.util.List;

/**
 * 我的简历：/zendemex/Consultant/getPersonalResume
 */
public class MyResumeInfoParser {
    public String realName;
    public String briefIntroduction;
    public List<CoversBean> covers;
    public String mobile;
    public String mail;
    /**
     * These region ids are boxed, so they can be null where an int would default to 0.
     */
    public Integer provinceId;
    public Integer cityId;
    public Integer districtId;
    public String address;
    public String identityCard;
    public String identityCardPortrait;
    public String identityCardNationalEmblem;
    public String introductionVideo;
    public String introductionImage;
    public String content;
    /** 从业开始时间（毫秒） */
    public long workingYears;
    public List<CertificatesParser> certificates;
    public List<OtherTogetherPlatformInfosParser> otherTogetherPlatformInfos;
    public List<TogetherPsychiatristsParser> togetherPsychiatrists;
    public List<EducationsParser> educations;
    public List<SupervisoryExperienceParser> supervisoryExperience;
    public List<RecordParser> record;
    public List<TrainingExperienceParser> trainingExperience;
    /**
     * Reuses the training-experience shape.
     */
    public List<TrainingExperienceParser> consultantServiceDuration;
    /** 擅长领域：每个大类及其选中的子类 */
    public List<TagParser> areasTags;
    public String promise;
    public String intention;
}
