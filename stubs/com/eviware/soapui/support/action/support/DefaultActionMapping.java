package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.welvitro.ready.core.Registries;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A mapping that finds its action in the action registry by id, unless it was given one.
 */
public class DefaultActionMapping<T extends ModelItem> implements SoapUIActionMapping<T> {
    private final String actionId;
    private SoapUIAction<T> action;
    private String id;
    private String name;
    private String description;
    private final String keyStroke;
    private final String iconPath;
    private final boolean isDefault;
    private Object param;
    private boolean enabled = true;
    private boolean toolbarAction;
    private Object source;
    private Type type = Type.ACTION;

    public DefaultActionMapping(String actionId, String keyStroke, String iconPath, boolean isDefault, Object param) {
        this.actionId = actionId;
        this.id = actionId;
        this.keyStroke = keyStroke;
        this.iconPath = iconPath;
        this.isDefault = isDefault;
        this.param = param;
    }

    public DefaultActionMapping(SoapUIAction<T> action, String keyStroke, String iconPath, boolean isDefault,
                                Object param) {
        this(action.getId(), keyStroke, iconPath, isDefault, param);
        this.action = action;
    }

    public DefaultActionMapping(SoapUIAction<T> action) {
        this(action, null, null, false, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public SoapUIAction<T> getAction() {
        if (action == null && actionId != null) {
            SoapUIActionRegistry registry = Registries.getActionRegistry();
            action = registry == null ? null : (SoapUIAction<T>) registry.getAction(actionId);
        }
        return action;
    }

    @Override
    public String getActionId() {
        return actionId;
    }

    @Override
    public String getId() {
        return id;
    }

    public DefaultActionMapping<T> setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public Type getType() {
        return type;
    }

    public DefaultActionMapping<T> setType(Type type) {
        this.type = type;
        return this;
    }

    @Override
    public String getName() {
        if (name == null && getAction() != null) {
            return getAction().getName();
        }
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        if (description == null && getAction() != null) {
            return getAction().getDescription();
        }
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getKeyStroke() {
        return keyStroke;
    }

    @Override
    public String getIconPath() {
        return iconPath;
    }

    @Override
    public Object getParam() {
        return param;
    }

    @Override
    public void setParam(Object param) {
        this.param = param;
    }

    @Override
    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isToolbarAction() {
        return toolbarAction;
    }

    public void setToolbarAction(boolean toolbarAction) {
        this.toolbarAction = toolbarAction;
    }

    @Override
    public Object getSource() {
        return source;
    }

    @Override
    public void setSource(Object source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "ActionMapping[" + actionId + "]";
    }
}
