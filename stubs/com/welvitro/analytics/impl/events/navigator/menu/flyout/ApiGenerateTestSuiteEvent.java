package com.welvitro.analytics.impl.events.navigator.menu.flyout;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ApiGenerateTestSuiteEvent extends ActionEvent {
    public ApiGenerateTestSuiteEvent(Object... params) {
        super(params);
    }
}
