package com.eviware.soapui.support.components;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JEditorStatusBar extends JPanel {
    private final JLabel caretLabel = new JLabel();

    public JEditorStatusBar() {
        super(new BorderLayout());
        add(caretLabel, BorderLayout.EAST);
    }

    /** A text component whose caret position the status bar can show. */
    public interface JEditorStatusBarTarget {
    }
}
