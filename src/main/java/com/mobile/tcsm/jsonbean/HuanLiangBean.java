/*
 * One recommended app: id, name, image URL, intro and download url. All fields are private with
 * getters only and no constructor, so they can be filled only by reflection, as a JSON reader
 * does.
 */
package com.mobile.tcsm.jsonbean;

/**
 * A recommended app: url is where it is downloaded from.
 */
public class HuanLiangBean {
    private String id;
    private String name;
    private String image_url;
    private String intro;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIntro() {
        return intro;
    }

    public String getUrl() {
        return url;
    }
}
