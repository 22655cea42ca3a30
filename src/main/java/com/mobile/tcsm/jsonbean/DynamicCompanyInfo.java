/*
 * Mirrors one user's post page. Here data is a single object rather than an array, holding the
 * owner's name, sign and avatar plus an array of updates. Each update carries its author, text,
 * creation time and images, and each image has a display URL and an original-size URL.
 */
package com.mobile.tcsm.jsonbean;

/**
 * A user's page of posts: data is a single object holding the owner and the updates.
 */
public class DynamicCompanyInfo {
    public String result;
    public userInfoList data;

    public class userInfoList {
        public String name;
        public String sign;
        public String image_url;
        public update[] updates;

        public class update {
            public String dynamic_id;
            public String user_id;
            public String user_name;
            public String user_image_url;
            public String content;
            public String create_time;
            public image[] images;

            public class image {
                public String image_url;
                public String original_image_url;
            }
        }
    }

    public String getResult() {
        return result;
    }

    public userInfoList getData() {
        return data;
    }
}
