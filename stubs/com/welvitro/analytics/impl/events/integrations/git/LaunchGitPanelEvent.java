package com.welvitro.analytics.impl.events.integrations.git;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LaunchGitPanelEvent extends ActionEvent {
    public LaunchGitPanelEvent(Object... params) {
        super(params);
    }
}
