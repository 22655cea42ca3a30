package com.mobile.tcsm.jsonbean;

/**
 * Community messages: type "1" is about community community_id, type "2" is user user_id asking
 * to join.
 */
public class CommunityMessage {
    public String result;
    public communityMessage[] data;

    public class communityMessage {
        public String message_id;
        public String type;
        public String user_id;
        public String community_id;
        public String name;
        public String message;
        public String image_url;
    }

    public String getResult() {
        return result;
    }

    public communityMessage[] getData() {
        return data;
    }
}
