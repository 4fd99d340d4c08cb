package com.welvitro.ready.license.slm.saas.trial;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TrialLicenseFlowParameters {
}
