package com.eviware.soapui.support.action.swing;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.SoapUIActionListBuilder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Holds the action list builders of a module: special ones and the default one.
 */
public class ActionListBuilderProvider {
    private final List<Object> builders;
    private final SoapUIActionListBuilder defaultBuilder;

    public ActionListBuilderProvider(List<?> builders, SoapUIActionListBuilder defaultBuilder) {
        this.builders = new ArrayList<>(builders);
        this.defaultBuilder = defaultBuilder;
    }

    public List<Object> getBuilders() {
        return builders;
    }

    public SoapUIActionListBuilder getDefaultBuilder() {
        return defaultBuilder;
    }
}
