/*
 * Mirrors a member-list answer: data is an array of named groups, each with a List of members
 * giving id, name, avatar, company and job. Member is declared beside Group, not inside it.
 */
package com.mobile.tcsm.jsonbean;

import java.util.List;

/**
 * A community's members (its manager left out), in groups.
 */
public class MemberUser {
    public String result;
    public Group[] data;

    public class Group {
        public String group_name;
        public List<Member> members;
    }

    public class Member {
        public String user_id;
        public String name;
        public String image_url;
        public String company_name;
        public String job;
    }

    public String getResult() {
        return result;
    }

    public Group[] getData() {
        return data;
    }
}
