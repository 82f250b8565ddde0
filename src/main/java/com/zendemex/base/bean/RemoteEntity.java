/*
 * Models the remote app configuration as a tree of objects bound by Gson. The top level holds a
 * display switch, the setting and basic groups, a channel operation map, and the advert and
 * service-time groups, plus the inherited cancelAccount flag. Fields without @SerializedName fall
 * back to Gson's default of matching the field name. Maps are typed as Gson's LinkedTreeMap, which
 * iterates in insertion order, so entries come back in the order the JSON listed them. The only
 * derived value is getDisplaySwitch; every other member is a plain getter or setter.
 */
package com.zendemex.base.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import app.health.util.StringUtils;

import java.util.List;

public class RemoteEntity extends RemoteConfigBean{

    public AdvertEntity getAppAdvert() {
        return appAdvert;
    }

    public BasicEntity getBasic() {
        return basic;
    }

    /**
     * Each key maps to a list of strings, and iteration follows the order the keys appeared in the
     * JSON.
     */
    public LinkedTreeMap<String, List<String>> getChannelOperation() {
        return channelOperation;
    }

    /**
     * Returns true only when the raw string is exactly "hide". Null, empty or any other text gives
     * false, and the comparison is case-sensitive, so "Hide" also gives false. The return type is
     * a boxed Boolean, but both paths return a value, so it is never null.
     */
    public Boolean getDisplaySwitch() {
        if(StringUtils.isNotEmpty(displaySwitch)){
            return "hide".equals(displaySwitch);
        }
        return false;
    }

    public ServiceTimeEntity getImShowWorkTimeMsg() {
        return imShowWorkTimeMsg;
    }

    public PopupAdvertStrParser getPopupAdvertStr() {
        return popupAdvertStr;
    }

    public SettingEntity getSetting() {
        return setting;
    }

    public void setAppAdvert(AdvertEntity appAdvert) {
        this.appAdvert = appAdvert;
    }

    public void setBasic(BasicEntity basic) {
        this.basic = basic;
    }

    public void setChannelOperation(LinkedTreeMap<String, List<String>> channelOperation) {
        this.channelOperation = channelOperation;
    }

    /**
     * Takes the raw string, so a caller must pass "hide" to make getDisplaySwitch return true.
     */
    public void setDisplaySwitch(String displaySwitch) {
        this.displaySwitch = displaySwitch;
    }

    public void setImShowWorkTimeMsg(ServiceTimeEntity imShowWorkTimeMsg) {
        this.imShowWorkTimeMsg = imShowWorkTimeMsg;
    }

    public void setPopupAdvertStr(PopupAdvertStrParser popupAdvertStr) {
        this.popupAdvertStr = popupAdvertStr;
    }

    public void setSetting(SettingEntity setting) {
        this.setting = setting;
    }
    /**
     * Private, unlike its siblings, so other code reads it only through getDisplaySwitch.
     */
    @SerializedName("displaySwitch")
    private String displaySwitch;             //"hide"
    @SerializedName("setting")
    public SettingEntity setting;
    @SerializedName("basic")
    public BasicEntity basic;
    @SerializedName("channelOperation")
    public LinkedTreeMap<String, List<String>> channelOperation;
    public AdvertEntity appAdvert;
    public PopupAdvertStrParser popupAdvertStr;
    public ServiceTimeEntity imShowWorkTimeMsg;


    /**
     * Settings group bound from the setting object; it is declared without static, so each
     * instance belongs to an enclosing RemoteEntity.
     */
    public class SettingEntity {

        public String getRichtxtCss() {
            return richtxtCss;
        }

        public int getDefaultTab() {
            return defaultTab;
        }

        /**
         * Elements come from the homeSearchTab array, each holding a type code and a title.
         */
        public List<HomeSearchTab> getHomeSearchTab() {
            return homeSearchTab;
        }

        public String getWebsocket() {
            return websocket;
        }

        /**
         * Backed by the JSON key wxLogin rather than a key of the same name, and kept as a string
         * rather than a boolean.
         */
        public String getWxLoginOpen() {
            return wxLoginOpen;
        }

        public List<String> getAllowDomains() {
            return allowDomains;
        }

        public String getSchemeProtocol() {
            return schemeProtocol;
        }

        public String getAreaDict() {
            return areaDict;
        }

