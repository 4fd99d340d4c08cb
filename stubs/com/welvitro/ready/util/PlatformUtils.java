package com.welvitro.ready.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class PlatformUtils {
    private PlatformUtils() {
    }

    /** Opens the page in the system browser when the desktop can browse; a failure reaches the caller. */
    public static void openDefaultBrowser(URI uri) throws IOException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(uri);
        }
    }
}
