package com.eviware.soapui.environmentspec;

import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An item whose auth profile is that of the holder it contains.
 */
public interface AuthProfileHolderContainer extends AuthProfileHolder {
    AuthProfileHolder getAuthProfileHolder();

    default String getAuthProfile() {
        return getAuthProfileHolder() == null ? null : getAuthProfileHolder().getAuthProfile();
    }

    default void setAuthProfile(String authProfile) {
        if (getAuthProfileHolder() != null) {
            getAuthProfileHolder().setAuthProfile(authProfile);
        }
    }
}
