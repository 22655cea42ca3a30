/*
 * Mirrors a business-opportunity answer: a result code and an array of entries. Each entry names a
 * user by id, name and avatar, along with their company, job and the opportunity text.
 */
package com.mobile.tcsm.jsonbean;

/**
 * A page of business opportunities matched to the user.
 */
public class BusinessInfo {
    public String result;
    public BusinessData[] data;

    public class BusinessData {
        public String user_id;
        public String name;
        public String image_url;
        public String company;
        public String job;
        public String content;
    }

    public String getResult() {
        return result;
    }

    public BusinessData[] getData() {
        return data;
    }
}
