package com.welvitro.ready.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class PlatformUtils {
    private PlatformUtils() {
    }

    public static void openDefaultBrowser(URI uri) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(uri);
            }
        } catch (Exception e) {
            com.welvitro.ready.core.Logging.logError(e);
        }
    }
}
