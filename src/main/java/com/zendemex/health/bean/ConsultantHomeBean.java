package com.zendemex.health.bean;

import com.zendemex.ws.bean.TagParser;

import java.util.List;

/**
 * A consultant's (or talker's) profile: /zendemex/consulting/getConsultantDetails,
 * /zendemex/talk/getTalkerDetails.
 */
public class ConsultantHomeBean {
    public ConsultantVo consultantVo = new ConsultantVo();
    /** The consultant's level (ConsultLevelResources). */
    public int intention;
    public int identity;
    /** Hours of consultation given. */
    public long consultTime;
    public long consultEvaluationCount;
    public String soreAva;
    public int workingYears;
    public int yearCheck;
    public String address;
    public String cityName;
    public String consultationMessage;
    public String serviceStr;
    public String shareUrl;
    public String evaluationScheme;
    public String areasDescription;
    /** The follow relation to the user: 1 followed, 3 mutual, else none. */
    public int relation;
    public VideoBean videos;
    public List<CoversBean> images;
    public List<TagParser> areasTags;
    public List<TagParser> crowdTags;
    public List<Certificates> certificates;
    public List<TrainingExperience> trainingExperience;
    public List<SupervisoryExperience> supervisoryExperience;
    public List<Educations> educations;
    public List<com.zendemex.base.bean.ShareInfoBean> shareInfo;
    /** A talker's services; priceInfo prices the first duration and each step after it. */
    public List<ConsultingServiceVo> consultingServiceVoList;

    public static class ConsultantVo {
        public String userId;
        public String realName;
        public String nickName;
        public int workingYears;
        public List<CoversBean> covers;
    }

    public static class ConsultingServiceVo {
        public PriceInfo priceInfo;
    }

    /** Durations in milliseconds, prices in yuan. */
    public static class PriceInfo {
        public Long startDuration;
        public Double startPrice;
        public Double price;
    }
}
