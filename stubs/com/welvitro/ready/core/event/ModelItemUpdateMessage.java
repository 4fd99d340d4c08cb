package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a message of the
 * application's event bus.
 */
public class ModelItemUpdateMessage implements ReadyApiMessage {
    private final String propertyName;
    private final Object oldValue;
    private final Object newValue;
    private final String id;
    private final ModelItemType type;
    private final ModelItem modelItem;

    public ModelItemUpdateMessage(String propertyName, Object oldValue, Object newValue, String id, ModelItemType type,
                                  ModelItem modelItem) {
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.id = id;
        this.type = type;
        this.modelItem = modelItem;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public String getId() {
        return id;
    }

    public ModelItemType getType() {
        return type;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }
}
