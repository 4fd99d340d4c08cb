package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.model.Releasable;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Something (a request or test step) that names the auth profile it uses.
 */
public interface AuthProfileHolder extends Releasable {
    String getAuthProfile();

    void setAuthProfile(String authProfile);
}
