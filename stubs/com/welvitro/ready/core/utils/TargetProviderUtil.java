package com.welvitro.ready.core.utils;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: finds the model item
 * of a type among a model item and its parents.
 */
public final class TargetProviderUtil {
    private TargetProviderUtil() {
    }

    /** The item itself or its nearest parent of the given type; null when there is none. */
    public static <T extends ModelItem> T getModelItemForType(ModelItem modelItem, Class<T> type) {
        for (ModelItem item = modelItem; item != null; item = item.getParent()) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        return null;
    }
}
