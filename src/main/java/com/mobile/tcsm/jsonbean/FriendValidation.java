/*
 * Mirrors an invitation list: a result code and an array of pending invitations, each with its id,
 * the sender's id, name and avatar, and the sender's message.
 */
package com.mobile.tcsm.jsonbean;

/**
 * Pending friend invitations sent to the user.
 */
public class FriendValidation {
    public String result;
    public friendValidation[] data;

    public class friendValidation {
        public String invitation_id;
        public String sender_id;
        public String name;
        public String message;
        public String image_url;
    }

    public String getResult() {
        return result;
    }

    public friendValidation[] getData() {
        return data;
    }
}
