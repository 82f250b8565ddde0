package com.zendemex.ws.bean;

import java.util.List;

/**
 * 省市区: a province with its cities, each city with its districts.
 */
public class ProvinceParser {
    public Integer provinceId;
    public String name;
    public List<City> cityList;

    public static class City {
        public Integer provinceId;
        public Integer cityId;
        public String name;
        public List<District> districtList;
    }

    public static class District {
        public Integer cityId;
        public Integer districtId;
        public String name;
    }
}
