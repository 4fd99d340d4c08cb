package com.welvitro.soapui.ui.components.popupmenu;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A flyout of buttons:
 * it closes when one of its buttons was clicked or when the mouse is pressed outside it.
 */
public class PopupMenu extends JWindow {
    private final JPanel contentPanel = new JPanel();
    private final AWTEventListener closer = this::closeOnClick;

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

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
        if (visible) {
            Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.MOUSE_EVENT_MASK);
        }
    }

    private void closeOnClick(AWTEvent event) {
        Component source = event instanceof MouseEvent ? ((MouseEvent) event).getComponent() : null;
        boolean inside = source != null && (source == this || SwingUtilities.getWindowAncestor(source) == this);
        if (event.getID() == MouseEvent.MOUSE_PRESSED && !inside) {
            setVisible(false);
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED && inside) {
            // After the button has acted on the click.
            SwingUtilities.invokeLater(() -> setVisible(false));
        }
    }
}
