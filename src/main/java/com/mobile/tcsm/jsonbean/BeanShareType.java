package com.mobile.tcsm.jsonbean;

/**
 * One entry of the share dialog: its icon and its label.
 */
public class BeanShareType {
    private int icon;
    private String shareType;

    public BeanShareType(int icon, String shareType) {
        this.icon = icon;
        this.shareType = shareType;
    }

    public int getIcon() {
        return icon;
    }

    public String getShareType() {
        return shareType;
    }
}