        /**
         * HomeConfigEntity elements come from the tabBar array; an absent key leaves the list
         * null, so callers check before iterating.
         */
        public List<HomeConfigEntity> getTabBar() {
            return tabBar;
        }

        public AuthLogin getAuthLogin() {
            return authLogin;
        }

        public String getRegisterH5() {
            return registerH5;
        }

        public List<String> getReportReason() {
            return reportReason;
        }

        public void setAllowDomains(List<String> allowDomains) {
            this.allowDomains = allowDomains;
        }

        public void setAreaDict(String areaDict) {
            this.areaDict = areaDict;
        }

        public void setAuthLogin(AuthLogin authLogin) {
            this.authLogin = authLogin;
        }

        public void setDefaultTab(int defaultTab) {
            this.defaultTab = defaultTab;
        }

        public void setHomeSearchTab(List<HomeSearchTab> homeSearchTab) {
            this.homeSearchTab = homeSearchTab;
        }

        public void setRegisterH5(String registerH5) {
            this.registerH5 = registerH5;
        }

        public void setReportReason(List<String> reportReason) {
            this.reportReason = reportReason;
        }

        public void setRichtxtCss(String richtxtCss) {
            this.richtxtCss = richtxtCss;
        }

        public void setSchemeProtocol(String schemeProtocol) {
            this.schemeProtocol = schemeProtocol;
        }

        public void setTabBar(List<HomeConfigEntity> tabBar) {
            this.tabBar = tabBar;
        }

        public void setWebsocket(String websocket) {
            this.websocket = websocket;
        }

        public void setWxLoginOpen(String wxLoginOpen) {
            this.wxLoginOpen = wxLoginOpen;
        }

        /**
         * Gson leaves each list field in this group null when its key is missing, rather than
         * using an empty list.
         */
        @SerializedName("allowDomains")
        public List<String> allowDomains;
        /**
         * Stays 0 when the key is absent.
         */
        @SerializedName("defaultTab")
        public int defaultTab;
        @SerializedName("homeSearchTab")
        public List<HomeSearchTab> homeSearchTab;
        @SerializedName("websocket")
        public String websocket;               //-- IM的连接
        /**
         * The field name differs from its JSON key wxLogin, so renaming the key requires changing
         * this annotation only.
         */
        @SerializedName("wxLogin")
        public String wxLoginOpen;
        @SerializedName("registerH5")
        public String registerH5;
        @SerializedName("reportReason")
        public List<String> reportReason;
        @SerializedName("areaDict")
        public String areaDict;
        /**
         * Kept as a raw string; nothing in this class parses or checks it.
         */
        @SerializedName("schemeProtocol")
        public String schemeProtocol;          //scheme
        @SerializedName("tabBar")
        public List<HomeConfigEntity> tabBar;
        /**
         * Nested object holding three int flags, described below.
         */
        @SerializedName("authLogin")
        public AuthLogin authLogin;
        @SerializedName("richtxtCss")
        public String richtxtCss;
    }

    public static class AuthLogin {

        public AuthLogin(){}

        public int qq;
        public int wechat;
        public int dypns;
    }

    /**
     * One search tab entry, an int type code and a title, both bound by key names equal to the
     * field names.
     */
    public static class HomeSearchTab {

        public int getHomeSearchType() {
            return homeSearchType;
        }

        public String getTitle() {
            return title;
        }

        public void setHomeSearchType(int homeSearchType) {
            this.homeSearchType = homeSearchType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @SerializedName("homeSearchType")
        public int homeSearchType;
        @SerializedName("title")
        public String title;
    }

    /**
     * Basic group, mostly URL and text strings plus two int switches and two string-to-string
     * maps; like SettingEntity it is declared without static.
     */
    public class BasicEntity {

        public String getNewsDomain() {
            return newsDomain;
        }

        public String getCustomerService() {
            return customerService;
        }

        public String getDownQrcode() {
            return downQrcode;
        }

        /**
         * String keys map to string values and stay in JSON order because the type is
         * LinkedTreeMap.
         */
        public LinkedTreeMap<String, String> getMood() {
            return mood;
        }

        public LinkedTreeMap<String, String> getMoodReason() {
            return moodReason;
        }

        public String getTraceUrl() {
            return traceUrl;
        }

        public PreResource getPreResource() {
            return preResource;
        }

        public String getScaleUrl() {
            return scaleUrl;
        }

