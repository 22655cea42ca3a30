/*
 * Mirrors a community-list answer: each entry gives id, name, open and authenticated flags, an
 * image URL and the user's ownership code. Only four fields have getters; community_id and
 * ownership are read through the public fields.
 */
package com.mobile.tcsm.jsonbean;

/**
 * A list of communities. ownership: "0" not a member, "1" member, "2" manager.
 */
public class CommunityData {
    public String result;
    public CommunityInfo[] data;

    public class CommunityInfo {
        public String community_id;
        public String name;
        public String is_open;
        public String is_authenticated;
        public String image_url;
        public String ownership;

        public String getName() {
            return name;
        }

        public String getIs_open() {
            return is_open;
        }

        public String getIs_authenticated() {
            return is_authenticated;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
