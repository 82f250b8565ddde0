/*
 * Holds three lists of option texts parsed from a server response.
 */
package com.zendemex.ws.bean;

import java.util.List;

/**
 * 接口返回数据：资质选项（证件名称、服务时长、学历）
 */
public class OccupationConfigParser {
    public List<String> certificates;
    public List<String> serviceDurationTypes;
    public List<String> educations;
}
