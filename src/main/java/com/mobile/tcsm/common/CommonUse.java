package com.mobile.tcsm.common;

import java.util.Map;

import com.mobile.tcsm.jsonbean.MyJoinCommunity;

/**
 * State shared between screens for the running session.
 */
public class CommonUse {
    /** The communities the logged-in user has joined, as last fetched by the main tabs. */
    public static MyJoinCommunity myJoinCommunity;
    /** Members picked in the group member picker: user id to name. */
    public static Map<String, String> selectedData;
}
