package com.welvitro.ready.core;

import java.awt.GraphicsEnvironment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class RuntimeEnvironment {
    private RuntimeEnvironment() {
    }

    public static boolean isCommandLine() {
        return ApplicationEnvironment.isCommandLine();
    }

    public static boolean usingGraphicalEnvironment() {
        return !GraphicsEnvironment.isHeadless() && !isCommandLine();
    }

    public static boolean canWriteToProgramFiles() {
        return java.nio.file.Files.isWritable(ReadyApiPaths.readyApiHomeDir());
    }
}
