package com.mobile.tcsm.jsonbean;

/**
 * The start-screen advert: flag true means a newer image than the version sent is available.
 */
public class BusinessImage {
    public String result;
    public Data[] data;

    public class Data {
        public boolean flag;
        public String image_url;
        public String business_image_version;
    }

    public String getResult() {
        return result;
    }

    public Data[] getData() {
        return data;
    }
}
