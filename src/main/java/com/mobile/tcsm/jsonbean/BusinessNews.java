/*
 * Mirrors a news answer: a result code and an array of items, each with id, title, brief, image
 * URL, creation time and a url to open.
 */
package com.mobile.tcsm.jsonbean;

/**
 * A page of news items.
 */
public class BusinessNews {
    public String result;
    public NewsData[] data;

    public class NewsData {
        public String news_id;
        public String title;
        public String brief;
        public String image_url;
        public String create_time;
        public String url;
    }

    public String getResult() {
        return result;
    }

    public NewsData[] getData() {
        return data;
    }
}
