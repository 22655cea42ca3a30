package com.mobile.tcsm.jsonbean;

/**
 * A community's notices; time is in epoch seconds.
 */
public class CommunityDynamicList {
    public String result;
    public DataList[] data;

    public class DataList {
        public String dynamic_id;
        public String time;
        public String receivers;
        public String content;
    }
}
