package com.mobile.tcsm.jsonbean;

/**
 * The newest app version; is_forced "1" makes the update compulsory.
 */
public class AndroidUpdate {
    public String result;
    public Data[] data;

    public class Data {
        public String version;
        public String url;
        public String is_forced;
        public String message;
    }

    public String getResult() {
        return result;
    }

    public Data[] getData() {
        return data;
    }
}
