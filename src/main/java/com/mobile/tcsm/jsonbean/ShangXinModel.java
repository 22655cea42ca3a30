/*
 * A plain row model for the business-message list, with all eight fields private behind getter and
 * setter pairs. Unlike the answer classes, every field has a setter, so rows can be assembled in
 * code rather than only read from JSON.
 */
package com.mobile.tcsm.jsonbean;

/**
 * One row of the business-message list: a conversation (type "2", message_type "21" person,
 * "22" community, "23" system) or a notice of another type, with its unread count.
 */
public class ShangXinModel {
    private String type;
    private String message_type;
    private String title;
    private String message;
    private String image_url;
    /**
     * Kept beside image_url; which of the two a row shows is decided outside this class.
     */
    private String logo_url;
    /**
     * Already formatted for display; no date parsing happens here.
     */
    private String formatted_time;
    /**
     * The unread count is a string and stays null until set. Parse it before any arithmetic.
     */
    private String count;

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

    public String getFormatted_time() {
        return formatted_time;
    }

    public void setFormatted_time(String formatted_time) {
        this.formatted_time = formatted_time;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
