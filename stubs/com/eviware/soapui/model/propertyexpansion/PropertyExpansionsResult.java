package com.eviware.soapui.model.propertyexpansion;

import java.util.ArrayList;
import java.util.Arrays;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PropertyExpansionsResult extends ArrayList<PropertyExpansion> {
    private final ModelItem modelItem;
    private final Object defaultTarget;

    public PropertyExpansionsResult(ModelItem modelItem) {
        this(modelItem, modelItem);
    }

    public PropertyExpansionsResult(ModelItem modelItem, Object defaultTarget) {
        this.modelItem = modelItem;
        this.defaultTarget = defaultTarget;
    }

    public void extractAndAddAll(String propertyName) {
        extractAndAddAll(defaultTarget, propertyName);
    }

    public void extractAndAddAll(Object target, String propertyName) {
        addAll(PropertyExpansionUtils.extractPropertyExpansions(modelItem, target, propertyName));
    }

    public void addAll(PropertyExpansion[] expansions) {
        if (expansions != null) {
            addAll(Arrays.asList(expansions));
        }
    }

    @Override
    public PropertyExpansion[] toArray() {
        return toArray(new PropertyExpansion[size()]);
    }
}
