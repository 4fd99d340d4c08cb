package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An ordered list of Swing actions (a menu or a button row), with an optional default action.
 */
public interface ActionList extends Iterable<Action> {
    int getActionCount();

    Action getActionAt(int index);

    Action getDefaultAction();

    boolean hasDefaultAction();

    void setDefaultAction(Action action);

    void performDefaultAction(ActionEvent event);

    void addAction(Action action);

    void addAction(Action action, boolean isDefault);

    void insertAction(Action action, int index);

    void addSeparator();

    void insertSeparator(int index);

    void removeAction(int index);

    void addActions(ActionList actions);

    void clear();

    String getLabel();
}
