package com.mobile.tcsm.jsonbean;

/**
 * Activity messages: type "1" is about activity activity_id, type "2" comes from user user_id.
 */
public class ActivityLication {
    public String result;
    public ActivityDetail[] data;

    public class ActivityDetail {
        public String type;
        public String activity_id;
        public String user_id;
        public String name;
        public String image_url;
        public String message;
    }

    public String getResult() {
        return result;
    }

    public ActivityDetail[] getData() {
        return data;
    }
}
