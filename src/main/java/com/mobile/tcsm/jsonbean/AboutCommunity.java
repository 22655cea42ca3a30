/*
 * Mirrors a community-detail answer: a result code and an array whose entries carry the
 * community's text fields, type, industry and place ids, open flag, image and logo URLs and
 * manager. They also carry a list of show images and a list of member avatars.
 */
package com.mobile.tcsm.jsonbean;

/**
 * Community detail: data[0] describes the community.
 */
public class AboutCommunity {
    public String result;
    public AboutData[] data;

    public class AboutData {
        public String name;
        public String intro;
        public String type_id;
        public String industry_id;
        public String city_id;
        public String district_id;
        public String is_open;
        public String image_url;
        public String logo_url;
        public String manager_id;
        public String manager_name;
        /**
         * Each show image gives a display URL and an original_image_url for the full-size view.
         */
        public ShowImgs[] images;
        /**
         * Only a name and an avatar URL per member; no user ids are sent here.
         */
        public Member[] member_images;

        public class ShowImgs {
            public String image_url;
            public String original_image_url;
        }

        public class Member {
            public String name;
            public String image_url;
        }
    }

    public String getResult() {
        return result;
    }

    public AboutData[] getData() {
        return data;
    }
}
