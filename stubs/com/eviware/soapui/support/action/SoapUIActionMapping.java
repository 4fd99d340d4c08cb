package com.eviware.soapui.support.action;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The place of an action in a group: which action, with which key, icon and parameter.
 */
public interface SoapUIActionMapping<T extends ModelItem> {
    enum Type {
        ACTION, SEPARATOR, GROUP, INSERT
    }

    SoapUIAction<T> getAction();

    String getActionId();

    String getId();

    Type getType();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    String getKeyStroke();

    String getIconPath();

    Object getParam();

    void setParam(Object param);

    boolean isDefault();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isToolbarAction();

    Object getSource();

    void setSource(Object source);
}
