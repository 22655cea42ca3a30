/*
 * Mirrors an activity-list answer: a result code and an array of activities, each with its id, its
 * owner's user_id, title, time, address and image URL.
 */
package com.mobile.tcsm.jsonbean;

/**
 * A page of the user's activities (events).
 */
public class Activity {
    public String result;
    public DataActivity[] data;

    public class DataActivity {
        public String activity_id;
        public String user_id;
        public String title;
        public String time;
        public String address;
        public String image_url;
    }

    public String getResult() {
        return result;
    }

    public DataActivity[] getData() {
        return data;
    }
}
