package com.mobile.tcsm.jsonbean;

/**
 * A hobby from the hobbies asset; select marks it as chosen on screen.
 */
public class Hobby {
    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
