package com.welvitro.ready.license.slm.saas;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SlmSaasCommandLineAccessKeyLicenseFlowParameters {
}