        public String getHelpUrl() {
            return helpUrl;
        }

        /**
         * Returns the int switch as parsed; unlike getDisplaySwitch, nothing converts it to a
         * boolean.
         */
        public int getChatSwitch() {
            return chatSwitch;
        }

        public String getHoldHarmlessUrl() {
            return holdHarmlessUrl;
        }

        public String getAboutusUrl() {
            return aboutusUrl;
        }

        public int getAiSwitch() {
            return aiSwitch;
        }

        public String getShareLogo() {
            return shareLogo;
        }

        public String getAppSlogan() {
            return appSlogan;
        }

        public String getMoodSource() {
            return moodSource;
        }

        public String getServiceQrcode() {
            return serviceQrcode;
        }

        public String getAppName() {
            return appName;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public String getFaqUrl() {
            return faqUrl;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public String getAppraiseServiceUrl() {
            return appraiseServiceUrl;
        }

        public String getDevUrl() {
            return devUrl;
        }

        public String getUserauthUrl() {
            return userauthUrl;
        }

        public String getConsultAgreement() {
            return consultAgreement;
        }

        /**
         * Keeps the underscore of the field name, although the JSON key is scanUrl.
         */
        public String getScan_url() {
            return scan_url;
        }

        public void setAboutusUrl(String aboutusUrl) {
            this.aboutusUrl = aboutusUrl;
        }

        public void setAiSwitch(int aiSwitch) {
            this.aiSwitch = aiSwitch;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setAppSlogan(String appSlogan) {
            this.appSlogan = appSlogan;
        }

        public void setAppraiseServiceUrl(String appraiseServiceUrl) {
            this.appraiseServiceUrl = appraiseServiceUrl;
        }

        public void setChatSwitch(int chatSwitch) {
            this.chatSwitch = chatSwitch;
        }

        public void setConsultAgreement(String consultAgreement) {
            this.consultAgreement = consultAgreement;
        }

        public void setCustomerService(String customerService) {
            this.customerService = customerService;
        }

        public void setDevUrl(String devUrl) {
            this.devUrl = devUrl;
        }

        public void setDownQrcode(String downQrcode) {
            this.downQrcode = downQrcode;
        }

        public void setFaqUrl(String faqUrl) {
            this.faqUrl = faqUrl;
        }

        public void setHelpUrl(String helpUrl) {
            this.helpUrl = helpUrl;
        }

        public void setHoldHarmlessUrl(String holdHarmlessUrl) {
            this.holdHarmlessUrl = holdHarmlessUrl;
        }

        public void setMood(LinkedTreeMap<String, String> mood) {
            this.mood = mood;
        }

        public void setMoodReason(LinkedTreeMap<String, String> moodReason) {
            this.moodReason = moodReason;
        }

        public void setMoodSource(String moodSource) {
            this.moodSource = moodSource;
        }

        public void setNewsDomain(String newsDomain) {
            this.newsDomain = newsDomain;
        }

        public void setPreResource(PreResource preResource) {
            this.preResource = preResource;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public void setScaleUrl(String scaleUrl) {
            this.scaleUrl = scaleUrl;
        }

        /**
         * The parameter is named scanUrl, but it writes the underscore field scan_url.
         */
        public void setScan_url(String scanUrl) {
            this.scan_url = scanUrl;
        }

        public void setServiceQrcode(String serviceQrcode) {
            this.serviceQrcode = serviceQrcode;
        }

        public void setServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public void setShareLogo(String shareLogo) {
            this.shareLogo = shareLogo;
        }

        public void setTraceUrl(String traceUrl) {
            this.traceUrl = traceUrl;
        }

        public void setUserauthUrl(String userauthUrl) {
            this.userauthUrl = userauthUrl;
        }

        @SerializedName("appSlogan")
        public String appSlogan;
        @SerializedName("appName")
        public String appName;             //APP-名称
        @SerializedName("shareLogo")
        public String shareLogo;           //APP-分享图标
        @SerializedName("consultAgreement")
        public String consultAgreement;    //免责声明
        @SerializedName("aboutusUrl")
        public String aboutusUrl;
        @SerializedName("helpUrl")
        public String helpUrl;
        @SerializedName("privacyUrl")
        public String privacyUrl;
        @SerializedName("userauthUrl")
        public String userauthUrl;
        @SerializedName("appraiseServiceUrl")
        public String appraiseServiceUrl;
        @SerializedName("faqUrl")
        public String faqUrl;
        @SerializedName("serviceUrl")
        public String serviceUrl;
        @SerializedName("scaleUrl")
        public String scaleUrl;
        @SerializedName("traceUrl")
        public String traceUrl;
        @SerializedName("customerService")
        public String customerService;     //微信号
        @SerializedName("serviceQrcode")
        public String serviceQrcode;
        @SerializedName("devUrl")
        public String devUrl;
        @SerializedName("downQrcode")
        public String downQrcode;
        /**
         * chatSwitch and aiSwitch are ints that stay 0 when their keys are absent.
         */
        @SerializedName("chatSwitch")
        public int chatSwitch;             //-- 咨询开关
        @SerializedName("aiSwitch")
        public int aiSwitch;
        @SerializedName("holdHarmlessUrl")
        public String holdHarmlessUrl;
        @SerializedName("moodSource")
        public String moodSource;
        @SerializedName("newsDomain")
        public String newsDomain;
        /**
         * Both maps hold string keys and string values in the order the JSON gave them.
         */
        @SerializedName("moodReason")
        public LinkedTreeMap<String, String> moodReason;
        @SerializedName("mood")
        public LinkedTreeMap<String, String> mood;
        /**
         * The field keeps an underscore while its JSON key is scanUrl, and the accessors
         * getScan_url and setScan_url follow the field name.
         */
        @SerializedName("scanUrl")
        public String scan_url;
        @SerializedName("preResource")
        public PreResource preResource;
    }

    /**
     * Holds a list of strings under the key ttf, matched by field name.
     */
    public static class PreResource {
        public List<String> ttf;

        public List<String> getTtf() {
            return ttf;
        }

        public void setTtf(List<String> ttf) {
            this.ttf = ttf;
        }

    }
    public static class AdvertEntity{
        public List<AdvertDetailEntity> getAppAdvertListArray() {
            return appAdvertListArray;
        }

        public int getAppAdvertTime() {
            return appAdvertTime;
        }

        public void setAppAdvertListArray(List<AdvertDetailEntity> appAdvertListArray) {
            this.appAdvertListArray = appAdvertListArray;
        }

        public void setAppAdvertTime(int appAdvertTime) {
            this.appAdvertTime = appAdvertTime;
        }

        /**
         * Null when the JSON omits it; appAdvertTime then stays 0.
         */
        public List<AdvertDetailEntity> appAdvertListArray;
        public int appAdvertTime;
    }



    /**
     * Wraps the popup advert list and shares AdvertDetailEntity with AdvertEntity, so both lists
     * use the same item fields.
     */
    public static class PopupAdvertStrParser{
        public List<AdvertDetailEntity> popupAdvertListArray;
        public List<AdvertDetailEntity> getPopupAdvertListArray() {
            return popupAdvertListArray;
        }
        public void setPopupAdvertListArray(List<AdvertDetailEntity> popupAdvertListArray) {
            this.popupAdvertListArray = popupAdvertListArray;
        }
    }

    /**
     * One advert item used by both the appAdvert and popupAdvertStr lists. Every field binds by
     * field name, so hasCache stays false and the int fields stay 0 when their keys are absent.
     */
    public static class AdvertDetailEntity {

        public String getAdvertName() {
            return advertName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getDuration() {
            return duration;
        }

        public List<String> getImageUrl() {
            return imageUrl;
        }

        public int getSkip() {
            return skip;
        }

        public int getType() {
            return type;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public boolean isHasCache() {
            return hasCache;
        }

        public void setAdvertName(String advertName) {
            this.advertName = advertName;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * Lets code set hasCache after parsing, so its value can differ from what the JSON held.
         */
        public void setHasCache(boolean hasCache) {
            this.hasCache = hasCache;
        }

        public void setImageUrl(List<String> imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String advertName;
        public String downloadUrl;
        public int duration;
        public boolean hasCache;
        public List<String> imageUrl;
        public int skip;
        public int type;
        public String videoUrl;
    }

    /**
     * Holds a message with start and end times kept as plain strings; nothing here parses them or
     * checks their order.
     */
    public static class ServiceTimeEntity {
        public ServiceTimeEntity(){}

        public String getEndTime() {
            return endTime;
        }

        public String getMsg() {
            return msg;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String msg;
        public String startTime;
        public String endTime;
    }
}
