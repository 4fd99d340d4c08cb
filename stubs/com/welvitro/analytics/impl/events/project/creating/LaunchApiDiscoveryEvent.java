package com.welvitro.analytics.impl.events.project.creating;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LaunchApiDiscoveryEvent extends ActionEvent {
    public LaunchApiDiscoveryEvent(Object... params) {
        super(params);
    }
}
