/*
 * Holds one address-book row as private fields with a getter and a setter each, apart from
 * friend_business_id, which has only a setter here. Besides the friend's name, job and company, a
 * row carries the friend's business, industry, two image URLs and two sort-letter fields.
 * MyContactOther extends this class, so the same columns describe members of other businesses.
 */
package com.mobile.tcsm.dbbean;

/**
 * A friend of user user_id in the address book (table MyContact).
 */
public class MyContact {
    /**
     * An int row key, unlike the string ids below.
     */
    private int id;
    /**
     * The address book's owner; friend_id is the person listed, so the two ids are separate
     * columns in each row.
     */
    private String user_id;
    private String friend_id;
    private String friend_name;
    private String friend_job;
    private String friend_company_name;
    /**
     * Written through its setter but not exposed by a getter in this class, unlike
     * friend_business_name.
     */
    private String friend_business_id;
    private String friend_business_name;
    /**
     * Two separate picture URLs are kept: image_url beside business_image_url.
     */
    private String image_url;
    private String business_image_url;
    /**
     * Stored as an id and name pair, so the name can be shown without another lookup.
     */
    private String industry_id;
    private String industry_name;
    /**
     * Two sort-letter fields are kept, sortLetters and sortLettersBusiness, each with its own
     * getter and setter.
     */
    private String sortLetters;
    private String sortLettersBusiness;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getFriend_job() {
        return friend_job;
    }

    public void setFriend_job(String friend_job) {
        this.friend_job = friend_job;
    }

    public String getFriend_company_name() {
        return friend_company_name;
    }

    public void setFriend_company_name(String friend_company_name) {
        this.friend_company_name = friend_company_name;
    }

    public void setFriend_business_id(String friend_business_id) {
        this.friend_business_id = friend_business_id;
    }

    public String getFriend_business_name() {
        return friend_business_name;
    }

    public void setFriend_business_name(String friend_business_name) {
        this.friend_business_name = friend_business_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBusiness_image_url() {
        return business_image_url;
    }

    public void setBusiness_image_url(String business_image_url) {
        this.business_image_url = business_image_url;
    }

    public String getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(String industry_id) {
        this.industry_id = industry_id;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSortLettersBusiness() {
        return sortLettersBusiness;
    }

    public void setSortLettersBusiness(String sortLettersBusiness) {
        this.sortLettersBusiness = sortLettersBusiness;
    }
}
