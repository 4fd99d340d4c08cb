package com.welvitro.analytics.api;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ActionEvent {
    private final List<Object> params;

    public ActionEvent(Object... params) {
        this.params = params == null ? List.of() : Arrays.asList(params);
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public List<Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return getName() + params;
    }
}
