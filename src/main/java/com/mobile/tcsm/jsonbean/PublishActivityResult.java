package com.mobile.tcsm.jsonbean;

/**
 * A publish answer: data[0].activity_id names the new activity.
 */
public class PublishActivityResult {
    public String result;
    public Data[] data;

    public class Data {
        public String activity_id;
    }

    public String getResult() {
        return result;
    }
}
