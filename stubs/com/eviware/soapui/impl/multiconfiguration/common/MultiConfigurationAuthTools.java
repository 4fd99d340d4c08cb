package com.eviware.soapui.impl.multiconfiguration.common;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MultiConfigurationAuthTools {
    private MultiConfigurationAuthTools() {
    }

    /**
     * The auth repository entry the step's auth profile names, or null.
     */
    public static AuthEntries.BaseAuthEntry getApplicableEntry(ProMultiConfigurationTestStep step, AuthRepository authRepository) {
        String profile = step.getAuthProfile();
        if (authRepository == null || profile == null) {
            return null;
        }
        return authRepository.getEntry(profile);
    }
}
