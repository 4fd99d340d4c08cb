package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A real list of actions; separators are held as {@link ActionSupport#SEPARATOR_ACTION}.
 */
public class DefaultActionList implements ActionList {
    private final List<Action> actions = new ArrayList<>();
    private final String label;
    private Action defaultAction;

    public DefaultActionList() {
        this(null);
    }

    public DefaultActionList(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getActionCount() {
        return actions.size();
    }

    @Override
    public Action getActionAt(int index) {
        return actions.get(index);
    }

    @Override
    public Action getDefaultAction() {
        return defaultAction;
    }

    @Override
    public boolean hasDefaultAction() {
        return defaultAction != null;
    }

    @Override
    public void setDefaultAction(Action action) {
        this.defaultAction = action;
    }

    @Override
    public void performDefaultAction(ActionEvent event) {
        if (defaultAction != null && defaultAction.isEnabled()) {
            defaultAction.actionPerformed(event);
        }
    }

    @Override
    public void addAction(Action action) {
        actions.add(action);
    }

    @Override
    public void addAction(Action action, boolean isDefault) {
        actions.add(action);
        if (isDefault) {
            defaultAction = action;
        }
    }

    @Override
    public void insertAction(Action action, int index) {
        actions.add(index, action);
    }

    @Override
    public void addSeparator() {
        actions.add(ActionSupport.SEPARATOR_ACTION);
    }

    @Override
    public void insertSeparator(int index) {
        actions.add(index, ActionSupport.SEPARATOR_ACTION);
    }

    @Override
    public void removeAction(int index) {
        Action removed = actions.remove(index);
        if (removed == defaultAction) {
            defaultAction = null;
        }
    }

    @Override
    public void addActions(ActionList other) {
        for (int i = 0; i < other.getActionCount(); i++) {
            addAction(other.getActionAt(i), other.getActionAt(i) == other.getDefaultAction());
        }
    }

    @Override
    public void clear() {
        actions.clear();
        defaultAction = null;
    }

    @Override
    public Iterator<Action> iterator() {
        return actions.iterator();
    }
}
