package com.eviware.soapui.support.action;

import java.beans.PropertyChangeListener;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An action on a model item; the framework hands it its target when chosen.
 */
public interface SoapUIAction<T extends ModelItem> {
    String ENABLED_PROPERTY = "enabled";

    void perform(T target, Object param);

    String getId();

    String getName();

    String getDescription();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean applies(T target);

    boolean isDefault();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
