package com.mobile.tcsm.dbbean;

/**
 * A member of another business in user user_id's address book (table MyContactOther): the columns
 * of MyContact. selected is screen state only, not a column.
 */
public class MyContactOther extends MyContact {
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
