/*
 * Describes a user account linked to a set top box, built by fromJson from a record with uppercase
 * keys. Its user UUID is derived from the account number, a package-level setter can replace it,
 * and repAccountId keeps -1 when the record has no REPFPERSON_NO.
 */
package com.vallemex.sdk.services.user.manager;

import com.vallemex.sdk.core.client.UserUuid;

import java.io.Serializable;

import org.json.simple.JSONObject;

/**
 * Represents a user account in relation to other accounts associated with the same set top boxes.
 */
public class StbUserInfo implements Serializable {
    private Long accountId;
    private Long accountNo;
    private String nickName;
    private String profileImageUrl;
    private String profileThumbnailUrl;
    private UserUuid userUuid;
    private Long repAccountId = -1L;

    static StbUserInfo fromJson(JSONObject jo) {
        StbUserInfo result = new StbUserInfo();

        // ACCOUNT_NO is optional and read as any Number, so an integer 42 becomes 42L, and when
        // the key is absent accountNo stays null.
        Object accountObj = jo.get("ACCOUNT_NO");
        if (accountObj != null) {
            result.accountNo = ((Number)jo.get("ACCOUNT_NO")).longValue();
        }

        // The userUuid is String.valueOf(accountNo)
        result.userUuid = new UserUuid(String.valueOf(result.accountNo));

        // FPERSON_NO is unboxed directly, so a record without it throws NullPointerException.
        result.accountId = ((Number)jo.get("FPERSON_NO")).longValue();
        result.nickName = (String)jo.get("NICK_NM");
        result.profileThumbnailUrl = (String)jo.get("THUMBURL_NM");
        result.profileImageUrl = (String)jo.get("URL_NM");

        Number repPersonNo = ((Number)jo.get("REPFPERSON_NO"));
        if (repPersonNo != null) {
            // When absent the default value result.repAccountId = -1L is kept
            result.repAccountId = repPersonNo.longValue();
        }

        return result;
    }

    public UserUuid getUserUuid() { return userUuid; }

    public Long getRepAccountId()
    {
        return repAccountId;
    }

    public Long getAccountNo() {
        return accountNo;
    }

    public Long getAccountId()
    {
        return accountId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfileThumbnailUrl() {
        return profileThumbnailUrl;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * Lets code in this package replace the UUID that fromJson derived from the account number.
     */
    void setUserUuid(UserUuid userUuid) {
        this.userUuid = userUuid;
    }
}
