package com.mobile.tcsm.jsonbean;

/**
 * A comment answer: data[0].comment_id names the new comment.
 */
public class PublishComment {
    public String result;
    public Data[] data;

    public class Data {
        public String comment_id;
    }

    public String getResult() {
        return result;
    }

    public Data[] getData() {
        return data;
    }
}
