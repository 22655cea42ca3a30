/*
 * Builds the default parameters sent with each POST: a random nonce, a millisecond timestamp, a
 * SHA-1 signature over them, the current user id and a request type of "1". getParams returns a
 * new map on each call, so every request gets its own nonce and timestamp. The signature is the
 * lowercase hex digest of the timestamp, a fixed string and the nonce joined in that order.
 */
package com.lee.volley;

import com.mobile.tcsm.MyApplication;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存post的默认参数
 */
public class PostParamsDefault {

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    public static Map<String, String> getParams() {
        Map<String, String> defaults = new HashMap<String, String>();
        // nextLong can be negative, so the nonce string may begin with '-'; the same string is put
        // in the map and signed.
        String nonce = String.valueOf(NONCE_RANDOM.nextLong());
        defaults.put("nonce", nonce);
        long timestamp = (new Date()).getTime();
        defaults.put("timestamp", String.valueOf(timestamp));
        // The same timestamp value is signed and sent, so the two always match.
        defaults.put("signature", getSecurityCode(timestamp, nonce));

        if (MyApplication.getInstance().getUser_id() != null) {
            defaults.put("user_id", MyApplication.getInstance().getUser_id());
        } else {
            // With no user id the key is still sent, with an empty value.
            defaults.put("user_id", "");
        }

        defaults.put("request_type", "1");

        return defaults;
    }

    private static String getSecurityCode(long timestamp, String nonce) {

        StringBuffer sb = new StringBuffer();
        sb.append(timestamp).append("SIGNATURE_SECRET_PLACEHOLDER").append(nonce);
        String strSourceCode = sb.toString();
        String signature = "";
        try {
            MessageDigest md = null;
            md = MessageDigest.getInstance("SHA1");
            byte[] digest;
            digest = md.digest(strSourceCode.getBytes("UTF-8"));
            signature = toHexString(digest, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    private static String toHexString(byte[] digest, String separator) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 gives "ff"; a value such
            // as 10 gives "a" and is padded to "0a", making 20 SHA-1 bytes always 40 characters.
            String h = Integer.toHexString(0xFF & b);
            if (h.length() == 1) {
                h = "0" + h;
            }
            sb.append(h).append(separator);
        }

        return sb.toString();
    }
}
