package com.welvitro.soapui.ui.components;

import javax.swing.JLabel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LabelFactory {
    public static JLabel createDefaultLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(FontFactory.createRegular());
        return label;
    }

    public static JLabel createHintLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(FontFactory.createRegular(11));
        return label;
    }

    public static JLabel createTitle(String text) {
        JLabel label = new JLabel(text);
        label.setFont(FontFactory.createSemibold(16));
        return label;
    }

    public static JLabel createSubTitle(String text) {
        JLabel label = new JLabel(text);
        label.setFont(FontFactory.createSemibold(13));
        return label;
    }

    public static JLabel createControlHeader(String text) {
        JLabel label = new JLabel(text);
        label.setFont(FontFactory.createSemibold());
        return label;
    }
}
