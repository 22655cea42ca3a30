package com.mobile.tcsm.jsonbean;

/**
 * How often the user has shared; data is a single object.
 */
public class BeanGetShareTimes {
    public Data data;

    public class Data {
        public String share_count;

        public String getShare_count() {
            return share_count;
        }
    }
}
