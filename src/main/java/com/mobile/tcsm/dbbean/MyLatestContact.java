/*
 * Holds one row of the latest-message list, one per conversation or notice type, as private fields
 * with a getter and a setter each. type and message_type are string codes that decide which id
 * field matters. For a person chat, user_id names the other party; for a community chat,
 * community_id does, with community_name for display. unread_count and time are also kept as
 * strings.
 */
package com.mobile.tcsm.dbbean;

/**
 * The newest message of one conversation or notice type for user my_id, with its unread
 * count (table MyLatestContact). type "2" is a chat, message_type "21" person (user_id), "22"
 * community (community_id), "23" system; other types are notices, one row per type.
 */
public class MyLatestContact {
    private int id;
    /**
     * The owner of the row, so rows for different logged-in users can sit in one table.
     */
    private String my_id;
    private String user_id;
    private String community_id;
    private String community_name;
    /**
     * Both type and message_type are strings, so a chat check reads "2".equals(type) and then
     * compares message_type with "21", "22" or "23".
     */
    private String type;
    private String message_type;
    private String title;
    private String message;
    private String image_url;
    private String logo_url;
    /**
     * Kept as a string, as the server or the database supplies it, with no conversion in this
     * class.
     */
    private String time;
    /**
     * Stored as a String, so it must be parsed before any arithmetic; Integer.parseInt throws
     * NumberFormatException on null, on empty text or on a non-numeric value.
     */
    private String unread_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMy_id() {
        return my_id;
    }

    public void setMy_id(String my_id) {
        this.my_id = my_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }
}
