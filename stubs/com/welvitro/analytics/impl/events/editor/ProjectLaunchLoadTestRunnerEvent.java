package com.welvitro.analytics.impl.events.editor;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProjectLaunchLoadTestRunnerEvent extends ActionEvent {
    public ProjectLaunchLoadTestRunnerEvent(Object... params) {
        super(params);
    }
}
