package com.welvitro.analytics.impl.events.editor.apis;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ApisOverviewAddButtonEvent extends ActionEvent {
    public ApisOverviewAddButtonEvent(Object... params) {
        super(params);
    }
}
