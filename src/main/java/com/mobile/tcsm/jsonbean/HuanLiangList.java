package com.mobile.tcsm.jsonbean;

import java.util.List;

/**
 * A page of recommended apps; page_num is the page returned.
 */
public class HuanLiangList {
    private String result;
    private List<HuanLiangBean> data;
    private int page_num;

    public String getResult() {
        return result;
    }

    public List<HuanLiangBean> getData() {
        return data;
    }

    public int getPage_num() {
        return page_num;
    }
}
