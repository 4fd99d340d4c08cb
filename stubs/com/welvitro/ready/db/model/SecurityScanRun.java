package com.welvitro.ready.db.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one scan of a security test step run and its requests.
 */
public class SecurityScanRun {
    private Long id;
    private String name;
    private Date started;
    private long duration;
    private String status;
    private List<SecurityScanRequestRun> scanRequestRuns = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<SecurityScanRequestRun> getScanRequestRuns() {
        return scanRequestRuns;
    }

    public void addSecurityScanRequestRun(SecurityScanRequestRun securityScanRequestRun) {
        scanRequestRuns.add(securityScanRequestRun);
    }
}
