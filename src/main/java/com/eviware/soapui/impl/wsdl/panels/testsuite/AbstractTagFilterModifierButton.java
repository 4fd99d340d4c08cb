/*
 * A rounded button that switches a tag filter between a show mode and a hide mode. Clicking it
 * opens a two-item radio menu under the button. Picking an item relabels the button and passes
 * true (show) or false (hide) to the subclass's setFilterModifier(boolean). The button starts in
 * show mode, and the setText override adds a colon to every label.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.util.RoundedButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;

public abstract class AbstractTagFilterModifierButton extends RoundedButton {

    private static final MessageSupport messages = MessageSupport.getMessages(AbstractTagFilterModifierButton.class);
    private static final String SHOW_MODIFIER = messages.get("AbstractTagFilterModifierButton.Tags.Show");
    private static final String HIDE_MODIFIER = messages.get("AbstractTagFilterModifierButton.Tags.Hide");

    private final JPopupMenu popup;

    public AbstractTagFilterModifierButton() {
        super();
        setIcon(UISupport.createImageIcon("/pop-down-open.png"));
        setHorizontalTextPosition(SwingConstants.LEFT);
        ActionListener menuListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // No action command is set on the menu items, so Swing uses each item's text; the
                // command is therefore SHOW_MODIFIER or HIDE_MODIFIER.
                AbstractTagFilterModifierButton.this.setFilterModifier(event.getActionCommand());
            }
        };

        popup = new JPopupMenu();
        ButtonGroup buttonGroup = new ButtonGroup();
        JMenuItem showMenuItem = new JRadioButtonMenuItem(SHOW_MODIFIER);
        showMenuItem.addActionListener(menuListener);
        buttonGroup.add(showMenuItem);
        popup.add(showMenuItem);
        JMenuItem hideModifier = new JRadioButtonMenuItem(HIDE_MODIFIER);
        hideModifier.addActionListener(menuListener);
        buttonGroup.add(hideModifier);
        popup.add(hideModifier);
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The menu opens under the button, with its y offset equal to the button's height.
                popup.show(AbstractTagFilterModifierButton.this, 0, AbstractTagFilterModifierButton.this.getBounds().height);
            }
        });
        UISupport.setFocusLineBorder(this);

        setText(SHOW_MODIFIER);
        // This calls the subclass override from inside this constructor, before the subclass's own
        // field initializers and constructor body have run.
        setFilterModifier(true);
        showMenuItem.setSelected(true);
    }

    private class AccessibleComboButton extends AbstractButton.AccessibleAbstractButton {
        private AccessibleComboButton() {
            super();
        }

        /**
         * Gives both mode labels together, joined by a slash.
         */
        String name = SHOW_MODIFIER + "/" + HIDE_MODIFIER;

        @Override
        public String getAccessibleName() {
            return name;
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.COMBO_BOX;
        }

    }

    @Override
    public AccessibleContext getAccessibleContext() {
        // Each call builds a new context that reports the button in the combo box role.
        AccessibleContext ac = new AccessibleComboButton();
        ac.setAccessibleName( SHOW_MODIFIER);
        return ac;
    }

    public void setFilterModifier(final String actionCommand) {
        // Any command that is not exactly the show text counts as hide.
        if (actionCommand.equals(SHOW_MODIFIER)) {
            setText(SHOW_MODIFIER);
            setFilterModifier(true);
        } else {
            setText(HIDE_MODIFIER);
            setFilterModifier(false);
        }
    }

    protected abstract void setFilterModifier(boolean filterModifier);

    @Override
    public void setText(String text) {
        // Every label gets ":" appended, so the button reads SHOW_MODIFIER plus ":" while the menu
        // items keep the plain text.
        super.setText(text + ":");
    }
}
