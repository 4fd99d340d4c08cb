package org.syntax.jedit;

import java.awt.Color;

/**
 * Stand-in for the host platform's copy of the jEdit syntax text area, which the tree's coverage
 * views extend: the settings a new text area starts with.
 */
public class TextAreaDefaults {
    public boolean editable = true;
    public boolean caretVisible = true;
    public boolean lineHighlight = true;
    public Color lineHighlightColor = new Color(0xe0e0ff);

    /**
     * Each call builds a new object here, unlike jEdit, which hands out one shared instance.
     */
    public static TextAreaDefaults getDefaults() {
        return new TextAreaDefaults();
    }
}
