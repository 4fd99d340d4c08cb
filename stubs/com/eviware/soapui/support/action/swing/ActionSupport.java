package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Turns action lists into real menus and pop-ups.
 */
public class ActionSupport {
    /** The separator held in action lists. */
    public static final Action SEPARATOR_ACTION = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
        }
    };

    /** An entry that opens a sub menu of its own actions. */
    public static class ActionListAction extends AbstractAction {
        private final ActionList actionList;

        public ActionListAction(ActionList actionList) {
            super(actionList.getLabel());
            this.actionList = actionList;
        }

        public ActionList getActionList() {
            return actionList;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            actionList.performDefaultAction(e);
        }
    }

    public static JMenu buildMenu(ActionList actions) {
        if (actions == null || actions.getActionCount() == 0) {
            return null;
        }
        JMenu menu = new JMenu(actions.getLabel());
        addActions(actions, menu);
        return menu;
    }

    public static JPopupMenu buildPopup(ActionList actions) {
        JPopupMenu popup = new JPopupMenu(actions.getLabel());
        addActions(actions, popup);
        return popup;
    }

    public static void addActions(ActionList actions, JMenu menu) {
        for (int i = 0; i < actions.getActionCount(); i++) {
            Action action = actions.getActionAt(i);
            if (action == SEPARATOR_ACTION) {
                menu.addSeparator();
            } else if (action instanceof ActionListAction) {
                JMenu subMenu = new JMenu((String) action.getValue(Action.NAME));
                addActions(((ActionListAction) action).getActionList(), subMenu);
                menu.add(subMenu);
            } else if (action != null) {
                menu.add(createMenuItem(action));
            }
        }
    }

    public static void addActions(ActionList actions, JPopupMenu popup) {
        for (int i = 0; i < actions.getActionCount(); i++) {
            Action action = actions.getActionAt(i);
            if (action == SEPARATOR_ACTION) {
                popup.addSeparator();
            } else if (action instanceof ActionListAction) {
                JMenu subMenu = new JMenu((String) action.getValue(Action.NAME));
                addActions(((ActionListAction) action).getActionList(), subMenu);
                popup.add(subMenu);
            } else if (action != null) {
                popup.add(createMenuItem(action));
            }
        }
    }

    private static JMenuItem createMenuItem(Action action) {
        return action instanceof ToggleAction ? new JCheckBoxMenuItem(action) : new JMenuItem(action);
    }
}
