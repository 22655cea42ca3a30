package com.mobile.tcsm.jsonbean;

import java.io.Serializable;

/**
 * The logged-in user, as the login answers (and as the user detail answers for the business
 * fields). Serializable because it is handed on in an Intent.
 */
public class UserId implements Serializable {
    public String result;
    public Data[] data;

    public class Data implements Serializable {
        public String user_id;
        public String user_name;
        public String image_url;
        public String membership;
        public String city_id_default;
        public String city_name_default;
        public String business_id;
        public String business_name;
        public String business_image_url;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getImage_url() {
            return image_url;
        }
    }

    public String getResult() {
        return result;
    }

    public Data[] getData() {
        return data;
    }
}
