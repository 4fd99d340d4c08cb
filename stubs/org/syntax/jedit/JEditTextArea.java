package org.syntax.jedit;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Stand-in for the host platform's copy of the jEdit syntax text area: a text view whose lines its
 * painter draws; subclasses give their own painter through createPainter.
 */
public class JEditTextArea extends JComponent {
    protected final TextAreaPainter painter;
    private String text = "";
    private int caretPosition;
    private boolean editable;
    private boolean caretVisible;

    public JEditTextArea() {
        this(TextAreaDefaults.getDefaults());
    }

    public JEditTextArea(TextAreaDefaults defaults) {
        painter = createPainter(defaults);
        editable = defaults.editable;
        caretVisible = defaults.caretVisible;
        setLayout(new BorderLayout());
        add(new JScrollPane(painter), BorderLayout.CENTER);
    }

    protected TextAreaPainter createPainter(TextAreaDefaults defaults) {
        return new TextAreaPainter(this, defaults);
    }

    public final TextAreaPainter getPainter() {
        return painter;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        caretPosition = Math.min(caretPosition, this.text.length());
        painter.revalidate();
        painter.repaint();
    }

    String[] getLines() {
        return text.split("\n", -1);
    }

    public int getCaretPosition() {
        return caretPosition;
    }

    public void setCaretPosition(int caretPosition) {
        this.caretPosition = Math.max(0, Math.min(caretPosition, text.length()));
        painter.repaint();
    }

    public int getLineOfOffset(int offset) {
        int line = 0;
        for (int i = 0; i < offset && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    public int getLineStartOffset(int line) {
        int offset = 0;
        for (int i = 0; i < line; i++) {
            int next = text.indexOf('\n', offset);
            if (next < 0) {
                return -1;
            }
            offset = next + 1;
        }
        return offset;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setCaretVisible(boolean caretVisible) {
        this.caretVisible = caretVisible;
    }
}
