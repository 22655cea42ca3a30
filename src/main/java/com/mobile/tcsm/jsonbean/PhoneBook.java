/*
 * Mirrors a phone-book search answer: a List of contacts, each with stored_user_id naming the
 * matched user, plus name, avatar, company and job. Only stored_user_id has a getter.
 */
package com.mobile.tcsm.jsonbean;

import java.util.List;

/**
 * Phone-book search results.
 */
public class PhoneBook {
    public String result;
    public List<Contact> data;

    public class Contact {
        public String stored_user_id;
        public String name;
        public String image_url;
        public String company_name;
        public String job;

        public String getStored_user_id() {
            return stored_user_id;
        }
    }

    public String getResult() {
        return result;
    }

    public List<Contact> getData() {
        return data;
    }
}
