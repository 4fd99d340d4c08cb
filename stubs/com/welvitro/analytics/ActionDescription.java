/*
 * Holds a category, an action name and params taken as ordered key-value pairs; an unpaired last
 * item is dropped.
 */
package com.welvitro.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ActionDescription {
    private final AnalyticsManager.Category category;
    private final String actionName;
    private final Map<String, String> params = new LinkedHashMap<>();

    public ActionDescription(AnalyticsManager.Category category, String actionName, String... params) {
        this.category = category;
        this.actionName = actionName;
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            this.params.put(params[i], params[i + 1]);
        }
    }

    public AnalyticsManager.Category getCategory() {
        return category;
    }

    public String getActionName() {
        return actionName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return category + " " + actionName + " " + params;
    }
}
