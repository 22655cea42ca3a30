package com.mobile.tcsm.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the speech recogniser's dictation result: {"ws":[{"cw":[{"w":"text"}]}]}. */
public class JsonParser {

    /** The recognised words joined together, the first candidate of each; "" if unreadable. */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
