package com.welvitro.ready.ui.validate;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class Validators {
    private Validators() {
    }

    public static boolean validPort(int port) {
        return port > 0 && port <= 65535;
    }
}
