/*
 * Holds a user key and its expiry time read from a JSON object by fromJson.
 */
package com.vallemex.sdk.services.user.profile;

import java.util.Date;

import org.json.simple.JSONObject;

public class SktUserKey {
    private String key;
    private Date expires;

    SktUserKey(String key, Date expires){
        this.key = key;
        this.expires = expires;
    }

    public String getKey() {
        return key;
    }

    public Date getExpires() {
        return expires;
    }

    static SktUserKey fromJson(JSONObject jsonObject){
        String key = (String) jsonObject.get("userKey");
        Number expires = (Number) jsonObject.get("expires");
        // A missing "expires" field becomes 0, so getExpires returns the epoch instead of null.
        long expiresMillis = expires == null ? 0 : expires.longValue();
        Date expiresDate = new Date(expiresMillis);

        return new SktUserKey(key, expiresDate);
    }
}
