package com.welvitro.ready.util;

import java.awt.Desktop;
import java.io.File;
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
        PlatformUtils.openDefaultBrowser(URI.create(url));
    }
}
