package com.eviware.soapui.support.editor.inspectors.auth;

import javax.swing.JButton;
import javax.swing.JDialog;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The button that shows or hides the get-token dialog next to itself (below, or above when there
 * is no room below).
 */
public class OAuth2TokenDisclosureButton extends JButton {
    private final JDialog dialog;

    public OAuth2TokenDisclosureButton(String label, String name, JDialog dialog) {
        super(label);
        setName(name);
        this.dialog = dialog;
        addActionListener(e -> toggle());
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void toggle() {
        if (dialog.isVisible()) {
            dialog.setVisible(false);
            return;
        }
        Point p = getLocationOnScreen();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        if (p.getY() + getHeight() + dialog.getHeight() <= screen.getMaxY()) {
            setAccessTokenFormDialogBoundsBelowTheButton(p, dialog, getHeight());
        } else {
            setAccessTokenFormDialogBoundsAboveTheButton(p, dialog);
        }
        dialog.setVisible(true);
    }

    protected void setAccessTokenFormDialogBoundsBelowTheButton(Point p, JDialog dialog, int buttonHeight) {
        dialog.setLocation((int) p.getX(), (int) p.getY() + buttonHeight);
        dialog.toFront();
    }

    protected void setAccessTokenFormDialogBoundsAboveTheButton(Point p, JDialog dialog) {
        dialog.setLocation((int) p.getX(), (int) p.getY() - dialog.getHeight());
        dialog.toFront();
    }
}
