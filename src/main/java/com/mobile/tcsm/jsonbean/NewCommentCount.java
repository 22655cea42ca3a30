package com.mobile.tcsm.jsonbean;

/**
 * New comments on the user's posts: data[0] holds the count and the latest commenter.
 */
public class NewCommentCount {
    public String result;
    public Data[] data;

    public class Data {
        public String count;
        public String name;
        public String image_url;
    }

    public String getResult() {
        return result;
    }
}
