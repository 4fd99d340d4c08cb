package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ClickAddApiEvent extends ActionEvent {
    public ClickAddApiEvent(Object... params) {
        super(params);
    }
}
