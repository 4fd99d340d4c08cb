/*
 * Keeps an ordered set of buttons and, through one shared mouse listener, makes a clicked button
 * that is selected the only selected button in the group.
 */
package com.eviware.soapui.ui.readydialog.support;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;

public class JButtonGroup {
    private ArrayList<JButton> buttons;
    private JButton selectedButton;
    SelectionListener listener;

    public JButtonGroup() {
        this.buttons = new ArrayList<JButton>();
        listener = new SelectionListener();
    }

    public void add(JButton button) {
        // Duplicates are ignored, so the listener is never attached twice.
        if (buttons.contains(button)) {
            return;
        }

        button.addMouseListener(listener);
        buttons.add(button);
    }

    public void remove(JButton button) {
        if (buttons.contains(button)) {
            button.removeMouseListener(listener);
            buttons.remove(button);
        }
    }

    public void release() {
        // iterate over a copy, remove() modifies the list
        for (JButton button : new ArrayList<JButton>(buttons)) {
            remove(button);
        }
    }

    /**
     * Returns the first selected button in insertion order; with none selected it falls back to
     * the first button, and an empty group throws.
     */
    public JButton getSelectedButton() {
        for (JButton button : buttons) {
            if (button.isSelected()) {
                return button;
            }
        }

        return buttons.get(0);
    }

    class SelectionListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            JButton button = (JButton) e.getSource();
            // Acts only if the button is already selected when the click arrives; otherwise
            // nothing changes. selectedButton is written here, but getSelectedButton reads the
            // buttons' selection states instead.
            if (button.isSelected()) {
                for (JButton b : buttons) {
                    b.setSelected(false);

                }
                selectedButton = button;
                selectedButton.setSelected(true);
            }
        }
    }
}
