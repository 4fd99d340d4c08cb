package com.welvitro.soapui.ui.components.popupmenu;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.BoxLayout;
import java.awt.Window;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PopupMenu extends JWindow {
    private final JPanel contentPanel = new JPanel();

    /** A flyout without an owner window. */
    public PopupMenu() {
        this(null);
    }

    public PopupMenu(Window owner) {
        super(owner);
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        getContentPane().add(contentPanel);
    }

    public JComponent getContentPanel() {
        return contentPanel;
    }
}
