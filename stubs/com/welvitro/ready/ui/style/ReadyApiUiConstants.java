package com.welvitro.ready.ui.style;

import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class ReadyApiUiConstants {
    public static final Dimension BUTTON_PREFERRED_SIZE = new Dimension(90, 24);
    public static final Dimension INSPECTOR_SECTION_PREFERRED_SIZE = new Dimension(300, 200);
    public static final String TIME_SHORT_LOCAL_PATTERN = "HH:mm";
    public static final String DATE_MEDIUM_LOCAL_PATTERN = "MMM d, yyyy";

    private ReadyApiUiConstants() {
    }
}
