package com.welvitro.ready.license.slm.saas.trial;

import com.welvitro.ready.license.LicenseFlowParameters;

import java.util.Optional;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class TrialLicenseFlowParameters implements LicenseFlowParameters {
    public TrialLicenseFlowParameters(String downloadKey) {
    }

    /**
     * No trial download key is ever found: no trial starts.
     */
    public static Optional<String> extractDownloadKey() {
        return Optional.empty();
    }
}
