package com.welvitro.ready.license;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public enum RunMode {
    UI, COMMAND_LINE, VIRT_SERVER;

    public static RunMode getActiveRunMode() {
        return com.welvitro.ready.core.ApplicationEnvironment.isCommandLine() ? COMMAND_LINE : UI;
    }
}
