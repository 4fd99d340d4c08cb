package com.eviware.soapui.ready;

import com.eviware.soapui.support.action.swing.ActionList;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: an editor whose
 * actions the Edit menu shows while it has the focus.
 */
public interface ReadyApiEditorComponent {
    Component getFocusOwner();

    ActionList getEditMenuActions();

    JPopupMenu getPopupMenu();
}
