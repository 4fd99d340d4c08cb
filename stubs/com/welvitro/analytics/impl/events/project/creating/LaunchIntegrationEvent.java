package com.welvitro.analytics.impl.events.project.creating;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LaunchIntegrationEvent extends ActionEvent {
    public LaunchIntegrationEvent(Object... params) {
        super(params);
    }
}
