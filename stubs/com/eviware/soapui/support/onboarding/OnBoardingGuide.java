package com.eviware.soapui.support.onboarding;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class OnBoardingGuide {
}
