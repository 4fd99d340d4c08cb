package com.welvitro.analytics.impl.events.integrations.git.account;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EditAccountEvent extends ActionEvent {
    public EditAccountEvent(Object... params) {
        super(params);
    }
}
