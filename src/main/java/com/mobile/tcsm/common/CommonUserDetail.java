package com.mobile.tcsm.common;

import com.mobile.tcsm.jsonbean.UserDetail;

/**
 * Holds the logged-in user's detail, as restored at start.
 */
public class CommonUserDetail {
    public static UserDetail userdetail;
}
