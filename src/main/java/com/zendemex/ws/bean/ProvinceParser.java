package com.zendemex.ws.bean;

import java.util.List;

/**
 * 省市区: a province with its cities, each city with its districts.
 */
public class ProvinceParser {
    public String provinceId;
    public String name;
    public List<City> cityList;

    public static class City {
        public String provinceId;
        public String cityId;
        public String name;
        public List<District> districtList;
    }

    public static class District {
        public String cityId;
        public String districtId;
        public String name;
    }
}
