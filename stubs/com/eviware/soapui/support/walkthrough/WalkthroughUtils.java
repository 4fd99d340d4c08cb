package com.eviware.soapui.support.walkthrough;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The walkthrough (first-run slides and call-outs) is not shown here.
 */
public class WalkthroughUtils {
    private WalkthroughUtils() {
    }

    public static boolean canShowFeatureSlide() {
        return false;
    }

    public static boolean shouldShowAssertionsCallOut() {
        return false;
    }

    public static void showAssertionsCallOut(JComponent component) {
    }
}
