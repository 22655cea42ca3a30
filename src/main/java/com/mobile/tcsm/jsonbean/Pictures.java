package com.mobile.tcsm.jsonbean;

/**
 * A multiple-upload answer: data[0].image_ids lists the stored images, comma separated.
 */
public class Pictures {
    public String result;
    public Data[] data;

    public class Data {
        public String image_ids;
    }

    public String getResult() {
        return result;
    }

    public Data[] getData() {
        return data;
    }
}
