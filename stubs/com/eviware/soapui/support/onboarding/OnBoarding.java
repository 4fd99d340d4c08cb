package com.eviware.soapui.support.onboarding;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The guided tutorial is host content this tree lacks; running one shows nothing.
 */
public class OnBoarding {
    private OnBoarding() {
    }

    public static void runTutorial(OnBoardingGuide guide) {
    }
}
