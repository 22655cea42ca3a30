package com.mobile.tcsm.utils;

import android.content.Context;

import com.calvania.samecitybusiness.organization.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Pinyin first letters of Chinese characters, for sorting names A-Z. The table is res/raw/pinyinindex:
 * one line a letter, the letter followed by the characters whose pinyin starts with it.
 */
public class PinyinF {
    private static HashMap<Character, Character> sLetters;

    /** Loads the table once; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (sLetters != null) {
            return;
        }
        HashMap<Character, Character> letters = new HashMap<Character, Character>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.pinyinindex), "UTF-8"));
            for (String line; (line = in.readLine()) != null;) {
                for (int i = 1; i < line.length(); i++) {
                    letters.put(line.charAt(i), line.charAt(0));
                }
            }
            in.close();
            sLetters = letters;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
