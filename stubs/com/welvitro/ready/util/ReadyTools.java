package com.welvitro.ready.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class ReadyTools {
    private ReadyTools() {
    }

    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().contains("mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().contains("windows");
    }

    public static void deleteOnExit(File file) {
        file.deleteOnExit();
    }

    public static void openURL(String url) {
        try {
            PlatformUtils.openDefaultBrowser(URI.create(url));
        } catch (IOException e) {
            com.welvitro.ready.core.Logging.logError(e);
        }
    }
}
