package com.welvitro.analytics.impl.events.editor.assertion;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddSmartAssertionEvent extends ActionEvent {
    public AddSmartAssertionEvent(Object... params) {
        super(params);
    }
}
