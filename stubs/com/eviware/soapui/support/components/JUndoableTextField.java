package com.eviware.soapui.support.components;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A text field with undo (ctrl-Z) and redo (ctrl-Y).
 */
public class JUndoableTextField extends JTextField {
    private final UndoManager undoManager = new UndoManager();

    public JUndoableTextField() {
        this(true);
    }

    /**
     * addPopup is ignored in this stub, so no popup menu is added whichever value is passed; in
     * soapUI the text field adds its edit popup menu when addPopup is true.
     */
    public JUndoableTextField(boolean addPopup) {
        getDocument().addUndoableEditListener(undoManager);
        getInputMap().put(KeyStroke.getKeyStroke("control Z"), "undo");
        getInputMap().put(KeyStroke.getKeyStroke("control Y"), "redo");
        getActionMap().put("undo", new javax.swing.AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        });
        getActionMap().put("redo", new javax.swing.AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (undoManager.canRedo()) {
                    undoManager.redo();
                }
            }
        });
    }

    public JUndoableTextField(String text) {
        this(true);
        setText(text);
    }

    public JUndoableTextField(int columns) {
        this(true);
        setColumns(columns);
    }

    public JUndoableTextField(String text, int columns) {
        this(text);
        setColumns(columns);
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }
}
