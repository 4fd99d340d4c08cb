package com.eviware.soapui.support.swing;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GhostText implements FocusListener, DocumentListener {
    private final JTextComponent textComponent;
    private final String ghostText;
    private Color foreground;
    private boolean showingGhost;

    public GhostText(JTextComponent textComponent, String ghostText) {
        this.textComponent = textComponent;
        this.ghostText = ghostText;
        this.foreground = textComponent.getForeground();
        textComponent.addFocusListener(this);
        textComponent.getDocument().addDocumentListener(this);
        showGhostIfEmpty();
    }

    public String getGhostText() {
        return ghostText;
    }

    public boolean isShowingGhost() {
        return showingGhost;
    }

    private void showGhostIfEmpty() {
        if (textComponent.getText().isEmpty() && !textComponent.hasFocus()) {
            showingGhost = true;
            foreground = textComponent.getForeground();
            textComponent.setForeground(Color.GRAY);
            textComponent.getDocument().removeDocumentListener(this);
            textComponent.setText(ghostText);
            textComponent.getDocument().addDocumentListener(this);
        }
    }

    private void hideGhost() {
        if (showingGhost) {
            showingGhost = false;
            textComponent.getDocument().removeDocumentListener(this);
            textComponent.setText("");
            textComponent.getDocument().addDocumentListener(this);
            textComponent.setForeground(foreground);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        hideGhost();
    }

    @Override
    public void focusLost(FocusEvent e) {
        showGhostIfEmpty();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        showingGhost = false;
        textComponent.setForeground(foreground);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    /** Takes the hint away and stops listening to the field. */
    public void delete() {
        hideGhost();
        textComponent.removeFocusListener(this);
        textComponent.getDocument().removeDocumentListener(this);
    }
}
