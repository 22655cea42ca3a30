package com.mobile.tcsm.jobs;

import com.mobile.tcsm.driver.Driver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/** Logs in through the UI: from the first run's guide pages (or the login screen) to where the login ends. */
public class Login {
    /** An 8x8 green PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQ6w7HihiGlgQAiA5EAelMnMUAAAAASUVORK5CYII=");

    /** Writes the small PNG to f. */
    public static File png(File f) throws IOException {
        Files.write(f.toPath(), PNG);
        return f;
    }

    /** Logs in, then answers the home page's question whether to switch city (both answers do the same). */
    public static String home(Driver d, String phone) {
        String out = login(d, phone);
        return out.contains("是否切换到本城市") ? d.run("click 确定") : out;
    }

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
