package com.mobile.tcsm.jsonbean;

/**
 * The user's privacy and reminder settings ("1" on, "0" off); data is a single object.
 */
public class UserConfig {
    public String result;
    public Data data;

    public class Data {
        public String mobile_visibility;
        public String email_visibility;
        public String friend_verification;
        public String personal_reminder;
        public String community_reminder;
    }

    public String getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }
}
