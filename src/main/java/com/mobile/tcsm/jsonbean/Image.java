package com.mobile.tcsm.jsonbean;

/**
 * An upload answer: data[0].image_id names the stored image.
 */
public class Image {
    public String result;
    public Data[] data;

    public class Data {
        public String image_id;
    }

    public String getResult() {
        return result;
    }

    public Data[] getData() {
        return data;
    }
}
