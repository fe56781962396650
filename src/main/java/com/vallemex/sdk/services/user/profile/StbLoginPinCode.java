/*
 * Holds a STB login PIN and its creation time, built only through fromJSON.
 */
package com.vallemex.sdk.services.user.profile;

import java.util.Date;

import org.json.simple.JSONObject;

public class StbLoginPinCode {
    private String pinCode;
    private Date created;

    private StbLoginPinCode(String pinCode, Date created){
        this.pinCode = pinCode;
        this.created = created;
    }

    public String getPinCode() {
        return pinCode;
    }

    public Date getCreated() {
        return created;
    }

    static StbLoginPinCode fromJSON(JSONObject jo){
        String pinCode = (String) jo.get("pin");
        // The "created" value must be present and numeric. If it is missing, the longValue call
        // throws NullPointerException.
        Long createdTs = ((Number)jo.get("created")).longValue();
        return new StbLoginPinCode(pinCode, new Date(createdTs));
    }
}
