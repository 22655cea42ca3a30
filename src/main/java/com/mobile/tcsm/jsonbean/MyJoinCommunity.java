/*
 * Mirrors a joined-communities answer, which has no result field. Each data entry carries joined,
 * a count sent as a string, and an array of the communities' ids and names.
 */
package com.mobile.tcsm.jsonbean;

/**
 * The communities a user has joined; joined is their count.
 */
public class MyJoinCommunity {
    public Data[] data;

    public class Data {
        public String joined;
        public MyCommunity[] communities;

        public class MyCommunity {
            public String community_id;
            public String name;
        }

        public String getJoined() {
            return joined;
        }

        public MyCommunity[] getCommunities() {
            return communities;
        }
    }

    public Data[] getData() {
        return data;
    }
}
