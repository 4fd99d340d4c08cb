/*
 * Keeps an Edit menu in step with the editor that last gained focus. Event bus handlers record or
 * clear the current editor. When the Edit menu opens, its items are rebuilt from that editor's
 * actions, a property expansion submenu gets a listener copied from the editor's popup, and focus
 * goes back to the editor. Opening any other menu this listener is attached to only restores the
 * editor's focus.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.support.action.swing.ActionSupport;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.engio.mbassy.listener.Handler;

public class EditMenuHandler implements MenuListener {
    private JMenu editMenu;
    /**
     * Set on focus gain and cleared on focus loss; while it is null, opening the menu disables its
     * items.
     */
    private ReadyApiEditorComponent currentEditor;

    public EditMenuHandler(JMenu editMenu) {
        this.editMenu = editMenu;
    }

    public void menuSelected(MenuEvent e) {
        // Another menu was opened; focus goes back only if the editor owned it.
        if (e.getSource() != editMenu) {
            Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (currentEditor != null && currentEditor.getFocusOwner().equals(focusOwner)) {
                // Deferred so that it runs after Swing finishes opening the menu, which can take
                // focus away.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        currentEditor.getFocusOwner().requestFocusInWindow();
                    }
                });
            }
        } else {
            if (currentEditor == null) {
                for (MenuElement menuElement : editMenu.getPopupMenu().getSubElements()) {
                    // Disables each existing item but leaves it in the menu.
                    menuElement.getComponent().setEnabled(false);
                }
                return;
            }

            Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

            // Rebuilt on every open, so the items always reflect the current editor.
            editMenu.removeAll();
            ActionSupport.addActions(currentEditor.getEditMenuActions(), editMenu);
            // When the rebuilt menu has a property expansion submenu, it is given the model item
            // and target of the editor's own popup listener.
            JMenu getDataMenu = PropertyExpansionPopupListener.getPropertyExpansionMenu(editMenu.getPopupMenu());
            if (getDataMenu != null) {
                addGetDataMenuListener(getDataMenu);
            }

            if (currentEditor != null && currentEditor.getFocusOwner().equals(focusOwner)) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        currentEditor.getFocusOwner().requestFocusInWindow();
                    }
                });
            }
        }
    }

    /**
     * Requires a non-null current editor; nothing is added when the editor has no popup or the
     * popup has no expansion listener.
     */
    private void addGetDataMenuListener(JMenu getDataMenu) {
        JPopupMenu editorPopupMenu = currentEditor.getPopupMenu();
        if (editorPopupMenu != null) {
            PropertyExpansionPopupListener fromListener = PropertyExpansionPopupListener.getExpansionListener(editorPopupMenu);
            if (fromListener != null) {
                PropertyExpansionPopupListener toListener = new PropertyExpansionPopupListener(getDataMenu, fromListener.getModelItem(), fromListener.getTarget());
                editMenu.getPopupMenu().addPopupMenuListener(toListener);
            }
        }
    }

    public void menuDeselected(MenuEvent e) {
    }

    public void menuCanceled(MenuEvent e) {
    }

    @Handler
    public void handleEditorFocusEvent(EditorGotFocusEvent event) {
        // The last editor to gain focus replaces any earlier one.
        currentEditor = event.getEditorComponent();
    }

    @Handler
    public void handleEditorLostFocusEvent(EditorLostFocusEvent event) {
        currentEditor = null;
    }
}
