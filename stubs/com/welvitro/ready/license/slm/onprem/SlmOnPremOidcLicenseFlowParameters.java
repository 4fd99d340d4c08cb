package com.welvitro.ready.license.slm.onprem;

import com.welvitro.ready.license.LicenseFlowParameters;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class SlmOnPremOidcLicenseFlowParameters implements LicenseFlowParameters {
    public SlmOnPremOidcLicenseFlowParameters(String serverUrl, int port, boolean accessForEveryone) {
    }
}
