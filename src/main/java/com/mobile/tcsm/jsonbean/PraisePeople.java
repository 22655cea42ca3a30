package com.mobile.tcsm.jsonbean;

/**
 * A like or unlike answer: praise_people names everyone who now likes the post ("" for nobody).
 */
public class PraisePeople {
    public String result;
    public String praise_people;

    public String getResult() {
        return result;
    }

    public String getPraise_people() {
        return praise_people;
    }
}
