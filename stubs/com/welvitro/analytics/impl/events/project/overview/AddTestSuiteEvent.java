package com.welvitro.analytics.impl.events.project.overview;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddTestSuiteEvent extends ActionEvent {
    public AddTestSuiteEvent(Object... params) {
        super(params);
    }
}
