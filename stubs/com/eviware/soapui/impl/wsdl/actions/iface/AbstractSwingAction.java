package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A Swing action that
 * hands its target model item to actionPerformed(event, target).
 */
public abstract class AbstractSwingAction<T extends ModelItem> extends AbstractAction {
    private T target;

    public AbstractSwingAction(String name, String description) {
        super(name);
        putValue(Action.SHORT_DESCRIPTION, description);
    }

    public AbstractSwingAction(String name, String description, String iconUrl) {
        this(name, description);
        if (iconUrl != null) {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon(iconUrl));
        }
    }

    public AbstractSwingAction(String name, String description, T target) {
        this(name, description);
        this.target = target;
    }

    public T getTarget() {
        return target;
    }

    public void setTarget(T target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        actionPerformed(event, target);
    }

    public abstract void actionPerformed(ActionEvent event, T target);
}
