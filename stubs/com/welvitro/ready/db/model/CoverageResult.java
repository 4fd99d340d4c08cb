package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the coverage of one interface in one run.
 */
public class CoverageResult {
    private Long id;
    private String interfaceId;
    private int coveragePercentage;
    private Date started;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(String interfaceId) {
        this.interfaceId = interfaceId;
    }

    public int getCoveragePercentage() {
        return coveragePercentage;
    }

    public void setCoveragePercentage(int coveragePercentage) {
        this.coveragePercentage = coveragePercentage;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
    }
}
