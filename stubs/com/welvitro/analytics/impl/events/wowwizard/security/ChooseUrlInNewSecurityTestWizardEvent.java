package com.welvitro.analytics.impl.events.wowwizard.security;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ChooseUrlInNewSecurityTestWizardEvent extends ActionEvent {
    public ChooseUrlInNewSecurityTestWizardEvent(Object... params) {
        super(params);
    }
}
