package com.mobile.tcsm.jsonbean;

/**
 * An entry of the industry or city trees read from the assets; parent_id links a level to the
 * one above it.
 */
public class Industry {
    public String id;
    public String title;
    public String parent_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParent_id() {
        return parent_id;
    }
}
