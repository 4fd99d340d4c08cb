/*
 * Builds a toolbar of buttons that collapse, expand and move between nodes of an outline tree
 * table. Each button does no tree work itself. It sends the table a synthetic KEY_PRESSED event
 * carrying the shortcut named in its tooltip, so the table's own key handling does the work.
 * buildToolbar creates the toolbar, and subclasses can change the button set by overriding
 * addToolbarButtons. As a property change listener, the builder follows
 * Editor.OUTLINE_TABLE_PROPERTY and swaps its target table, so later presses reach the new table
 * without the toolbar being rebuilt.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

public class NodeControlToolbarBuilder implements PropertyChangeListener {

    /**
     * Not fixed at construction: propertyChange may replace it, and fireKeyEvent reads it on each
     * press rather than when the toolbar is built.
     */
    private AbstractOutlineTreeTable outlineTable;
    private JXToolBar toolbar;

    public NodeControlToolbarBuilder(AbstractOutlineTreeTable outlineTable) {
        this.outlineTable = outlineTable;
    }

    /**
     * Each call creates a fresh toolbar and overwrites the stored reference.
     */
    public JXToolBar buildToolbar() {
        toolbar = UISupport.createToolbar();
        addToolbarButtons(toolbar);

        return toolbar;
    }

    /**
     * The order of these calls is the on-screen order. Related gaps separate the buttons, and a
     * wider unrelated gap follows the last one.
     */
    protected void addToolbarButtons(JXToolBar toolbar) {
        toolbar.addFixed(UISupport.createToolbarButton(new CollapseChildrenAction()));
        toolbar.addRelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new ExpandChildrenAction()));
        toolbar.addRelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new CollapseSiblingsAction()));
        toolbar.addRelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new ExpandSiblingsAction()));
        toolbar.addRelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new NextSiblingAction()));
        toolbar.addRelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new PreviousSiblingAction()));
        toolbar.addRelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new ToParentAction()));
        toolbar.addRelatedGap();
        toolbar.addFixed(UISupport.createToolbarButton(new ToChildAction()));
        toolbar.addUnrelatedGap();

    }

    /**
     * The table is both the source and the target of the event, and it is stamped with the current
     * time. Component.dispatchEvent processes it immediately on the calling thread, so the
     * navigation has finished when the action returns.
     */
    protected void fireKeyEvent(int modifiers, int keyCode, char c) {
        outlineTable.dispatchEvent(new KeyEvent(outlineTable, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                modifiers, keyCode, c));
    }

    public final class CollapseChildrenAction extends AbstractAction {
        public CollapseChildrenAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/collapse_children.gif"));
            putValue(SHORT_DESCRIPTION, "Collapse all children of the current node (ALT-SHIFT-C)");
        }

        public void actionPerformed(ActionEvent e) {
            // The mask, key code and character together form the ALT-SHIFT-C shortcut shown in the
            // tooltip; keep the tooltip text in step with any change here.
            fireKeyEvent(KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK, KeyEvent.VK_C, 'c');
        }

    }

    public final class ExpandChildrenAction extends AbstractAction {

        public ExpandChildrenAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/expand_children.gif"));
            putValue(SHORT_DESCRIPTION, "Expand all children of the current node (ALT-SHIFT-E)");
        }

        public void actionPerformed(ActionEvent e) {
            fireKeyEvent(KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK, KeyEvent.VK_E, 'e');
        }

    }

    public final class ExpandSiblingsAction extends AbstractAction {

        public ExpandSiblingsAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/expand_siblings.gif"));
            putValue(SHORT_DESCRIPTION, "Expand all siblings of the current node (ALT-CTRL-E)");
        }

        public void actionPerformed(ActionEvent e) {
            // Same letter as expanding children, but CTRL takes the place of SHIFT; that modifier
            // is the only thing telling sibling actions from child actions.
            fireKeyEvent(KeyEvent.ALT_MASK | KeyEvent.CTRL_MASK, KeyEvent.VK_E, 'e');
        }

    }

    public final class CollapseSiblingsAction extends AbstractAction {

        public CollapseSiblingsAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/collapse_siblings.gif"));
            putValue(SHORT_DESCRIPTION, "Collapse all siblings of the current node (ALT-CTRL-C)");
        }

        public void actionPerformed(ActionEvent e) {
            // Mirrors ExpandSiblingsAction with C instead of E.
            fireKeyEvent(KeyEvent.ALT_MASK | KeyEvent.CTRL_MASK, KeyEvent.VK_C, 'c');
        }

    }

    public final class NextSiblingAction extends AbstractAction {

        public NextSiblingAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/next_sibling.gif"));
            putValue(SHORT_DESCRIPTION, "Selects the next sibling of the current node (ALT-DOWN)");
        }

        public void actionPerformed(ActionEvent e) {
            // Arrow keys produce no character, hence CHAR_UNDEFINED; the ALT mask keeps these
            // presses apart from plain arrow keys.
            fireKeyEvent(KeyEvent.ALT_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
        }

    }

    public final class PreviousSiblingAction extends AbstractAction {

        public PreviousSiblingAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/previous_sibling.gif"));
            putValue(SHORT_DESCRIPTION, "Selects the previous sibling or parent of the current node (ALT-UP)");
        }

        public void actionPerformed(ActionEvent e) {
            fireKeyEvent(KeyEvent.ALT_MASK, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
        }

    }

    public final class ToParentAction extends AbstractAction {

        public ToParentAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/to_parent.gif"));
            putValue(SHORT_DESCRIPTION, "Selects the parent of the current node (ALT-LEFT)");
        }

        public void actionPerformed(ActionEvent e) {
            // ALT-LEFT and ALT-RIGHT pair up as moves to the parent and to a child.
            fireKeyEvent(KeyEvent.ALT_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        }
    }

    public final class ToChildAction extends AbstractAction {

        public ToChildAction() {
            putValue(SMALL_ICON, UISupport.createImageIcon("/to_child.gif"));
            putValue(SHORT_DESCRIPTION, "Selects the first child of the current node or the current node's sibling (ALT-RIGHT)");
        }

        public void actionPerformed(ActionEvent e) {
            fireKeyEvent(KeyEvent.ALT_MASK, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Events for any other property are ignored. The new value is cast without a check, so
        // whoever fires this property must supply an AbstractOutlineTreeTable.
        if (propertyChangeEvent.getPropertyName().equals(Editor.OUTLINE_TABLE_PROPERTY)) {
            outlineTable = (AbstractOutlineTreeTable) propertyChangeEvent.getNewValue();
        }
    }
}
