package com.eviware.soapui.support.components;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A text area with undo (ctrl-Z) and redo (ctrl-Y).
 */
public class JUndoableTextArea extends JTextArea {
    private final UndoManager undoManager = new UndoManager();

    public JUndoableTextArea() {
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

    public JUndoableTextArea(String text) {
        this();
        setText(text);
    }

    public JUndoableTextArea(int rows, int columns) {
        this();
        setRows(rows);
        setColumns(columns);
    }

    public JUndoableTextArea(String text, int rows, int columns) {
        this(rows, columns);
        setText(text);
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public void release() {
        getDocument().removeUndoableEditListener(undoManager);
    }
}
