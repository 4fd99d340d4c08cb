package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityScanRun {
    private Date started;

    public void setStarted(Date started) {
        this.started = started;
    }
}
