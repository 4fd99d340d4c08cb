package com.welvitro.analytics.impl.events.wowwizard.loadtest;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ChooseUrlForLoadTestEvent extends ActionEvent {
    public ChooseUrlForLoadTestEvent(Object... params) {
        super(params);
    }
}
