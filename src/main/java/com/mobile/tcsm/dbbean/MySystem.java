package com.mobile.tcsm.dbbean;

/**
 * A system note shown in the chat with user his_id when user my_id has no messages there
 * (table MySystem).
 */
public class MySystem {
    private int id;
    private String his_id;
    private String my_id;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHis_id(String his_id) {
        this.his_id = his_id;
    }

    public void setMy_id(String my_id) {
        this.my_id = my_id;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
