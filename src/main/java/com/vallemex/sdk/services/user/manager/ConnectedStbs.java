package com.vallemex.sdk.services.user.manager;

import java.util.List;

/**
 * Represents a user account and the set top boxes connected to this user.
 *
 */
public class ConnectedStbs {
    private StbUserInfo userInfo;
    private List<StbInfo> setTopBoxes;

    /**
     * Keeps the list reference as given, so later changes to that list show through
     * getSetTopBoxes.
     */
    public ConnectedStbs(StbUserInfo userInfo, List<StbInfo> setTopBoxes) {
        this.userInfo = userInfo;
        this.setTopBoxes = setTopBoxes;
    }

    public List<StbInfo> getSetTopBoxes() {
        return setTopBoxes;
    }

    public StbUserInfo getUserInfo() {
        return userInfo;
    }
}
