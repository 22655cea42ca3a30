package com.mobile.tcsm.jsonbean;

/**
 * A push payload. user_id is the addressee; type "2" is a chat message of message_type "21"
 * (from user_id2), "22" (community community_id) or "23" (system); other types are notices.
 */
public class PushMsg {
    public String user_id;
    public String user_id2;
    public String type;
    public String message_type;
    public String community_id;
    public String community_name;
    public String logo_url;
    public String message;

    public String getUser_id2() {
        return user_id2;
    }

    public String getType() {
        return type;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getMessage() {
        return message;
    }
}
