package com.welvitro.analytics.impl.events.newprojectwizard;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CreateProjectFromAutoDefinition extends ActionEvent {
    public CreateProjectFromAutoDefinition(Object... params) {
        super(params);
    }
}
