package com.eviware.soapui.support.swing;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JTextComponentPopupMenu extends JPopupMenu {
    private final JTextComponent textComponent;

    public JTextComponentPopupMenu(JTextComponent textComponent) {
        this.textComponent = textComponent;
        add(new AbstractAction("Cut") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textComponent.cut();
            }
        });
        add(new AbstractAction("Copy") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textComponent.copy();
            }
        });
        add(new AbstractAction("Paste") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textComponent.paste();
            }
        });
        add(new AbstractAction("Select All") {
            @Override
            public void actionPerformed(ActionEvent e) {
                textComponent.selectAll();
            }
        });
    }

    public JTextComponent getTextComponent() {
        return textComponent;
    }

    /** Gives the component the edit popup; an existing popup gets the edit items added. */
    public static JTextComponentPopupMenu add(JTextComponent textComponent) {
        JPopupMenu existing = textComponent.getComponentPopupMenu();
        JTextComponentPopupMenu popupMenu = new JTextComponentPopupMenu(textComponent);
        if (existing == null) {
            textComponent.setComponentPopupMenu(popupMenu);
        } else if (!(existing instanceof JTextComponentPopupMenu)) {
            if (existing.getComponentCount() > 0) {
                existing.addSeparator();
            }
            for (java.awt.Component item : popupMenu.getComponents()) {
                existing.add(item);
            }
        }
        return popupMenu;
    }
}
