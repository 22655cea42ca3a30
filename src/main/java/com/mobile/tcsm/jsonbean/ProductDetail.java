package com.mobile.tcsm.jsonbean;

/**
 * A product's detail. An images entry with an empty image_id is a local file not yet uploaded,
 * its image_url then being the file path.
 */
public class ProductDetail {
    public String result;
    public DataActivity[] data;

    public class DataActivity {
        public String name;
        public String desc;
        public String price;
        public String industry_level3;
        public String industry_level4;
        public String city_id;
        public String district_id;
        public images[] images;

        public class images {
            public String image_id;
            public String image_url;
        }
    }

    public String getResult() {
        return result;
    }

    public DataActivity[] getData() {
        return data;
    }
}
