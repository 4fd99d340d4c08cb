package com.welvitro.soapui.ui.components;

import javax.swing.JButton;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Container;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class FolderTextFieldWithRemove extends FolderTextField {
    private final JButton removeButton = new JButton("Remove");

    public FolderTextFieldWithRemove(String title, String hintText) {
        super(title, hintText);
        remove(browseButton);
        JPanel buttons = new JPanel(new BorderLayout(4, 0));
        buttons.add(browseButton, BorderLayout.WEST);
        buttons.add(removeButton, BorderLayout.EAST);
        add(buttons, BorderLayout.EAST);
        removeButton.setVisible(false);
        removeButton.addActionListener(e -> {
            Container parent = getParent();
            if (parent != null) {
                parent.remove(this);
                parent.revalidate();
                parent.repaint();
            }
            afterRemove();
        });
    }

    public void afterRemove() {
    }

    public void hideRemoveButton() {
        removeButton.setVisible(false);
    }

    public void showRemoveButton() {
        removeButton.setVisible(true);
    }
}
