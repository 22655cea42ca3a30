/*
 * Holds one stored chat message as plain private fields. Only id has both a getter and a setter in
 * this class; each of the other fields has a setter only. A few fields carry codes as strings
 * beside ints: type and unRead are Strings and type_id is an int, so comparisons must match each
 * field's kind.
 */
package com.mobile.tcsm.dbbean;

/**
 * A stored chat message (table MyChat). type_id: 1 person, 2 community, 3 system (whose other
 * party is "-1"); type: "1" text, "2" voice, "3" picture; unRead "true"/"false".
 */
public class MyChat {
    private int id;
    private String chat_id;
    private String sender_id;
    private String sender_name;
    private String receiver_id;
    private String community_id;
    /**
     * A String code, so it must be compared with equals("1") and so on, not ==.
     */
    private String type;
    /**
     * An int, unlike type, so it is compared with ==, for example type_id == 3 for a system
     * message.
     */
    private int type_id;
    private String content;
    private String duration;
    private String image_id;
    private String image_url;
    private String original_image;
    private String create_time;
    private String group_time;
    /**
     * Holds the text "true" or "false" rather than a boolean, so it is compared as a string.
     */
    private String unRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setOriginal_image(String original_image) {
        this.original_image = original_image;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setGroup_time(String group_time) {
        this.group_time = group_time;
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
    }
}
