package com.mobile.tcsm.jobs;

import com.mobile.tcsm.driver.Driver;

/** Logs in through the UI: from the first run's guide pages (or the login screen) to where the login ends. */
public class Login {

    /** Sends a code to phone, logs in with it and, when asked, picks the name "用户" + its last 4 digits. */
    public static String login(Driver d, String phone) {
        if (d.run("show").contains("=== GuidePageActivity")) {
            d.run("item guide_pager 2");
            d.run("click btn_guide_start");
        }
        d.run("type et_account " + phone);
        d.run("click BtnSend");
        d.run("sms et_password");
        String out = d.run("click loginBtn");
        if (out.contains("=== PickNameActivity")) {
            d.run("type et_name 用户" + phone.substring(phone.length() - 4));
            out = d.run("click btn_go");
        }
        return out;
    }
}
