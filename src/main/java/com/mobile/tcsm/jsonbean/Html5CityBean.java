/*
 * Mirrors a city-list answer. Unlike most answers here, data is a List, each entry pairing a
 * city_id with its city_name.
 */
package com.mobile.tcsm.jsonbean;

import java.util.List;

/**
 * The cities that have communities.
 */
public class Html5CityBean {
    public String result;
    public List<CityBean> data;

    public class CityBean {
        public String city_id;
        public String city_name;
    }

    public String getResult() {
        return result;
    }

    public List<CityBean> getData() {
        return data;
    }
}
