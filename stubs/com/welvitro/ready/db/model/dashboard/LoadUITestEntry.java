package com.welvitro.ready.db.model.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LoadUITestEntry {
    private String loadUITestName;
    private String modelItemId;
    private long projectId;

    public void setLoadUITestName(String loadUITestName) {
        this.loadUITestName = loadUITestName;
    }

    public void setModelItemId(String modelItemId) {
        this.modelItemId = modelItemId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }
}
