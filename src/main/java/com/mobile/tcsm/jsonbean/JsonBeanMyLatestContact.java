package com.mobile.tcsm.jsonbean;

import com.mobile.tcsm.dbbean.MyLatestContact;

/**
 * The newest notification of one type; data is a single object shaped like the stored row.
 */
public class JsonBeanMyLatestContact {
    public String result;
    public MyLatestContact data;

    public String getResult() {
        return result;
    }

    public MyLatestContact getData() {
        return data;
    }
}
