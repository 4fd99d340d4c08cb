package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import java.awt.Point;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PropertyExpansionTarget {
    /** Puts the expansion into the target, at the point when one is given. */
    void insertPropertyExpansion(PropertyExpansion expansion, Point point);

    String getValueForCreation();

    String getNameForCreation();

    ModelItem getContextModelItem();

    /** Puts the inserted expansion after the value the target held before, and answers the result. */
    default String appendPropertyExpansionToField(String initialValue, String expansion) {
        return (initialValue == null ? "" : initialValue) + (expansion == null ? "" : expansion);
    }
}
