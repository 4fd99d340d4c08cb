package com.eviware.soapui.support.walkthrough;

import java.awt.Component;
import java.awt.Point;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The walkthrough slides are host art that this tree lacks; showing one only marks the feature seen.
 */
public class FeatureSlide {
    private FeatureSlide() {
    }

    public static void showFeatureForComponent(WalkthroughFeature feature, Component component) {
        if (feature != null && component != null && feature.getState() != FeatureState.CHECKED) {
            feature.setState(FeatureState.CHECKED);
        }
    }

    /** The slide's callout would point at x, y inside the component. */
    public static void showFeatureForComponent(WalkthroughFeature feature, Component component, int x, int y) {
        showFeatureForComponent(feature, component);
    }

    public static void showCallOutLeftOrRight(WalkthroughFeature feature, Component component, Point rightPoint,
                                              Point leftPoint) {
        showFeatureForComponent(feature, component);
    }
}
