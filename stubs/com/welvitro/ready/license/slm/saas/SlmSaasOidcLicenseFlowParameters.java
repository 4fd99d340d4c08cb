package com.welvitro.ready.license.slm.saas;

import com.welvitro.ready.license.LicenseFlowParameters;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class SlmSaasOidcLicenseFlowParameters implements LicenseFlowParameters {
}
