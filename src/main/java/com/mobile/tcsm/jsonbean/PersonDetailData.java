/*
 * Mirrors a profile answer whose entries carry identity, contact, company, business, membership,
 * demand, product, city and hobby fields, all as strings. Only friendship and the two visibility
 * flags depend on who is asking. Phone pairs with mobile_visibility, and email with
 * email_visibility.
 */
package com.mobile.tcsm.jsonbean;

/**
 * Another user's profile as seen by the asker: friendship "1" means they are friends, and
 * phone/email are shown only when their visibility is "1".
 */
public class PersonDetailData {
    public String result;
    public Detail[] data;

    public class Detail {
        public String user_id;
        public String friendship;
        public String name;
        public String gender;
        public String birthday;
        public String sign;
        public String image_url;
        public String original_image_url;
        public String phone;
        /**
         * This is the flag that governs phone, despite its mobile_ prefix.
         */
        public String mobile_visibility;
        public String email;
        public String email_visibility;
        public String company;
        public String company_address;
        public String company_industry_id;
        public String website;
        public String job;
        /**
         * A string flag like the others, not a boolean.
         */
        public String is_company_authenticated;
        public String community_id;
        public String business_id;
        public String business_name;
        public String business_job;
        public String membership;
        public String percentage;
        public String demand_text;
        public String product_id;
        public String product_name;
        public String product_image_url;
        public String city_id;
        public String district_id;
        public String hometown_city_id;
        /**
         * Each hobby is an object with a single content field, not a bare string.
         */
        public hobbies[] hobbies;

        public class hobbies {
            public String content;
        }
    }

    public String getResult() {
        return result;
    }

    public Detail[] getData() {
        return data;
    }
}
