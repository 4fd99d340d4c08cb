package com.welvitro.analytics.impl.events.environments;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EditSoapEnvironmentEndpoint extends ActionEvent {
    public EditSoapEnvironmentEndpoint(Object... params) {
        super(params);
    }
}
