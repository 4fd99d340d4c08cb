package com.welvitro.analytics.impl.events.project.overview;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class OpenRequestTestStepEvent extends ActionEvent {
    public OpenRequestTestStepEvent(Object... params) {
        super(params);
    }
}
