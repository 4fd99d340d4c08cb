package com.welvitro.ready.license.slm;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public final class SlmConsts {
    public static final String LICENSE_LOG_NAME = "license.log";
    public static final int NO_PORT_VALUE = -1;

    private SlmConsts() {
    }
}
