package com.welvitro.ready.ui.panel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class RunDesktopPanelParam {
    private static final RunDesktopPanelParam INSTANCE = new RunDesktopPanelParam();

    private volatile boolean runTestCase;

    private RunDesktopPanelParam() {
    }

    public static RunDesktopPanelParam getInstance() {
        return INSTANCE;
    }

    public boolean isRunTestCase() {
        return runTestCase;
    }

    public void setRunTestCase(boolean runTestCase) {
        this.runTestCase = runTestCase;
    }
}
