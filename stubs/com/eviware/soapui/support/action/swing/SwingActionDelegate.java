package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.support.DefaultActionMapping;
import com.eviware.soapui.support.svg.SVGCollectionManager;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A Swing action that, when chosen, hands its model item (or the one its target provider
 * gives) and the mapping's parameter to the SoapUI action: perform(target, param).
 */
public class SwingActionDelegate<T extends ModelItem> extends AbstractAction implements PropertyChangeListener {
    private final SoapUIActionMapping<T> mapping;
    private T target;
    private TargetProvider<T> targetProvider;

    public SwingActionDelegate(SoapUIActionMapping<T> mapping, T target) {
        super(mapping.getName());
        this.mapping = mapping;
        this.target = target;
        putValue(Action.SHORT_DESCRIPTION, mapping.getDescription());
        if (StringUtils.hasContent(mapping.getKeyStroke())) {
            putValue(Action.ACCELERATOR_KEY, UISupport.getKeyStroke(mapping.getKeyStroke()));
        }
        if (StringUtils.hasContent(mapping.getIconPath())) {
            putValue(Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage(mapping.getIconPath()));
        }
        SoapUIAction<T> action = mapping.getAction();
        if (action != null) {
            setEnabled(action.isEnabled() && mapping.isEnabled());
            action.addPropertyChangeListener(this);
        }
    }

    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(SoapUIAction<T> action, T target,
                                                                              String keyStroke, String iconPath) {
        return new SwingActionDelegate<>(new DefaultActionMapping<>(action, keyStroke, iconPath, false, null), target);
    }

    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(SoapUIAction<T> action, T target,
                                                                              String keyStroke) {
        return createDelegate(action, target, keyStroke, null);
    }

    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(SoapUIAction<T> action, T target) {
        return createDelegate(action, target, null, null);
    }

    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(SoapUIAction<T> action) {
        return createDelegate(action, null, null, null);
    }

    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(String actionId, T target,
                                                                              String keyStroke, String iconPath) {
        return new SwingActionDelegate<>(new DefaultActionMapping<T>(actionId, keyStroke, iconPath, false, null),
                target);
    }

    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(String actionId, T target,
                                                                              String keyStroke) {
        return createDelegate(actionId, target, keyStroke, null);
    }

    public static <T extends ModelItem> SwingActionDelegate<T> createDelegate(String actionId, T target) {
        return createDelegate(actionId, target, null, null);
    }

    public SoapUIActionMapping<T> getMapping() {
        return mapping;
    }

    public SoapUIAction<T> getAction() {
        return mapping.getAction();
    }

    public T getTarget() {
        return targetProvider != null ? targetProvider.getTargetModelItem() : target;
    }

    public void setTarget(T target) {
        this.target = target;
    }

    public void setTargetProvider(TargetProvider<T> targetProvider) {
        this.targetProvider = targetProvider;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SoapUIAction<T> action = getAction();
        if (action != null) {
            action.perform(getTarget(), mapping.getParam());
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (SoapUIAction.ENABLED_PROPERTY.equals(evt.getPropertyName())) {
            setEnabled(Boolean.TRUE.equals(evt.getNewValue()) && mapping.isEnabled());
        }
    }

    public void release() {
        SoapUIAction<T> action = mapping.getAction();
        if (action != null) {
            action.removePropertyChangeListener(this);
        }
    }
}
