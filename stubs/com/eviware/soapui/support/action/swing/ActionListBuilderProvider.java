package com.eviware.soapui.support.action.swing;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.SoapUIActionListBuilder;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Holds the action list builders of a module: special ones and the default one, which builds the
 * navigator's context menus.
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

    /** The context menu actions of a model item. */
    public ActionList buildActions(ModelItem modelItem) {
        return defaultBuilder.buildActions(modelItem);
    }
}
