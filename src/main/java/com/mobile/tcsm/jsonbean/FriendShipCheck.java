package com.mobile.tcsm.jsonbean;

/**
 * friendship "1" means the two users are friends.
 */
public class FriendShipCheck {
    public String result;
    public Data[] data;

    public class Data {
        public String friendship;
    }

    public String getResult() {
        return result;
    }

    public Data[] getData() {
        return data;
    }
}
