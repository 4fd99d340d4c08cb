package com.welvitro.analytics.impl.events.newprojectwizard;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CreateProjectFromOASEvent extends ActionEvent {
    public CreateProjectFromOASEvent(Object... params) {
        super(params);
    }
}
