package com.eviware.soapui.environmentspec;

import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AuthProfileHolderContainer {
    AuthProfileHolder getAuthProfileHolder();
}
