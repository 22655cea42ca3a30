/*
 * Recomputes the default request signature, which is the SHA-1 of timestamp, secret and nonce
 * joined as UTF-8 and written as 40 lowercase hex digits, and checks the default user_id and
 * request_type.
 */
package com.mobile.tcsm.services;

import static org.junit.Assert.assertEquals;

import com.lee.volley.PostParamsDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostParamsDefaultTest {

    @Test
    public void signatureIsSha1OfTimestampSecretNonce() throws Exception {
        Map<String, String> p = PostParamsDefault.getParams();
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(
                (p.get("timestamp") + "SIGNATURE_SECRET_PLACEHOLDER" + p.get("nonce")).getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as positive and %040x pads it with leading zeros, so
        // a digest starting with 0x00 still gives 40 digits.
        assertEquals(String.format("%040x", new BigInteger(1, sha1)), p.get("signature"));
        // The user_id default is an empty string, not null.
        assertEquals("", p.get("user_id")); // nobody logged in
        assertEquals("1", p.get("request_type"));
    }
}
