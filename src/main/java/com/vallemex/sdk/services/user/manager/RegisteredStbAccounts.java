package com.vallemex.sdk.services.user.manager;

import java.util.List;

/**
 * Represents a set top box and the user accounts registered to it.
 *
 */
public class RegisteredStbAccounts {
    private StbInfo setTopBox;
    private List<StbUserInfo> userInfos;

    /**
     * Stores the list reference as given, so later changes to that list show through getUserInfos.
     */
    public RegisteredStbAccounts(StbInfo setTopBox, List<StbUserInfo> userInfos) {
        this.setTopBox = setTopBox;
        this.userInfos = userInfos;
    }

    public StbInfo getSetTopBox() {
        return setTopBox;
    }

    public List<StbUserInfo> getUserInfos() {
        return userInfos;
    }
}
